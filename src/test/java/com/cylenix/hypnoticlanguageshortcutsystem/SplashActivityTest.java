/*
 * Checks where SplashActivity goes once its delay ends, that back cancels the pending route, and
 * that the first run fills the audio catalogue table from the server. Time passes only when the
 * tests advance Robolectric's main looper, so each route check sets the clock explicitly.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    private Intent routeAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The route must fire after 6900 ms and by 7100 ms: nothing has started at 6900 ms, and
        // something has 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutLoginSplashOpensTheLandingScreen() {
        assertEquals(MainActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
    }

    @Test
    public void withStoredLoginSplashOpensTheTutorialWithTheName() {
        // With HLSSLOGIN set, the tutorial receives the stored name as key1.
        AppPreferences.savePref(RuntimeEnvironment.getApplication(), "HLSSLOGIN", "Jane");
        Intent intent = routeAfterSplash();
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Jane", intent.getStringExtra("key1"));
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back during the delay must cancel the pending route; 7100 ms is past the time it would
        // fire.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void firstRunLoadsTheAudioCatalogueFromTheServer() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The catalogue arrives in the background, so the row count is pumped until it reaches 92.
        assertTrue(Host.pump(() -> count(db) == 92, 15000));
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT audio_id, audio_url FROM hlss_audio_list WHERE audio_id = ?", new String[]{"65"})) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(1).startsWith("http"));
        }
    }

    /**
     * Counts the rows in hlss_audio_list.
     */
    private static int count(DatabaseHelper db) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM hlss_audio_list", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
