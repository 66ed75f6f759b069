/*
 * Hosts the lesson pages in one ViewPager and chooses the first page from the launch intent's
 * extras. PAGE_KEYS ties each page index to the extra that opens it and also fixes the page count.
 * LessonPagerAdapter maps each index to its fragment class. After the pager is set up, a posted
 * runnable re-sends the visibility hint to the resumed opening page. The Facebook callback manager
 * and the Twitter auth client are public fields that other classes can set or read. Results from
 * their screens are routed through onActivityResult.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * The lesson pager: the 85 pages of the ten sections, from the Imagination intro (0) to the last
 * page (84). It opens at the page named by the one extra the card deck (or Share_Screen) sends.
 */
public class ImaginationMainActivity extends FragmentActivity {

    /**
     * The extra key that opens each page, indexed by page (the deck's card keys, and Share_Screen's
     * "share" back to the share page); null where nothing opens the page.
     */
    private static final String[] PAGE_KEYS = {
            null, "i1", "i2", "i3", "i4", "i5", "i6", "i7",
            "nA", "n1", "n2", "n3", "n4", "n5", "n6", "n7",
            "AA", "aw1", "aw2", "aw3", "aw4", "aw5", "aw6", "aw7",
            "link_main", "link1", "link2", "link3", "link4", "link5", "link6", "link7",
            "pseudo_arrow", "pseudo1", "pseudo2", "pseudo3", "pseudo4", "pseudo5", "pseudo6", "pseudo7",
            "neg_arrow", "negat1", "negat2", "negat3", "negat4", "negat5", "negat6", "negat7",
            "ass_arrow", "assum1", "assum2", "assum3", "assum4", "assum5", "assum6", "assum7",
            "word",
            "larrow", "lpage1", "lpage2", "lpage3", "lpage4", "lpage5", "lpage6", "lpage7",
            "anArrow", "anpage1", "anpage2", "anpage3", "anpage4", "anpage5", "anpage6", "anpage7",
            "acArrow", "acpage1", "acpage2", "acpage3", "acpage4", "acpage5", "acpage6", "acpage7",
            "modi", "pbig", "share", null
    };

