/*
 * Exercises TutorialActivity under Robolectric. It checks which pages the pager holds for each
 * launch extra, the skip button and the deck's side menu. It also covers the intro audios on
 * AfterLoginActivity and the tutorial video. open builds the activity with one extra and idles the
 * looper. page and pages move the pager and fetch each fragment by its pager tag, and openMenu
 * returns the side menu's view. Every test runs with the login Jane stored by setUp.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebService;

/**
 * The tutorial pager, the card deck (home) with its side menu, the before-you-start audios and
 * the tutorial video.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialDeckTest {

    /**
     * The server Host.start returns, used to create an account and read that account's stored
     * profile.
     */
    private WebService server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
        // Saved before any activity is built, so every screen a test creates finds a stored login.
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
    }

    private TutorialActivity open(String key, String value) {
        Intent intent = new Intent(app, TutorialActivity.class).putExtra(key, value);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        // Idling runs what the activity posted during setup, so the pager's first pages exist when
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return tutorial;
    }

    // The fragment the pager shows at position, after paging there as a swipe would.
    private static Fragment page(TutorialActivity tutorial, int position) {
        // ViewPager creates fragments only near its current item, so paging there first makes the
        // fragment exist.
        tutorial.pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, so the
        // fragment is found without going through the adapter.
        return tutorial.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    private static Class<?>[] pages(TutorialActivity tutorial) {
        // Pages every position in turn, giving one class per adapter item in pager order.
        Class<?>[] shown = new Class<?>[tutorial.pager.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = page(tutorial, i).getClass();
        }
        return shown;
    }

    // Opens the side menu from the screen's menu icon; the menu is the newest content view.
    static View openMenu(android.app.Activity screen) {
        screen.findViewById(R.id.imageView1).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The menu is added to the content view when it opens, so it is the last child.
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void eachTutorialCaseShowsItsPages() {
        // key1 with Login success holds only the deck, with skip GONE.
        TutorialActivity deckOnly = open("key1", "Login success");
        assertEquals(View.GONE, deckOnly.skipButton.getVisibility());
        assertArrayEquals(new Class<?>[]{CardDeckActivity.class}, pages(deckOnly));

        // key2 with a user name gives the full run: six tutorial pages, the after-login intro and
        // the deck, eight pages in all.
        assertArrayEquals(new Class<?>[]{Tutorial_page1.class, Tutorial_page2.class,
                Tutorial_page3.class, Tutorial_page4.class, Tutorial_page5.class, Tutorial_page6.class,
                AfterLoginActivity.class, CardDeckActivity.class}, pages(open("key2", "Jane")));

        // start gives just the intro and the deck.
        assertArrayEquals(new Class<?>[]{AfterLoginActivity.class, CardDeckActivity.class},
                pages(open("start", "Jane")));
    }

    @Test
    public void skipGoesFromTheFirstTutorialPageToTheDeck() {
        TutorialActivity tutorial = open("key2", "Jane");
        assertEquals(View.VISIBLE, tutorial.skipButton.getVisibility());

        // Skip is clicked on page 0; idling lets the pager settle before its position is read.
        tutorial.skipButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 7 is the last of the eight key2 pages, the deck. After the skip, INVISIBLE and
        // GONE both pass the visibility check.
        assertEquals(7, tutorial.pager.getCurrentItem());
        assertTrue(page(tutorial, 7) instanceof CardDeckActivity);
        assertTrue(tutorial.skipButton.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theDeckMenuReachesTheOtherScreens() {
        TutorialActivity tutorial = open("key1", "Login success");
        // textView3 opens the profile, and the deck screen must finish as it does.
        openMenu(tutorial).findViewById(R.id.textView3).performClick();
        assertEquals(MYProfile_Activity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void myCardFlowInTheDeckMenuIsForPremiumUsersOnly() {
        TutorialActivity free = open("key1", "Login success");
        View menu = openMenu(free);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.goPremiumImg).getVisibility());
        menu.findViewById(R.id.textView4).performClick();
        assertEquals(Premium_Activity.class.getName(),
                shadowOf(free).getNextStartedActivity().getComponent().getClassName());

        // A new TutorialActivity is opened after saving the flag, so the flag is in place when
        // that screen and its menu are built; it hides goPremiumImg both on the screen and in the
        // menu.
        AppPreferences.savePref(app, "premium", "yes");
        TutorialActivity premium = open("key1", "Login success");
        assertEquals(View.GONE, premium.findViewById(R.id.goPremiumImg).getVisibility());
        menu = openMenu(premium);
        assertEquals(View.GONE, menu.findViewById(R.id.goPremiumImg).getVisibility());
        menu.findViewById(R.id.textView4).performClick();
        assertEquals(MyCardFlow_Activity.class.getName(),
                shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playingAllThreeIntroAudiosOneAtATimeReachesTheMilestone() {
        // The intro's server update is checked against this account's profile, so its id is saved
        // as user_id, and the catalogue is loaded before the intro opens.
        String userId = server.addAccount("Jane", "jane@example.com", "secret1", "no");
        AppPreferences.savePref(app, "user_id", userId);
        loadAudioCatalogue();
        AfterLoginActivity intro = (AfterLoginActivity) page(open("start", "Jane"), 0);
        assertEquals("Welcome Jane!", ((TextView) intro.getView().findViewById(R.id.txtWelcomeUser)).getText().toString());

        // Starting the second audio must stop the first, so only one plays at a time; idling after
        // each click runs what the click posted.
        intro.imageViewFirstAudio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        intro.imageViewSecondAudio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(intro.mp1.isPlaying());
        assertTrue(intro.mp2.isPlaying());
        // After three seconds of looper time the second label reads 00:27 while AUDIOPROFILE is
        // still empty, so two audios alone do not set it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:27", intro.txtaudio2.getText().toString());
        assertEquals("", AppPreferences.getPrefP(app, "AUDIOPROFILE"));

        // The third click stops the second audio and stores audio in AUDIOPROFILE at once; the
        // server profile is waited on, as it changes later.
        intro.imageViewThirdAudio.performClick();
        assertFalse(intro.mp2.isPlaying());
        assertEquals("audio", AppPreferences.getPrefP(app, "AUDIOPROFILE"));
        assertTrue(Host.pump(() -> "audio".equals(server.profile(userId).get("audio_profile")), 10000));
    }

    @Test
    public void theVideoButtonPlaysTheTutorialVideoWhichClosesAtItsEnd() {
        AfterLoginActivity intro = (AfterLoginActivity) page(open("start", "Jane"), 0);
        intro.getView().findViewById(R.id.play_video).performClick();
        Intent started = shadowOf(intro.getActivity()).getNextStartedActivity();
        assertEquals(TutorialVideo.class.getName(), started.getComponent().getClassName());

        TutorialVideo video = Robolectric.buildActivity(TutorialVideo.class, started).setup().get();
        VideoView view = video.findViewById(R.id.tutorialVideoView);
        // The source is the app's raw resource hlss_tutorial, matched by the end of its URI.
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/raw/hlss_tutorial"));
        assertTrue(view.isPlaying());
        // Robolectric's VideoView does not reach its end by itself, so the completion listener is
        // called directly; the activity must then be finishing.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    // The first run of the splash screen loads the audio catalogue (ids 1..92) from the server.
    static void loadAudioCatalogue() {
        // setup runs the splash's whole start-up; its load then has to fill hlss_audio_list while
        // the test waits.
        Robolectric.buildActivity(SplashActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(Host.pump(() -> {
            // Each poll opens a new cursor and the try block closes it; an empty result or any
            // count other than 92 keeps the wait going.
            try (Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM hlss_audio_list", null)) {
                return c.moveToFirst() && c.getInt(0) == 92;
            }
        }, 15000));
    }
}
