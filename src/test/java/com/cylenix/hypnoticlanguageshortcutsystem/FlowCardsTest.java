/*
 * Tests cards inside flows: adding templates to a flow, dragging cards into a new order, editing a
 * card's blanks and deleting a card. It also covers adding a lesson card to a chosen flow and the
 * fixed content of the preset flows. Every test starts with one premium user who owns a flow named
 * Morning, made in setUp through AddNewCard_Activity. Screens are chained by hand: each action is
 * checked through the intent Robolectric recorded, and that intent builds the next screen. Results
 * are compared on the server's sub-card records, on hlss_carddetails_list rendered as
 * "card_id:position:card_color", and on list rows, which start at 1 because position 0 is a
 * header.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/**
 * Cards in a flow: add from the template list, reorder, edit, delete; add a lesson card to a
 * flow; the preset flows.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowCardsTest {

    private WebService server;
    private Context context;
    private String userId;

    @Before
    public void setUp() {
        server = Host.start();
        context = RuntimeEnvironment.getApplication();
        userId = server.addAccount("Jane", "jane@mail.example", "secret", "yes");
        AppPreferences.savePref(context, "user_id", userId);
        AppPreferences.savePref(context, "premium", "yes");
        // commit writes synchronously, so the CARD value is stored before any screen below reads
        // it.
        context.getSharedPreferences(AppPreferences.APP_SHARED_PREFS_2, Context.MODE_PRIVATE)
                .edit().putString("CARD", "Icard7").commit();
        // Morning is the flow that openFlow opens in every test.
        createFlow("Morning");
    }

    @Test
    public void twoTemplatesAddedFromTheFooterAreStoredAndShownInOrder() {
        // Template rows 0 and 2 are expected to become c_id 1 and 3, one higher than the row.
        addCard(0);
        assertEquals("Card added", ShadowToast.getTextOfLatestToast());
        Activity details = addCard(2);

        List<Map<String, String>> cards = server.subCards(userId);
        assertEquals(2, cards.size());
        assertEquals("1", cards.get(0).get("c_id"));
        assertEquals("3", cards.get(1).get("c_id"));
        // Here card_color equals c_id, and positions 1 and 2 follow the order in which the cards
        // were added.
        assertEquals(cards.get(0).get("id") + ":1:1," + cards.get(1).get("id") + ":2:3", tableCards());
        ListView list = (ListView) details.findViewById(R.id.cards_listview);
        assertEquals("Imagine _________", rowText(list, 1));
        assertEquals("What's it like when _________", rowText(list, 2));

        // Going back from the flow screen opens the flow list.
        details.onBackPressed();
        assertEquals(MyCardFlow_Activity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedTemplateDoesNothing() {
        Activity templates = openTemplates();
        ListView list = (ListView) templates.findViewById(R.id.listofcards_list);
        // 70 templates are listed, and row 7 is expected to read LOCKED.
        assertEquals(70, list.getAdapter().getCount());
        View locked = row(list, 7);
        assertEquals("LOCKED", ((TextView) locked.findViewById(R.id.txtCard1)).getText().toString());

        locked.findViewById(R.id.rlImgcard1).performClick();
        // The condition never holds, so this waits 500 ms; a late start or server call would be
        // caught by the checks below.
        Host.pump(() -> false, 500);
        assertNull(shadowOf(templates).getNextStartedActivity());
        assertTrue(server.subCards(userId).isEmpty());
        assertEquals("", tableCards());
    }

    @Test
    public void longPressDragSwapsTheTwoCardsPositions() {
        addCard(0);
        Activity details = addCard(1);
        String first = server.subCards(userId).get(0).get("id");
        String second = server.subCards(userId).get(1).get("id");
        ListView list = (ListView) details.findViewById(R.id.cards_listview);

        longPressDrag(list, 1, 2);

        // Positions are swapped while each card keeps its color: the second card now sits at 1
        // with color 2, and the first at 2 with color 1.
        assertEquals(second + ":1:2," + first + ":2:1", tableCards());
        // The drop also sets this flag in preferences.
        assertEquals("yes", AppPreferences.getPref(context, "position_updated_sub_cards"));
    }

    @Test
    public void theTestScreensLongPressDragMovesThePressedRowWhereItIsDropped() {
        addCard(0);
        Activity details = addCard(1);
        longPressDrag((ListView) details.findViewById(R.id.cards_listview), 1, 2);
        // Opens the test screen on the same Morning flow, so it loads the order saved by the drag
        // above.
        Intent open = new Intent(context, CardDetailsTestActivity.class).putExtra("keyImage", "8").putExtra("keyText", "Morning");
        Activity screen = Robolectric.buildActivity(CardDetailsTestActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.cards_listview);
        String first = rowText(list, 1);
        String second = rowText(list, 2);
        // the cards come in the order stored by the drag on the flow's own screen
        assertTrue(first, first.startsWith("Just Pretend"));
        longPressDrag(list, 1, 2);
        // Dragging row 1 onto row 2 swaps them on screen, and dragging back restores the order.
        assertEquals(second, rowText(list, 1));
        assertEquals(first, rowText(list, 2));
        longPressDrag(list, 2, 1);
        assertEquals(first, rowText(list, 1));

        // a plain tap on the first row, below the header, edits that card
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Edit_CardText_Activity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("cardedit"), edit.getStringExtra("cardedit").startsWith("Just Pretend"));
        // Building the editor from this intent checks that it sets up with the card's text.
        Robolectric.buildActivity(Edit_CardText_Activity.class, edit).setup();
    }

    /** A long press on one row, then a move to another row and a release there. */
    private static void longPressDrag(ListView list, int from, int to) {
        // Both rows are scrolled into view first. The press lands 10 px from the left edge, at the
        // vertical middle of the source row.
        View row = row(list, from);
        View target = row(list, to);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, row.getTop() + row.getHeight() / 2f, 0));
        // Holding 1.5 s, past the long-press timeout, starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        float y = target.getTop() + target.getHeight() / 2f;
        // One move to the target row's middle, then a release at the same point, drops the row
        // there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void editedTextIsStoredAndSentToTheServer() {
        // Template row 6 carries the two fixed lines checked below.
        Activity details = addCard(6);
        ListView list = (ListView) details.findViewById(R.id.cards_listview);
        // Position 1 is the first card, because position 0 is the header.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        Intent edit = shadowOf(details).getNextStartedActivity();
        assertEquals(Edit_CardText_Activity.class.getName(), edit.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(Edit_CardText_Activity.class, edit).setup().get();
        assertEquals("And you can experience", ((TextView) editor.findViewById(R.id.txtfirstine)).getText().toString());
        assertEquals("as if", ((TextView) editor.findViewById(R.id.txtsecondtine)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_first_line)).setText("Now");
        ((EditText) editor.findViewById(R.id.edit_second_line)).setText("calm");
        ((EditText) editor.findViewById(R.id.edit_third_line)).setText("asleep");
        editor.findViewById(R.id.rl_done).performClick();

        // The stored text places the three typed blanks around the fixed lines, which are wrapped
        // in bold tags.
        assertTrue(tableText().startsWith("Now <b>And you can experience</b> calm <b>as if</b> asleep"));
        // The server receives the blanks as a JSON dictionary keyed blank0, blank2 and blank4, and
        // is polled until blank4 arrives.
        assertTrue(Host.pump(() -> server.subCards(userId).get(0).get("text_dict").contains("\"blank4\":\"asleep\""), 10000));
        String sent = server.subCards(userId).get(0).get("text_dict");
        assertTrue(sent, sent.contains("\"blank0\":\"Now\"") && sent.contains("\"blank2\":\"calm\""));
        // Saving returns to the flow screen.
        assertEquals(CardDetails_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRowIconDeletesTheCardOnTheServerThenLocally() {
        addCard(0);
        Activity details = addCard(1);
        // The second card is kept, because row 1's icon deletes the first card.
        String kept = server.subCards(userId).get(1).get("id");
        ListView list = (ListView) details.findViewById(R.id.cards_listview);

        row(list, 1).findViewById(R.id.ivplus1).performClick();
        // An adapter count of 3 is the remaining card plus the header and footer rows around it.
        assertTrue(Host.pump(() -> server.subCards(userId).size() == 1 && list.getAdapter().getCount() == 3, 10000));
        assertEquals(kept, server.subCards(userId).get(0).get("id"));
        // The kept card stays at position 2, because this delete does not renumber the rest.
        assertEquals(kept + ":2:2", tableCards());
    }

    @Test
    public void aLessonCardIsAddedToATappedFlowAndTheScreenCloses() {
        Intent plus = new Intent(context, AddToFlow_Activity.class)
                .putExtra("whichcard", "You really should _________").putExtra("cardcolor", 7);
        Activity addToFlow = Robolectric.buildActivity(AddToFlow_Activity.class, plus).setup().get();
        ListView flows = (ListView) addToFlow.findViewById(R.id.cards_listview);
        // In this list, row 0 is the Morning flow itself; there is no header before it.
        assertEquals("Morning", ((TextView) row(flows, 0).findViewById(R.id.text_card)).getText().toString());

        row(flows, 0).findViewById(R.id.relativeLayout1).performClick();
        // Polled for up to 10 s until the screen finishes after the tap.
        assertTrue(Host.pump(addToFlow::isFinishing, 10000));
        Map<String, String> card = server.subCards(userId).get(0);
        assertEquals("8", card.get("c_id"));
        assertEquals(card.get("id") + ":1:8", tableCards());
    }

    @Test
    public void addToFlowFooterCreatesAFlowAndNonPremiumUsersGetThePremiumScreen() {
        Intent plus = new Intent(context, AddToFlow_Activity.class).putExtra("whichcard", "Imagine").putExtra("cardcolor", 0);
        Activity addToFlow = Robolectric.buildActivity(AddToFlow_Activity.class, plus).setup().get();
        // For a premium user the screen opens without redirecting anywhere.
        assertNull(shadowOf(addToFlow).getNextStartedActivity());
        addToFlow.findViewById(R.id.imageViewF).performClick();
        Intent create = shadowOf(addToFlow).getNextStartedActivity();
        assertEquals(AddNewCard_Activity.class.getName(), create.getComponent().getClassName());
        // The "atf" extra marks the add screen as opened from this footer; the return below goes
        // back to AddToFlow_Activity.
        assertEquals("atf", create.getStringExtra("addtoflow"));

        Activity add = Robolectric.buildActivity(AddNewCard_Activity.class, create).setup().get();
        ((EditText) add.findViewById(R.id.editText1)).setText("Evening");
        add.findViewById(R.id.rl_done).performClick();
        // the reply stores the flow and only then returns to the list, once
        assertTrue(Host.pump(() -> server.flows(userId).size() == 5 && shadowOf(add).peekNextStartedActivity() != null, 10000));
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(AddToFlow_Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("cardcolor", -1));
        // A second null shows the return screen was started only once.
        assertNull(shadowOf(add).getNextStartedActivity());

        // With the premium flag set to "no", a new AddToFlow screen starts Premium_Activity
        // straight away.
        AppPreferences.savePref(context, "premium", "no");
        Activity again = Robolectric.buildActivity(AddToFlow_Activity.class, plus).setup().get();
        assertEquals(Premium_Activity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presetFlowsShowTheirFixedCardsAndNoFooter() {
        assertEquals(15, presetSlots("PRESET 1"));
        assertEquals(13, presetSlots("PRESET 2"));
        assertEquals(10, presetSlots("PRESET 3"));
    }

    private int presetSlots(String name) {
        Intent open = new Intent(context, CardDetails_Activity.class).putExtra("keyImage", "1").putExtra("keyText", name);
        Activity details = Robolectric.buildActivity(CardDetails_Activity.class, open).setup().get();
        ListView list = (ListView) details.findViewById(R.id.cards_listview);
        // Preset flows have no footer, so no template list can be opened from them.
        assertEquals(0, list.getFooterViewsCount());
        int shown = 0;
        for (int slot = 1; slot <= 15; slot++) {
            // Slots are looked up by resource name, from rlAImgcard1 and txtACard1 through slot
            // 15; PRESET 1 fills all 15.
            int id = details.getResources().getIdentifier("rlAImgcard" + slot, "id", details.getPackageName());
            TextView text = (TextView) details.findViewById(details.getResources().getIdentifier("txtACard" + slot, "id", details.getPackageName()));
            // Only visible slots are counted, and each must show text.
            if (details.findViewById(id).getVisibility() == View.VISIBLE) {
                shown++;
                assertFalse(text.getText().toString().isEmpty());
            }
        }
        return shown;
    }

    /** Creates a flow as a user does from My Card Flow. */
    private void createFlow(String name) {
        Intent intent = new Intent(context, AddNewCard_Activity.class).putExtra("whichcard", " ").putExtra("cardcolor", 0);
        Activity add = Robolectric.buildActivity(AddNewCard_Activity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editText1)).setText(name);
        add.findViewById(R.id.rl_done).performClick();
        // peek waits without taking the intent, and the next line clears it.
        assertTrue(Host.pump(() -> shadowOf(add).peekNextStartedActivity() != null, 10000));
        shadowOf(add).getNextStartedActivity();
    }

    private Activity openFlow() {
        // keyImage 8 matches the image_name expected for a flow made with no picture, as Morning
        // was.
        Intent open = new Intent(context, CardDetails_Activity.class).putExtra("keyImage", "8").putExtra("keyText", "Morning");
        return Robolectric.buildActivity(CardDetails_Activity.class, open).setup().get();
    }

    /** Opens the template list from the flow's footer. */
    private Activity openTemplates() {
        Activity details = openFlow();
        // textViewnextCard is the flow screen's footer that opens the template list.
        details.findViewById(R.id.textViewnextCard).performClick();
        Intent templates = shadowOf(details).getNextStartedActivity();
        assertEquals(ListOfCards_Activity.class.getName(), templates.getComponent().getClassName());
        return Robolectric.buildActivity(ListOfCards_Activity.class, templates).setup().get();
    }

    /** Adds the template at the given row to the flow; returns the flow screen opened after it. */
    private Activity addCard(int template) {
        Activity templates = openTemplates();
        // The count is taken before the click, so the check below requires exactly one new server
        // card.
        int before = server.subCards(userId).size();
        row((ListView) templates.findViewById(R.id.listofcards_list), template).findViewById(R.id.rlImgcard1).performClick();
        // peek waits for the flow screen to start without taking the intent, which is taken after
        // the count check.
        assertTrue(Host.pump(() -> shadowOf(templates).peekNextStartedActivity() != null, 10000));
        assertEquals(before + 1, server.subCards(userId).size());
        Intent back = shadowOf(templates).getNextStartedActivity();
        assertEquals(CardDetails_Activity.class.getName(), back.getComponent().getClassName());
        return Robolectric.buildActivity(CardDetails_Activity.class, back).setup().get();
    }

    private static View row(ListView list, int position) {
        // Idling before and after setSelection lets the list lay out the selected row. Its child
        // index is then the position minus the first visible position.
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int position) {
        // Trimmed, so surrounding whitespace does not affect the comparisons.
        return ((TextView) row(list, position).findViewById(R.id.txtCard1)).getText().toString().trim();
    }

    /** The sub-card table as "card_id:position:card_color,..." in position order. */
    private String tableCards() {
        StringBuilder out = new StringBuilder();
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT card_id, position, card_color FROM hlss_carddetails_list ORDER BY position", null)) {
            while (c.moveToNext()) {
                out.append(out.length() == 0 ? "" : ",").append(c.getString(0)).append(':').append(c.getInt(1))
                        .append(':').append(c.getString(2));
            }
        } finally {
            helper.close();
        }
        return out.toString();
    }

    private String tableText() {
        DatabaseHelper helper = new DatabaseHelper(context);
        // Only the first row is read, so this is used where the table holds a single card.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT card_text FROM hlss_carddetails_list", null)) {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            helper.close();
        }
    }
}