    /**
     * Public so that pages can move the pager themselves, as the Anticipation intro's Continue
     * link does with setCurrentItem.
     */
    public ViewPager pager;
    /**
     * Created in onCreate before the pager, so it exists by the time any page is built.
     */
    public CallbackManager callbackManager;
    /**
     * Never assigned in this class. It stays null until another class sets it, and
     * onActivityResult skips it while it is null.
     */
    public TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagination_main_screen);
        callbackManager = CallbackManager.Factory.create();
        pager = (ViewPager) findViewById(R.id.pager);
        // Pages are not built here; the adapter creates each one through getItem when the pager
        // first needs it.
        pager.setAdapter(new LessonPagerAdapter(getSupportFragmentManager()));

        // Every key is scanned and the last match wins, so an intent with several matching extras
        // opens the highest page, and one with none opens page 0. Example: an extra named
        // "anpage1" matches index 66.
        int start = 0;
        for (int page = 0; page < PAGE_KEYS.length; page++) {
            // Only the presence of the key counts; the extra's value is never read.
            if (PAGE_KEYS[page] != null && getIntent().hasExtra(PAGE_KEYS[page])) {
                start = page;
            }
        }
        // Passing false jumps straight to the page without the scroll animation.
        pager.setCurrentItem(start, false);
        // The pager tells the opening page it is visible before that page is resumed; once the
        // first layout has resumed it, tell it again, so it counts as viewed as a paged-to page does.
        pager.post(new Runnable() {
            @Override
            public void run() {
                // Checks only fragments the manager currently holds. A page is touched only when
                // it both has the visible hint and is resumed, so off-screen neighbours the pager
                // created are left alone.
                for (Fragment page : getSupportFragmentManager().getFragments()) {
                    if (page.getUserVisibleHint() && page.isResumed()) {
                        // Calling the hint again with true runs the page's own visibility handling
                        // a second time, now that the page is resumed.
                        page.setUserVisibleHint(true);
                    }
                }
            }
        });
    }

    /**
     * The Facebook share and Twitter authorize results come back here; neither callback fires
     * without this forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that fragments which started an activity for a result still receive
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDK clients are offered every result, with nothing filtering by request code in
        // this method.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The pages in lesson order. The legacy constructor keeps setUserVisibleHint calls, which
     * the pages use to record progress and to stop their audio.
     */
    private class LessonPagerAdapter extends FragmentPagerAdapter {

        /**
         * With FragmentPagerAdapter, each page fragment is kept by the manager once created; when
         * it moves away from the current item, only its view is dropped.
         */
        LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets "Page N" as its argument text, for example "Page 65" for the
            // Anticipation intro.
            String msg = "Page " + position;
            // Cases follow PAGE_KEYS order. Within getCount, the only index without a case is 84,
            // which falls to the last page.
            switch (position) {
                case 0: return ImaginationStartActivity.newInstance(msg);
                case 1: return Imagination_Screen1.newInstance(msg);
                case 2: return Imagination_Screen2.newInstance(msg);
                case 3: return Imagination_Screen3.newInstance(msg);
                case 4: return Imagination_Screen4.newInstance(msg);
                case 5: return Imagination_Screen5.newInstance(msg);
                case 6: return Imagination_Screen6.newInstance(msg);
                case 7: return Imagination_Screen7.newInstance(msg);
                case 8: return Need_ScreenMain.newInstance(msg);
                case 9: return Need_Screen1.newInstance(msg);
                case 10: return Need_Screen2.newInstance(msg);
                case 11: return Need_Screen3.newInstance(msg);
                case 12: return Need_Screen4.newInstance(msg);
                case 13: return Need_Screen5.newInstance(msg);
                case 14: return Need_Screen6.newInstance(msg);
                case 15: return Need_Screen7.newInstance(msg);
                case 16: return Awareness_ScreenMain.newInstance(msg);
                case 17: return Awareness_Screen1.newInstance(msg);
                case 18: return Awareness_Screen2.newInstance(msg);
                case 19: return Awareness_Screen3.newInstance(msg);
                case 20: return Awareness_Screen4.newInstance(msg);
                case 21: return Awareness_Screen5.newInstance(msg);
                case 22: return Awareness_Screen6.newInstance(msg);
                case 23: return Awareness_Screen7.newInstance(msg);
                case 24: return Linkage_MainScreen.newInstance(msg);
                case 25: return Linkage_Screen1.newInstance(msg);
                case 26: return Linkage_Screen2.newInstance(msg);
                case 27: return Linkage_Screen3.newInstance(msg);
                case 28: return Linkage_Screen4.newInstance(msg);
                case 29: return Linkage_Screen5.newInstance(msg);
                case 30: return Linkage_Screen6.newInstance(msg);
                case 31: return Linkage_Screen7.newInstance(msg);
                case 32: return Pseudo_MainScreen.newInstance(msg);
                case 33: return Pseudo_Screen1.newInstance(msg);
                case 34: return Pseudo_Screen2.newInstance(msg);
                case 35: return Pseudo_Screen3.newInstance(msg);
                case 36: return Pseudo_Screen4.newInstance(msg);
                case 37: return Pseudo_Screen5.newInstance(msg);
                case 38: return Pseudo_Screen6.newInstance(msg);
                case 39: return Pseudo_Screen7.newInstance(msg);
                case 40: return Negation_MainScreen.newInstance(msg);
                case 41: return Negation_Screen1.newInstance(msg);
                case 42: return Negation_Screen2.newInstance(msg);
                case 43: return Negation_Screen3.newInstance(msg);
                case 44: return Negation_Screen4.newInstance(msg);
                case 45: return Negation_Screen5.newInstance(msg);
                case 46: return Negation_Screen6.newInstance(msg);
                case 47: return Negation_Screen7.newInstance(msg);
                case 48: return Assumption_MainScreen.newInstance(msg);
                case 49: return Assumption_Screen1.newInstance(msg);
                case 50: return Assumption_Screen2.newInstance(msg);
                case 51: return Assumption_Screen3.newInstance(msg);
                case 52: return Assumption_Screen4.newInstance(msg);
                case 53: return Assumption_Screen5.newInstance(msg);
                case 54: return Assumption_Screen6.newInstance(msg);
                case 55: return Assumption_Screen7.newInstance(msg);
                case 56: return HypnoticWordGames_Screen.newInstance(msg);
                case 57: return Language_MainScreen.newInstance(msg);
                case 58: return Language_Screen1.newInstance(msg);
                case 59: return Language_Screen2.newInstance(msg);
                case 60: return Language_Screen3.newInstance(msg);
                case 61: return Language_Screen4.newInstance(msg);
                case 62: return Language_Screen5.newInstance(msg);
                case 63: return Language_Screen6.newInstance(msg);
                case 64: return Language_Screen7.newInstance(msg);
                case 65: return Anticipation_MainScreen.newInstance(msg);
                case 66: return Anticipation_Screen1.newInstance(msg);
                case 67: return Anticipation_Screen2.newInstance(msg);
                case 68: return Anticipation_Screen3.newInstance(msg);
                case 69: return Anticipation_Screen4.newInstance(msg);
                case 70: return Anticipation_Screen5.newInstance(msg);
                case 71: return Anticipation_Screen6.newInstance(msg);
                case 72: return Anticipation_Screen7.newInstance(msg);
                case 73: return Action_MainScreen.newInstance(msg);
                case 74: return Action_Screen1.newInstance(msg);
                case 75: return Action_Screen2.newInstance(msg);
                case 76: return Action_Screen3.newInstance(msg);
                case 77: return Action_Screen4.newInstance(msg);
                case 78: return Action_Screen5.newInstance(msg);
                case 79: return Action_Screen6.newInstance(msg);
                case 80: return Action_Screen7.newInstance(msg);
                case 81: return Modifiers_Screen.newInstance(msg);
                case 82: return Pochv_Screen.newInstance(msg);
                case 83: return Share_Screen.newInstance(msg);
                default: return LastPage_Screen.newInstance(msg);
            }
        }

        @Override
        public int getCount() {
            // The count comes from PAGE_KEYS, so adding a page needs both a key slot and a case in
            // getItem. Without the case, the default would fill that index with the last page.
            return PAGE_KEYS.length;
        }
    }
}
