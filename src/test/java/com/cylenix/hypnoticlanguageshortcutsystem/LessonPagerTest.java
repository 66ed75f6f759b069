/*
 * Robolectric tests that drive the lesson pager, ImaginationMainActivity, the way a user would.
 * Each test builds the pager with at most one intent extra that picks the opening page. It then
 * clicks views inside the fragment currently shown and checks four things: the pager's current
 * item, the shown fragment's class name, the progress strings in "MyPrefs2", and the activities
 * started. Audio tests first run the splash download so that clip URLs exist in the local
 * database. Tests that touch the network poll with Host.pump, because replies from the web service
 * replacement arrive off the main thread.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookActivity;
import com.facebook.internal.NativeProtocol;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import webservice.WebService;

/**
 * The lesson pager: paging, the deck's way in, audio, progress, milestones, the premium gate,
 * in-lesson links and the in-lesson share.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonPagerTest {

    /**
     * Reset by Host.start before every test; tests add accounts to it and read the stored profile
     * back from it.
     */
    private WebService server;
    private Context app;

    @Before
    public void setUp() {
        // Must run before any activity is built: it grants permissions, installs the init
        // providers and makes every media source report a 30000 ms clip.
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void continueNextAndNoThanksWalkEveryPageInOrderAndPrevWalksBack() {
        // Without premium, the word games page's continue opens Premium_Activity and finishes the
        // pager instead of paging on (see the premium-gate test below).
        AppPreferences.savePref(app, "premium", "yes");
        ImaginationMainActivity pager = open(null, null);
        String[] sections = {"Imagination", "Need", "Awareness", "Linkage", "Pseudo", "Negation", "Assumption",
                "Language", "Anticipation", "Action"};
        String[] others = {"HypnoticWordGames_Screen", "Modifiers_Screen", "Pochv_Screen", "Share_Screen", "LastPage_Screen"};
        // Pages 0 to 55 are seven sections of eight (intro plus cards 1 to 7), page 56 is word
        // games, 57 to 80 are three more sections, and 81 to 84 are single pages.
        for (int page = 0; page < 85; page++) {
            String name = shown(pager).getClass().getSimpleName();
            // Past page 56 the index shifts by one. For example, page 60 gives section 7 + 3/8 = 7
            // (Language) and card 3, so the expected name is Language_Screen3; page 65 gives
            // section 8 (Anticipation) with card 0.
            int section = page < 56 ? page / 8 : 7 + (page - 57) / 8;
            int card = page < 56 ? page % 8 : (page - 57) % 8;
            int forward;
            // Page 56 maps to others[0], and pages 81 to 84 map to others[1] to others[4].
            if (page == 56 || page > 80) {
                assertEquals(others[page == 56 ? 0 : page - 80], name);
                // Each off-pattern page has its own forward control; page 82 uses txtNothanks.
                // Pages 83 and 84 never click, so their entry here is unused.
                forward = page == 56 ? R.id.imageView4 : page == 81 ? R.id.ivContinue : R.id.txtNothanks;
            } else if (card == 0) {
                assertTrue(name, name.startsWith(sections[section]));
                forward = R.id.txtContinue;
            } else {
                assertEquals(sections[section] + "_Screen" + card, name);
                forward = R.id.textNext;
            }
            // The share and last pages are reached by setting the item directly rather than by a
            // click.
            if (page < 83) {
                click(pager, forward);
                assertEquals(page + 1, pager.pager.getCurrentItem());
            } else {
                pager.pager.setCurrentItem(page + 1, false);
                idle();
            }
        }
        // Steps back from 15 down to 9 with textPrev, so the pager ends on page 8, the Need intro.
        for (int page = 15; page > 8; page--) {
            pager.pager.setCurrentItem(page, false);
            idle();
            click(pager, R.id.textPrev);
            assertEquals(page - 1, pager.pager.getCurrentItem());
        }
        assertEquals("Need_ScreenMain", shown(pager).getClass().getSimpleName());
    }

    @Test
    public void theDecksCardsOpenTheirPages() {
        // Opens the deck with the same extra the app passes after a login.
        Intent home = new Intent(app, TutorialActivity.class).putExtra("key1", "Login success");
        TutorialActivity deck = Robolectric.buildActivity(TutorialActivity.class, home).setup().get();
        idle();
        // Pairs of a deck card view and the pager index it must open. For example, ivNegationPage7
        // gives 47 = 5 × 8 + 7, which is Negation card 7.
        int[][] cards = {{R.id.ivAnticipationArrow, 65}, {R.id.ivNegationPage7, 47}, {R.id.ivActionPageBig, 82},
                {R.id.ivPage1, 1}, {R.id.ivWordGames, 56}};
        for (int[] card : cards) {
            deck.findViewById(card[0]).performClick();
            Intent intent = shadowOf(deck).getNextStartedActivity();
            ImaginationMainActivity pager = Robolectric.buildActivity(ImaginationMainActivity.class, intent).setup().get();
            assertEquals(card[1], pager.pager.getCurrentItem());
        }
        // Opening a card finishes the deck.
        assertTrue(deck.isFinishing());
    }

    @Test
    public void aFreshUserOpeningADeckCardRecordsItAndEachCardPagedOnTo() {
        Intent home = new Intent(app, TutorialActivity.class).putExtra("key1", "Login success");
        TutorialActivity deck = Robolectric.buildActivity(TutorialActivity.class, home).setup().get();
        idle();
        // Nothing is stored in progress beforehand, so this is a first-time user.
        deck.findViewById(R.id.ivPage1).performClick();
        ImaginationMainActivity pager = Robolectric.buildActivity(ImaginationMainActivity.class,
                shadowOf(deck).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Icard1", prefs2().getString("CARD", ""));
        assertEquals("0.01", prefs2().getString("CARDSWIPED", ""));
        // Clicks run from page 1 to 23; pages 8 and 16 are intros and need txtContinue.
        for (int page = 1; page < 23; page++) {
            click(pager, page % 8 == 0 ? R.id.txtContinue : R.id.textNext);
        }
        assertEquals("Awareness_Screen7", shown(pager).getClass().getSimpleName());
        assertEquals("Aware7", prefs2().getString("CARD", ""));
        // Pages 1 to 23 hold 21 card pages once the two intros are left out, and each card counts
        // 0.01, so progress reaches 0.21.
        assertEquals("0.21", prefs2().getString("CARDSWIPED", ""));
    }

    @Test
    public void theOpeningPageCountsOnceThoughThePagerResumesAgain() {
        // Progress stored one card short of half, with CARD set so the opening page is the next in
        // the chain.
        prefs2().edit().putString("CARDSWIPED", "0.49").putString("CARD", "Ass7").commit();
        ActivityController<ImaginationMainActivity> controller = Robolectric.buildActivity(ImaginationMainActivity.class,
                new Intent(app, ImaginationMainActivity.class).putExtra("lpage1", "deck")).setup();
        idle();
        // Opening the page adds 0.01, which crosses 0.5 and launches the fifty-percent milestone.
        assertEquals("0.5", prefs2().getString("CARDSWIPED", ""));
        assertEquals(FiftyReached_Activity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // Drives a second onResume on the same instance. The queue must stay empty afterwards, so
        // the opening page is not counted twice.
        controller.pause().stop().restart().start().resume();
        idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theMilestonePagesReadNoStoredProgressAsZero() {
        // Each row holds an extra key (its value is "deck") and the page expected after one
        // forward click. larrow opens on an intro page, so it needs txtContinue.
        String[][] ways = {{"aw5", "Awareness_Screen6"}, {"link3", "Linkage_Screen4"}, {"larrow", "Language_Screen1"}};
        for (String[] way : ways) {
            ImaginationMainActivity pager = open(way[0], "deck");
            click(pager, way[0].equals("larrow") ? R.id.txtContinue : R.id.textNext);
            assertEquals(way[1], shown(pager).getClass().getSimpleName());
            // Progress stays unwritten, so the milestone pages accept the missing value without
            // storing anything.
            assertEquals("", prefs2().getString("CARDSWIPED", ""));
        }
    }

    @Test
    public void aCardPagePlaysItsCatalogueClipPausesResumesCountsDownAndStopsWhenLeft() {
        loadCatalogue();
        ImaginationMainActivity pager = open("n2", "npage2");
        Need_Screen2 page = (Need_Screen2) shown(pager);
        click(pager, R.id.imageView4);
        assertTrue(page.mp1.isPlaying());
        // The n2 card page plays catalogue clip 11, compared as a data source against the shadow
        // player's source.
        assertEquals(DataSource.toDataSource(catalogueUrl(11)), shadowOf(page.mp1).getDataSource());
        // Advances the main looper clock; the shadow player's position follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The countdown shows the time remaining: 30 s clip − 5 s played = 0:25.
        assertEquals("0:25", ((TextView) page.getView().findViewById(R.id.textView5)).getText().toString());
        click(pager, R.id.imageView4);
        assertFalse(page.mp1.isPlaying());
        click(pager, R.id.imageView4);
        assertTrue(page.mp1.isPlaying());
        // A pause followed by play keeps the position rather than restarting.
        assertEquals(5000, page.mp1.getCurrentPosition());
        click(pager, R.id.textNext);
        // Paging away releases the player and clears the field.
        assertNull(page.mp1);
    }

    @Test
    public void oneTapPlaysAgainAfterThePageWasLeftWhilePlayingOrTheClipEnded() {
        loadCatalogue();
        ImaginationMainActivity pager = open("n2", "npage2");
        Need_Screen2 page = (Need_Screen2) shown(pager);
        click(pager, R.id.imageView4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(pager, R.id.textNext);
        // Leaves the page while it plays and comes straight back; the same fragment instance is
        // reused.
        click(pager, R.id.textPrev);
        click(pager, R.id.imageView4);
        assertTrue(page.mp1.isPlaying());
        // The position is kept from before the page was left.
        assertEquals(5000, page.mp1.getCurrentPosition());

        // 5 s + 26 s passes the 30 s clip length, so playback completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertFalse(page.mp1.isPlaying());
        click(pager, R.id.imageView4);
        assertTrue(page.mp1.isPlaying());
        // After completion a tap plays from the start.
        assertEquals(0, page.mp1.getCurrentPosition());
    }

    @Test
    public void aWordGameTrackLeftForAnotherResumesWhereItStopped() {
        loadCatalogue();
        ImaginationMainActivity pager = open("word", "wg");
        HypnoticWordGames_Screen page = (HypnoticWordGames_Screen) shown(pager);
        // Word games has two tracks, and each has its own player.
        click(pager, R.id.imageViewFirstAudio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(pager, R.id.imageViewSecondAudio);
        assertTrue(page.mp2.isPlaying());
        click(pager, R.id.imageViewFirstAudio);
        assertTrue(page.mp1.isPlaying());
        // Switching tracks keeps the first track's position of 3000 ms.
        assertEquals(3000, page.mp1.getCurrentPosition());
    }

    @Test
    public void progressIsStoredWithADotWhereTheDeviceWritesDecimalCommas() {
        // After this, the default locale formats decimals with a comma, as the next assertion
        // shows.
        RuntimeEnvironment.setQualifiers("de-rDE");
        prefs2().edit().putString("CARDSWIPED", "0.24").putString("CARD", "Aware5").commit();
        ImaginationMainActivity pager = open("aw5", "Awareness5");
        assertEquals("0,5", String.format("%.1f", 0.5f));
        click(pager, R.id.textNext);
        // Awareness5 to 6 to 7 adds two cards: 0.24 + 0.02 = 0.26, stored with a dot despite the
        // locale.
        click(pager, R.id.textNext);
        assertEquals("Awareness_Screen7", shown(pager).getClass().getSimpleName());
        assertEquals("0.26", prefs2().getString("CARDSWIPED", ""));
    }

    @Test
    public void leavingThePochvPageWhileItPlaysStopsItsAudioAndSeekBar() {
        loadCatalogue();
        ImaginationMainActivity pager = open("pbig", "pbg");
        Pochv_Screen page = (Pochv_Screen) shown(pager);
        click(pager, R.id.imageViewFirstAudio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The seek bar tracks playback in milliseconds.
        assertEquals(3000, ((SeekBar) page.getView().findViewById(R.id.seekBar1)).getProgress());
        click(pager, R.id.txtNothanks);
        // Time is advanced after leaving so that any pending seek-bar updates run against a
        // released player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(page.mp1);
    }

    @Test
    public void aCardShownInOrderAdvancesTheProgressChainAndTellsTheServer() {
        // The returned id is saved as user_id so that the pager reports progress for that account.
        String userId = server.addAccount("Jane", "jane@mail.example", "secret1", "no");
        AppPreferences.savePref(app, "user_id", userId);
        ImaginationMainActivity pager = open(null, null);
        // From page 0, continue goes to card 1 and next goes to card 2; each counts 0.01, giving
        // 0.02 and Icard2.
        click(pager, R.id.txtContinue);
        click(pager, R.id.textNext);
        assertEquals("0.02", prefs2().getString("CARDSWIPED", ""));
        assertEquals("Icard2", prefs2().getString("CARD", ""));
        // The update reaches the server off the main thread, so this polls for up to 10 s until
        // last_card matches.
        assertTrue(Host.pump(() -> "Icard2".equals(server.profile(userId).get("last_card")), 10000));
        assertEquals("0.02", server.profile(userId).get("cards_swiped"));

        pager = open("i5", "ipage5");
        // Opening at card 5 and stepping back to card 4 is out of order after Icard2, so neither
        // page counts and progress stays unchanged.
        click(pager, R.id.textPrev);
        assertEquals("Imagination_Screen4", shown(pager).getClass().getSimpleName());
        assertEquals("Icard2", prefs2().getString("CARD", ""));
        assertEquals("0.02", prefs2().getString("CARDSWIPED", ""));
    }

    @Test
    public void anIntroPageShowsTheTotalWithItsBonuses() {
        prefs2().edit().putString("CARDSWIPED", "0.2").putString("CARD", "Aware6").commit();
        AppPreferences.savePref(app, "premium", "yes");
        ImaginationMainActivity pager = open("AA", "AwarenessArrow");
        // Stored progress is 0.2, yet 30 is shown, so the shown total is more than the stored
        // fraction alone.
        assertEquals("30", ((TextView) shown(pager).getView().findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void reachingTwentyFivePercentOpensTheMilestoneOnce() {
        prefs2().edit().putString("CARDSWIPED", "0.24").putString("CARD", "Aware5").commit();
        ImaginationMainActivity pager = open("aw5", "Awareness5");
        // 0.24 + 0.01 = 0.25, which crosses the quarter mark and starts the milestone.
        click(pager, R.id.textNext);
        Intent milestone = shadowOf(pager).getNextStartedActivity();
        assertEquals(TwentyFiveReached.class.getName(), milestone.getComponent().getClassName());
        click(pager, R.id.textPrev);
        // Revisiting the same card, with progress already at 0.25, starts nothing, so the
        // milestone opens only once.
        click(pager, R.id.textNext);
        assertNull(shadowOf(pager).getNextStartedActivity());

        // The captured intent is launched as a real activity so that the popup's own button can be
        // tested.
        TwentyFiveReached popup = Robolectric.buildActivity(TwentyFiveReached.class, milestone).setup().get();
        popup.findViewById(R.id.imageView3).performClick();
        assertEquals(Shuffle_Activity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void wordGamesContinueGoesOnForPremiumUsersOnly() {
        ImaginationMainActivity pager = open("word", "wg");
        // Without premium, continue opens the premium screen and closes the pager.
        click(pager, R.id.imageView4);
        assertEquals(Premium_Activity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());

        AppPreferences.savePref(app, "premium", "yes");
        pager = open("word", "wg");
        click(pager, R.id.imageView4);
        // With premium, the same control pages on to the Language intro.
        assertEquals("Language_MainScreen", shown(pager).getClass().getSimpleName());
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void plusOpensAddToFlowAndTheShopAndWebsiteImagesOpenTheBrowser() {
        ImaginationMainActivity pager = open("acpage7", "acpg7");
        click(pager, R.id.imageView1);
        Intent add = shadowOf(pager).getNextStartedActivity();
        assertEquals(AddToFlow_Activity.class.getName(), add.getComponent().getClassName());
        // AddToFlow receives a colour code and a non-empty card name from the page.
        assertEquals(69, add.getIntExtra("cardcolor", -1));
        assertTrue(add.getStringExtra("whichcard").length() > 0);

        pager = open("pbig", "pbg");
        click(pager, R.id.imageView8);
        Intent shop = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("http://shop.example/0o3q", shop.getDataString());
        // From the Pochv page, no thanks leads to the share page; jumping to 84 shows the last
        // page, which holds the website link.
        click(pager, R.id.txtNothanks);
        pager.pager.setCurrentItem(84, false);
        idle();
        click(pager, R.id.imagWebsite);
        assertEquals("http://www.company.example", shadowOf(pager).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTwitterShareRecordsTheShareAndReopensThePagerAtTheSharePage() {
        // Progress is stored with a card so the test can show that a share changes the fraction
        // but not CARD.
        prefs2().edit().putString("CARDSWIPED", "0.7").putString("CARD", "act7").commit();
        ImaginationMainActivity pager = open("pbig", "pbg");
        click(pager, R.id.txtNothanks);
        click(pager, R.id.imageViewtw_plus);
        Intent compose = shadowOf(pager).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), compose.getComponent().getClassName());

        // The Twitter composer runs as its own activity; its Post button triggers the callback to
        // the pager.
        Activity composer = Robolectric.buildActivity(ComposerActivity.class, compose).setup().get();
        findButton(composer, "Post").performClick();
        idle();
        assertEquals("sharedone", AppPreferences.getPrefSShare(app, "FROMSHARE"));
        assertEquals("no", AppPreferences.getPref(app, "auto_share"));
        // Compared as a float within a tolerance, because only the value matters: 0.7 plus 0.05
        // for the share.
        assertEquals(0.75f, Float.parseFloat(prefs2().getString("CARDSWIPED", "")), 0.001f);
        assertEquals("act7", prefs2().getString("CARD", ""));
        // After the share the pager starts itself again and finishes the old instance.
        Intent again = shadowOf(pager).getNextStartedActivity();
        assertTrue(pager.isFinishing());
        ImaginationMainActivity reopened = Robolectric.buildActivity(ImaginationMainActivity.class, again).setup().get();
        assertEquals("Share_Screen", shown(reopened).getClass().getSimpleName());
    }

    @Test
    public void aSecondTwitterTapOnTheSharePageRecordsTheShareOnce() {
        ImaginationMainActivity pager = open("share", "sharescreen");
        click(pager, R.id.imageViewtw_plus);
        // The first composer intent is discarded, so only the second one is posted.
        shadowOf(pager).getNextStartedActivity();
        click(pager, R.id.imageViewtw_plus);
        Activity composer = Robolectric.buildActivity(ComposerActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        findButton(composer, "Post").performClick();
        idle();
        assertEquals("Share_Screen", shown(Robolectric.buildActivity(ImaginationMainActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get()).getClass().getSimpleName());
        // Only one restart is queued, so the share was recorded once for two taps.
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void aFacebookShareComesBackThroughThePagerAndRecordsTheShare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ImaginationMainActivity pager = open("share", "sharescreen");
        click(pager, R.id.imageView1);
        // The Facebook dialog is started for a result, so the result is fed back through the
        // pager.
        Intent dialog = shadowOf(pager).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // An empty-bundle protocol result with RESULT_OK stands for a completed share.
        shadowOf(pager).receiveResult(dialog, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog, new Bundle(), null));
        idle();
        assertEquals("sharedone", AppPreferences.getPrefSShare(app, "FROMSHARE"));
        // The restart intent carries the share extra, so the pager reopens on the share page.
        assertEquals("sharescreen", shadowOf(pager).getNextStartedActivity().getStringExtra("share"));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void theSharePageCountsDownTheHoursAndUnlocksAfterADay() {
        // The timer preference is written in this pattern, in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ImaginationMainActivity pager = open("share", "sharescreen");
        // With no timer stored, the full 24 hours remain.
        assertEquals("24", ((TextView) shown(pager).getView().findViewById(R.id.textViewNumber)).getText().toString());
        AppPreferences.savePref(app, "24_hour_timer", df.format(new Date(System.currentTimeMillis() - 330 * 60000L)));
        pager = open("share", "sharescreen");
        // A timer set 330 minutes ago leaves 24 − 5.5 = 18.5 hours, which is shown as 19, and
        // nothing unlocks yet.
        assertEquals("19", ((TextView) shown(pager).getView().findViewById(R.id.textViewNumber)).getText().toString());
        assertNull(shadowOf(pager).getNextStartedActivity());

        // More than a day has passed, so opening the page records the share, turns on auto_share
        // and restarts the pager.
        AppPreferences.savePref(app, "24_hour_timer", df.format(new Date(System.currentTimeMillis() - 25 * 3600000L)));
        pager = open("share", "sharescreen");
        assertEquals("sharedone", AppPreferences.getPrefSShare(app, "FROMSHARE"));
        assertEquals("yes", AppPreferences.getPref(app, "auto_share"));
        assertEquals("sharescreen", shadowOf(pager).getNextStartedActivity().getStringExtra("share"));
    }

    /**
     * A null key builds the pager with no extra, which opens it at page 0. The idle lets posted
     * page setup run before the test looks.
     */
    private ImaginationMainActivity open(String key, String value) {
        Intent intent = new Intent(app, ImaginationMainActivity.class);
        if (key != null) {
            intent.putExtra(key, value);
        }
        ImaginationMainActivity pager = Robolectric.buildActivity(ImaginationMainActivity.class, intent).setup().get();
        idle();
        return pager;
    }

    /**
     * Relies on the pager adapter's default fragment tag, "android:switcher:" plus the view id and
     * the position. Returns null when no fragment is attached for the current item.
     */
    private static Fragment shown(ImaginationMainActivity pager) {
        return pager.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.pager.getCurrentItem());
    }

    /**
     * The id is looked up only in the shown page's view, so ids repeated across pages resolve to
     * the current page. The idle runs posted page changes and intents before assertions.
     */
    private static void click(ImaginationMainActivity pager, int id) {
        shown(pager).getView().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the progress chain: CARD is the last card counted and CARDSWIPED is the fraction done,
     * as a string.
     */
    private SharedPreferences prefs2() {
        return app.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);
    }

    /** The audio catalogue as the app loads it: SplashActivity's first-run download. */
    private void loadCatalogue() {
        // Building the splash starts the download from the web service replacement; rows are
        // inserted off the main thread.
        Robolectric.buildActivity(SplashActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(app);
        assertTrue(Host.pump(() -> {
            try (Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM hlss_audio_list", null)) {
                c.moveToFirst();
                // Waits for the full row count rather than any rows, so a partly filled table does
                // not pass.
                return c.getInt(0) == 92;
            }
        }, 15000));
    }

    /**
     * Reads a clip URL the same way for any test. If no row matches, getString fails on the empty
     * cursor.
     */
    static String catalogueUrl(int audioId) {
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT audio_url FROM hlss_audio_list WHERE audio_id = ?", new String[]{String.valueOf(audioId)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static android.view.View findButton(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // findViewsWithText matches visible text case-insensitively; taking the first match fails
        // when no view shows the text.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
