/*
 * Checks that locally stored progress reaches the server profile, and that card flows cleared from
 * the local tables come back from the server. It uses the server from Host.start() and reads the
 * app's SQLite tables directly. A second test hands Utils.setCardData a flow whose sub_cards is
 * not a valid JSON array, and expects the local row with the same id to survive.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    private WebService server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void progressIsPushedAndTheFlowsComeBackAfterTheTablesAreEmptied() {
        String userId = server.addAccount("Jane", "jane@mail.example", "secret", "no");
        AppPreferences.savePref(app, "user_id", userId);
        // CARDSWIPED 0.05 gives 5 and the first flow adds 10, which leaves 5 of the asserted 20
        // for the audio profile.
        AppPreferences.savePref2(app, "CARDSWIPED", "0.05");
        AppPreferences.savePref2(app, "CARD", "Icard5");
        AppPreferences.savePrefP(app, "AUDIOPROFILE", "audio");

        // the first card flow is a milestone: 0.1 more progress
        AddNewCard_Activity add = Robolectric.buildActivity(AddNewCard_Activity.class).setup().get();
        ((EditText) add.findViewById(R.id.editText1)).setText("Morning flow");
        add.findViewById(R.id.rl_done).performClick();
        assertTrue(Host.pump(() -> flowTitles().equals("Morning flow"), 15000));

        AnalyticsApplication.getInstance().updateUserProfile(false);
        // The push counts as done once last_card reaches the server, so that is what is pumped
        // for.
        assertTrue(Host.pump(() -> "Icard5".equals(server.profile(userId).get("last_card")), 15000));
        Map<String, String> profile = server.profile(userId);
        assertEquals("20", profile.get("percentage"));
        assertEquals("audio", profile.get("audio_profile"));

        // Emptying the local tables and calling updateUserProfile(true) must bring the flow back
        // from the server without turning premium on.
        Utils.clearUserDBData(app);
        assertEquals("", flowTitles());
        AnalyticsApplication.getInstance().updateUserProfile(true);
        // pumpClock advances main-looper time between checks as well as waiting in real time.
        assertTrue(pumpClock(() -> flowTitles().contains("Morning flow")));
        assertEquals("no", AppPreferences.getPref(app, "premium"));
    }

    @Test
    public void aFlowWhoseServerEntryIsMalformedIsKept() throws Exception {
        ContentValues row = new ContentValues();
        row.put("id", "7");
        row.put("user_id", "1");
        row.put("image", "");
        row.put("text", "Morning flow");
        row.put("author", "");
        new DatabaseHelper(app).getWritableDatabase().insert("hlss_cardflow_list", null, row);
        // sub_cards holds a lone bracket, which is not a JSON array.
        Utils.setCardData(new JSONArray("[{\"id\":\"7\",\"title\":\"Morning flow\",\"sub_cards\":\"[\"}]"), app);
        // 1100 ms of looper time lets delayed work from setCardData run before the table is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Morning flow", flowTitles());
    }

    private boolean pumpClock(java.util.function.BooleanSupplier done) {
        // Runs at most 300 rounds. Each round advances main-looper time by 100 ms and sleeps 20 ms
        // so background threads can progress, for up to 30 s of looper time and about 6 s of real
        // waiting. An interrupt returns false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    private String flowTitles() {
        StringBuilder titles = new StringBuilder();
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT text FROM hlss_cardflow_list ORDER BY position", null)) {
            while (c.moveToNext()) {
                // Joins the titles with commas in position order, and gives an empty string when
                // the table has no rows.
                titles.append(titles.length() > 0 ? "," : "").append(c.getString(0));
            }
        }
        return titles.toString();
    }
}
