/*
 * Drives the premium card-flow screens under Robolectric against the in-process web service
 * returned by Host.start. Each test checks flows in three places: the server's records, the local
 * hlss_cardflow_list table and the rows on screen. Flows are first made through the UI with
 * createFlow, which waits until the table gains a row. The test then acts on them with clicks or
 * synthetic touch gestures. flows() keeps only the user's own server records, and tableFlows
 * renders the table as one "id:position" string, so order and renumbering can be compared in a
 * single assertion.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/**
 * My card flows (premium): list, create, reorder, delete and open, against the web service
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFlowTest {

    private WebService server;
    private Context context;
    private String userId;

    @Before
    public void setUp() {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        // The account id and the premium flag are saved before any activity is built, because each
        // screen reads them when it is set up.
        userId = server.addAccount("Jane", "jane@mail.example", "secret", "yes");
        AppPreferences.savePref(context, "user_id", userId);
        AppPreferences.savePref(context, "premium", "yes");
    }

    @Test
    public void premiumUserCreatesTwoFlowsListedInStoredOrder() {
        createFlow("Morning", "Wake up", R.id.imageView4);
        assertEquals("New card flow created", ShadowToast.getTextOfLatestToast());
        // The toast and the first_card_flow flag are checked right after the first creation,
        // before the second one replaces the latest toast.
        assertEquals("yes", AppPreferences.getPref(context, "first_card_flow"));
        createFlow("Evening", "", 0);

        List<Map<String, String>> flows = flows();
        assertEquals(2, flows.size());
        // The picture picked with R.id.imageView4 is expected to reach the server as image_name 5,
        // and a flow with no picture as 8.
        assertEquals("5", flows.get(0).get("image_name"));
        assertEquals("8", flows.get(1).get("image_name"));
        // Positions start at 1 and follow creation order, so two flows read "<id>:1,<id>:2".
        assertEquals(flows.get(0).get("id") + ":1," + flows.get(1).get("id") + ":2", tableFlows());

        // A fresh list screen loads from the stored order, so child 0 is position 1.
        MyCardFlow_Activity list = Robolectric.buildActivity(MyCardFlow_Activity.class).setup().get();
        assertEquals("Morning", rowTitle(list, 0));
        assertEquals("Evening", rowTitle(list, 1));
    }

    @Test
    public void emptyAndExistingNamesAreRefused() {
        createFlow("Morning", "", 0);
        AddNewCard_Activity add = Robolectric.buildActivity(AddNewCard_Activity.class, newFlowIntent()).setup().get();
        add.findViewById(R.id.rl_done).performClick();
        assertEquals("Please enter new card flow field.", ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) add.findViewById(R.id.editText1);
        name.setText("Morning");
        add.findViewById(R.id.rl_done).performClick();
        // A duplicate name is reported as an error on the field itself, not as a toast.
        assertEquals("Name Already Exist! Please enter another name.", String.valueOf(name.getError()));
        // The condition never holds, so this only lets 300 ms of background work run; a late
        // create reply would show up below as a second flow.
        Host.pump(() -> false, 300);
        assertEquals(1, flows().size());
        // Neither refusal may leave the add screen.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void dragSwapsPositionsAndTheNextProfileUpdateCarriesThem() {
        createFlow("Morning", "", 0);
        createFlow("Evening", "", 0);
        String morning = flows().get(0).get("id");
        String evening = flows().get(1).get("id");
        ActivityController<MyCardFlow_Activity> controller = Robolectric.buildActivity(MyCardFlow_Activity.class).setup();
        RecyclerView rows = (RecyclerView) controller.get().findViewById(R.id.cardListRecyclerView);

        View first = rows.getChildAt(0);
        float x = first.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, first.getHeight() / 2f, 0));
        // Holding the press for 1.5 s is longer than the long-press timeout, so the list starts a
        // drag rather than a scroll or swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int step = 1; step <= 10; step++) {
            // Each step moves 0.2 row heights down. With a 100 px row, y runs 70, 90 … 250, ending
            // past the second row, so the dragged row crosses it.
            float y = first.getHeight() / 2f + step * first.getHeight() * 0.2f;
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, first.getHeight() * 2.5f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The local table is renumbered as soon as the drop is handled.
        assertEquals(evening + ":1," + morning + ":2", tableFlows());
        // The new order reaches the server only after the pause and resume. Morning, first in the
        // server list, must end with reorder_id 2 and Evening with 1.
        controller.pause().resume();
        assertTrue(Host.pump(() -> "2".equals(flows().get(0).get("reorder_id")), 10000));
        assertEquals("1", flows().get(1).get("reorder_id"));
    }

    @Test
    public void deleteRemovesTheFlowOnTheServerThenFromTableAndList() {
        createFlow("Morning", "", 0);
        createFlow("Evening", "", 0);
        String evening = flows().get(1).get("id");
        MyCardFlow_Activity list = Robolectric.buildActivity(MyCardFlow_Activity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.cardListRecyclerView);

        // Row 0 is Morning, so Evening must be the survivor.
        rows.getChildAt(0).findViewById(R.id.cf_row_delete).performClick();
        // Polled until both the server and the adapter have dropped the row.
        assertTrue(Host.pump(() -> flows().size() == 1 && rows.getAdapter().getItemCount() == 1, 10000));
        assertEquals(evening, flows().get(0).get("id"));
        // The survivor is renumbered from position 2 to 1.
        assertEquals(evening + ":1", tableFlows());
        // Idling lets the RecyclerView lay out again before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening", rowTitle(list, 0));
    }

    @Test
    public void aFlowSwipedSidewaysIsDeletedAsItsDeleteControlDoes() {
        createFlow("Morning", "", 0);
        MyCardFlow_Activity list = Robolectric.buildActivity(MyCardFlow_Activity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.cardListRecyclerView);

        View row = rows.getChildAt(0);
        float y = row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Unlike the drag test, there is no long wait after the press, so no long press fires and
        // the sideways motion is read as a swipe.
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each move adds 8% of the row width. For a 500 px row, x runs 50, 90 … 410, and the
            // release at 80% of the width is the same point.
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10 + step * row.getWidth() * 0.08f, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10 + row.getWidth() * 0.8f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertTrue(Host.pump(() -> flows().isEmpty() && rows.getAdapter().getItemCount() == 0, 10000));
    }

    @Test
    public void tappingAFlowOpensItsCards() {
        // R.id.imageView6 is picked so the opened intent's keyImage can be checked as "11".
        createFlow("Morning", "", R.id.imageView6);
        MyCardFlow_Activity list = Robolectric.buildActivity(MyCardFlow_Activity.class).setup().get();
        ((RecyclerView) list.findViewById(R.id.cardListRecyclerView)).getChildAt(0).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CardDetails_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("Morning", open.getStringExtra("keyText"));
        assertEquals("11", open.getStringExtra("keyImage"));
        // Opening a flow also finishes the list screen.
        assertTrue(list.isFinishing());
    }

    /** The user's own flows on the server (each account also starts with PRESET 1..3). */
    private List<Map<String, String>> flows() {
        List<Map<String, String>> own = new java.util.ArrayList<>();
        for (Map<String, String> flow : server.flows(userId)) {
            // Records with any other ispreset value, including a missing key, are left out.
            if ("no".equals(flow.get("ispreset"))) {
                own.add(flow);
            }
        }
        return own;
    }

    private Intent newFlowIntent() {
        return new Intent(context, AddNewCard_Activity.class).putExtra("whichcard", " ").putExtra("cardcolor", 0);
    }

    /** Creates a flow from MyCardFlow_Activity's "new card flow" row, as a user does. */
    private void createFlow(String name, String subtitle, int picture) {
        MyCardFlow_Activity list = Robolectric.buildActivity(MyCardFlow_Activity.class).setup().get();
        // The new-flow row records a start of AddNewCard_Activity. Robolectric does not launch it,
        // so that intent is used to build the add screen.
        list.findViewById(R.id.textViewnextCard).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewCard_Activity.class.getName(), intent.getComponent().getClassName());
        AddNewCard_Activity add = Robolectric.buildActivity(AddNewCard_Activity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editText1)).setText(name);
        ((EditText) add.findViewById(R.id.editTextA)).setText(subtitle);
        if (picture != 0) {
            // imageView3 opens the picture chooser and the second click picks the given picture; 0
            // skips both clicks.
            add.findViewById(R.id.imageView3).performClick();
            add.findViewById(picture).performClick();
        }
        // Waiting for the table string to grow confirms the reply was stored locally, since any
        // new row makes the string longer.
        int before = tableFlows().length();
        add.findViewById(R.id.rl_done).performClick();
        assertTrue(Host.pump(() -> tableFlows().length() > before, 10000));
        Intent back = shadowOf(add).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(MyCardFlow_Activity.class.getName(), back.getComponent().getClassName());
    }

    /** The flow table as "id:position,..." in position order. */
    private String tableFlows() {
        StringBuilder out = new StringBuilder();
        // A helper is opened per call and closed in finally, after try-with-resources has closed
        // the cursor; an empty table gives "".
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT id, position FROM hlss_cardflow_list ORDER BY position", null)) {
            while (c.moveToNext()) {
                out.append(out.length() == 0 ? "" : ",").append(c.getString(0)).append(':').append(c.getInt(1));
            }
        } finally {
            helper.close();
        }
        return out.toString();
    }

    private static String rowTitle(Activity list, int row) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.cardListRecyclerView);
        // The row number is used as a child index, which holds only while every row is laid out
        // without scrolling, as with the two flows here.
        return ((android.widget.TextView) rows.getChildAt(row).findViewById(R.id.cf_row_title)).getText().toString();
    }
}
