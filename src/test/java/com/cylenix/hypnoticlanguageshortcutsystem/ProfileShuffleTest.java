/*
 * Tests the shuffle screen, My Profile and the profile share screen by seeding preferences,
 * building each activity with Robolectric, tapping views, and reading text, images, toasts and
 * started intents. Preferences must be written before an activity is built, because the screens
 * read them during setup. The card tests store CARD in MyPrefs2, and the profile tests store
 * CARDSWIPED there. Shuffle tests read the activity's num and mp1 fields directly, and one test
 * sets num to render a chosen card.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

/**
 * Shuffle, My Profile with its milestones, and sharing from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileShuffleTest {

    private Application app;

    @Before
    public void setUp() {
        // Started for its effect on the app; these tests never read the server themselves.
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // The login name, which the profile greets and passes on as the start extra.
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
    }

    private Shuffle_Activity shuffleWithCard(String card) {
        // CARD is read by the shuffle screen during setup, so it is stored before the screen is
        // built.
        app.getSharedPreferences("MyPrefs2", 0).edit().putString("CARD", card).apply();
        return Robolectric.buildActivity(Shuffle_Activity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // 1200 ms of looper time lets any work the tap posted with a delay finish before the next
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private static String startedClass(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean ticked(Activity screen, int id) {
        ImageView tick = screen.findViewById(id);
        // A row counts as ticked only when its image was made from right_profile.
        return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.right_profile;
    }

    @Test
    public void shuffleDrawsOnlyUnlockedCardsAndShowsTheirGroup() {
        Shuffle_Activity shuffle = shuffleWithCard("Need3");
        tap(shuffle, R.id.rlshuffle);
        assertEquals(View.VISIBLE, shuffle.findViewById(R.id.linear).getVisibility());
        assertEquals(View.VISIBLE, shuffle.findViewById(R.id.rlshuffleT).getVisibility());

        // Sixty draws give the random pick many chances to leave its range. With Need3, every num
        // is between 1 and 10: 1 to 7 show Imagination and 8 to 10 show Need.
        for (int draw = 0; draw < 60; draw++) {
            assertTrue(shuffle.num >= 1 && shuffle.num <= 10);
            assertEquals(shuffle.num <= 7 ? "Imagination" : "Need", text(shuffle, R.id.txtCardName));
            assertTrue(text(shuffle, R.id.textView2A).length() > 0);
            assertTrue(text(shuffle, R.id.textView7).length() > 0);
            tap(shuffle, R.id.rlshuffleT);
        }
    }

    @Test
    public void shuffleWithNothingUnlockedSaysSo() {
        // An empty CARD leaves nothing to draw, so the tap shows a toast and the card area stays
        // hidden.
        Shuffle_Activity shuffle = shuffleWithCard("");
        tap(shuffle, R.id.rlshuffle);
        assertEquals("No cards unlocked.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shuffle.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void theRealizeCardShowsItsOwnPattern() {
        Shuffle_Activity shuffle = shuffleWithCard("Aware7");
        tap(shuffle, R.id.rlshuffle);
        // Setting num and calling cardToShuffle directly shows card 21 without relying on the
        // random draw.
        shuffle.num = 21;
        shuffle.cardToShuffle();
        assertEquals("Realize", text(shuffle, R.id.textView2A));
        assertTrue(text(shuffle, R.id.textView7), text(shuffle, R.id.textView7).startsWith("You realize"));
    }

    @Test
    public void theShuffleAudioPlaysWithItsCountdown() {
        // The card's audio URL comes from the catalogue table, so the catalogue is loaded first.
        TutorialDeckTest.loadAudioCatalogue();
        Shuffle_Activity shuffle = shuffleWithCard("Icard2");
        tap(shuffle, R.id.rlshuffle);
        shuffle.findViewById(R.id.imageView4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shuffle.mp1.isPlaying());
        // The player's source must be the URL that catalogueUrl gives for 80.
        assertEquals(DataSource.toDataSource(LessonPagerTest.catalogueUrl(80)), shadowOf(shuffle.mp1).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After 3 s the countdown reads 0:27, which implies a 30 s clip; this screen uses m:ss,
        // while Premium uses 00:ss.
        assertEquals("0:27", text(shuffle, R.id.textView5A));

        // A second tap on the same image stops playback.
        shuffle.findViewById(R.id.imageView4).performClick();
        assertFalse(shuffle.mp1.isPlaying());
    }

    @Test
    public void theProfileShowsThePercentageAndTicksOfStoredMilestones() {
        // CARDSWIPED 0.2 counts as 20, and the audio profile together with premium add 15, giving
        // the asserted 35. Only imageView4 and imageView6 are ticked.
        app.getSharedPreferences("MyPrefs2", 0).edit().putString("CARDSWIPED", "0.2").apply();
        AppPreferences.savePrefP(app, "AUDIOPROFILE", "audio");
        AppPreferences.savePref(app, "premium", "yes");
        MYProfile_Activity profile = Robolectric.buildActivity(MYProfile_Activity.class).setup().get();

        assertEquals("Hi Jane", text(profile, R.id.textViewName));
        assertEquals("35", text(profile, R.id.textViewnumber));
        assertTrue(ticked(profile, R.id.imageView4));
        assertFalse(ticked(profile, R.id.imageView5));
        assertTrue(ticked(profile, R.id.imageView6));
        assertFalse(ticked(profile, R.id.imageView7));
        assertFalse(ticked(profile, R.id.imageView8));
    }

    @Test
    public void eachProfileRowLeadsWhereItsMilestoneIsDone() {
        // A free user's audio row passes the login name as start, and the deck row offers Premium.
        MYProfile_Activity free = Robolectric.buildActivity(MYProfile_Activity.class).setup().get();
        free.findViewById(R.id.rlAudios).performClick();
        Intent audios = shadowOf(free).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), audios.getComponent().getClassName());
        assertEquals("Jane", audios.getStringExtra("start"));
        free.findViewById(R.id.rlDeck).performClick();
        assertEquals(Premium_Activity.class.getName(), startedClass(free));

        // With premium set, the card flow row opens MyCardFlow.
        AppPreferences.savePref(app, "premium", "yes");
        MYProfile_Activity premium = Robolectric.buildActivity(MYProfile_Activity.class).setup().get();
        premium.findViewById(R.id.rlCardflow).performClick();
        assertEquals(MyCardFlow_Activity.class.getName(), startedClass(premium));
    }

    @Test
    public void aTwitterShareFromTheProfileEarnsTheShareMilestone() {
        app.getSharedPreferences("MyPrefs2", 0).edit().putString("CARDSWIPED", "0.1").apply();
        // The controller is kept so the profile can be paused while the share screen runs, then
        // resumed to re-read progress.
        ActivityController<MYProfile_Activity> controller = Robolectric.buildActivity(MYProfile_Activity.class).setup();
        MYProfile_Activity profile = controller.get();
        assertEquals("10", text(profile, R.id.textViewnumber));

        profile.findViewById(R.id.rlShare).performClick();
        Intent shareIntent = shadowOf(profile).getNextStartedActivity();
        controller.pause();
        // The share screen is built from the intent the profile started.
        ProfileShare_Activity share = Robolectric.buildActivity(ProfileShare_Activity.class, shareIntent).setup().get();
        share.findViewById(R.id.imageViewtw_plus).performClick();
        Intent compose = shadowOf(share).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), compose.getComponent().getClassName());

        Activity composer = Robolectric.buildActivity(ComposerActivity.class, compose).setup().get();
        // The composer's first Button, found depth-first, is tapped, and idling delivers the
        // result to the share screen.
        findButton(composer.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Successfully Shared!", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        // The share is recorded in preferences, and auto_share reads no.
        assertEquals("sharedone", AppPreferences.getPrefSShare(app, "FROMSHARE"));
        assertEquals("no", AppPreferences.getPref(app, "auto_share"));
        controller.resume();
        // On resume, the share milestone adds 5, taking 10 to 15, and ticks imageView5.
        assertEquals("15", text(profile, R.id.textViewnumber));
        assertTrue(ticked(profile, R.id.imageView5));
    }

    @Test
    public void aSecondTwitterTapAfterBackingOutSharesOnce() {
        ProfileShare_Activity share = Robolectric.buildActivity(ProfileShare_Activity.class).setup().get();
        share.findViewById(R.id.imageViewtw_plus).performClick();
        // The first composer intent is taken and dropped, as if the user backed out without
        // sending.
        shadowOf(share).getNextStartedActivity();
        share.findViewById(R.id.imageViewtw_plus).performClick();
        Intent compose = shadowOf(share).getNextStartedActivity();
        Activity composer = Robolectric.buildActivity(ComposerActivity.class, compose).setup().get();
        findButton(composer.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A single toast across both taps shows that the share result is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(share.isFinishing());
    }

    @Test
    public void theShareScreenMenuOffersGoPremiumToFreeUsersOnly() {
        ProfileShare_Activity free = Robolectric.buildActivity(ProfileShare_Activity.class).setup().get();
        // In a free user's menu, textView4 opens Premium.
        TutorialDeckTest.openMenu(free).findViewById(R.id.textView4).performClick();
        assertEquals(Premium_Activity.class.getName(), startedClass(free));

        AppPreferences.savePref(app, "premium", "yes");
        ProfileShare_Activity premium = Robolectric.buildActivity(ProfileShare_Activity.class).setup().get();
        // With premium set, the go-premium image is hidden.
        assertEquals(View.GONE, TutorialDeckTest.openMenu(premium).findViewById(R.id.goPremiumImg).getVisibility());
    }

    /**
     * Searches the view tree depth-first, in child order, for the first Button, and returns null
     * when there is none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
