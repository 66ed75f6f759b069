/*
 * Gathers the app's helpers: building a Basic auth header, checking e-mail text, copying streams,
 * scoring a completion percentage, turning list positions into card numbers, keys, colours and
 * word templates, syncing server card JSON into local SQLite tables, finding audio files, and
 * reading network state. The card helpers chain together: getCardNumber maps a list position to a
 * card number from 0 to 70, which getLastCardSwiped then splits into groups of seven. setCardData
 * runs one second after being called, writes each card's sub-cards through setSubCardFlow into
 * hlss_carddetails_list, upserts the card into hlss_cardflow_list, and then deletes card rows
 * missing from the input. clearUserDBData empties both tables, and every method except
 * getTotalPercentage is static.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String fontOpenSRegular = "fonts/OpenSans-Regular.ttf";
    public static String fontOpenSBold = "fonts/OpenSans-Bold.ttf";
    public static String fontRalewayMedium = "fonts/Raleway-Medium.ttf";
    public static String fontRalewayHeavy = "fonts/Raleway-Heavy.ttf";

    //basic auth string for api
    public static String BASIC_AUTH_USER = "YOUR_API_USER";
    public static String BASIC_AUTH_PASSWORD = "YOUR_API_PASSWORD";

    /**
     * Joins user and password with a colon and Base64-encodes the bytes of the platform default
     * charset, which is UTF-8 on Android. NO_WRAP keeps the result on one line, so it can go
     * straight into a header value. Example: user "a" and password "b" give "a:b", which encodes
     * to "YTpi", so the result is "Basic YTpi".
     */
    public static String getBasicAuthString() {
        String authString = BASIC_AUTH_USER + ":" + BASIC_AUTH_PASSWORD;
        return "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
    }

    public static boolean isValidEmail(CharSequence target) {

        // TextUtils.isEmpty returns true for null as well as for "", so the matcher never sees
        // null. matches() needs the whole sequence to fit the address pattern, not just part of
        // it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Copies in 1024-byte chunks until read returns -1. Both streams are left open, and the caller
     * owns them. Any exception thrown by read or write is caught here and ends the copy.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                // Only count bytes are written, because the last read usually fills the buffer
                // only in part.
                os.write(bytes, 0, count);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds fractions from four stored preferences and returns the total as a whole percent: 0.05
     * for an audio profile, 0.05 after sharing, 0.10 for premium, plus the stored CARDSWIPED
     * fraction. Example: audio and premium set, with CARDSWIPED empty, sum to about 0.15, which is
     * about 15 percent.
     */
    public int getTotalPercentage(Context context){
        float totalPercent, percentage = 0;
        if(AppPreferences.getPrefP(context, "AUDIOPROFILE").equals("audio")){
            percentage = 0.05f;
        }
        if(AppPreferences.getPrefSShare(context, "FROMSHARE").equals("sharedone")){
            percentage = percentage + 0.05f;
        }
        if(AppPreferences.getPref(context, "premium").equals("yes")){
            percentage = percentage + 0.10f;
        }
        if(!AppPreferences.getPref2(context,"CARDSWIPED").isEmpty()){
            // CARDSWIPED is stored as a fraction, not a percent. Text that is not a number throws
            // NumberFormatException out of this method.
            percentage = percentage + Float.valueOf(AppPreferences.getPref2(context, "CARDSWIPED"));
        }
        totalPercent = percentage * 100;
        // The cast truncates toward zero instead of rounding, so a float sum landing a hair below
        // a whole percent comes out one lower.
        return (int) totalPercent;
    }

    /**
     * Turns a list position into the key of a card. The card number from getCardNumber is
     * split into groups of seven: the group chooses the prefix and the remainder the card within
     * it. Example: position 10 gives card 8, which is group 1 remainder 1, so "Need1". Positions 0
     * and 1, which give card 0, give an empty string.
     */
    public static String getLastCardSwiped(int position) {
        String lastcardNo ;

        position= getCardNumber(position);
        if (position == 0) {
            return "";
        } else {
            int sec = position / 7;
            int pos= position % 7;
            // A remainder of 0 is the seventh card of the previous group, not the start of a new
            // one. Card 7 gives sec 1 and pos 0, which folds back to sec 0 and pos 7, so "Icard7".
            if(pos==0)
            {
                sec = sec-1;
                pos=7;
            }
            // getCardNumber never returns below 0, and 0 returned early, so sec is 0 or more here.
            // Group 0 covers cards 1 to 7.
            if( sec<=0){
                lastcardNo= "Icard"+pos;
            }else if (sec == 1) {
                lastcardNo= "Need"+pos;
            } else if (sec == 2) {
                lastcardNo= "Aware"+pos;
            } else if (sec == 3) {
                lastcardNo= "Link"+pos;
            } else if (sec == 4) {
                lastcardNo= "Pseudo"+pos;
            } else if (sec == 5) {
                lastcardNo= "Nega"+pos;
            } else if (sec == 6) {
                lastcardNo= "Ass"+pos;
            } else if (sec == 7) {
                lastcardNo= "lang"+pos;
            } else if (sec == 8) {
                lastcardNo= "ant"+pos;
            } else {
                // getCardNumber caps at 70, so this branch only sees sec 9. Card 64 gives 64 / 7 =
                // 9 remainder 1, so "act1". Card 70 gives remainder 0, which folds back to sec 9
                // and pos 7, so "act7". Card 63 folds back to sec 8, so "ant7".
                lastcardNo= "act"+pos;
            }
        }
        return lastcardNo;
    }

    /**
     * Picks a colour resource by bands of seven. Applied to a card number, the bands match
     * getCardDictionary's groups: 1–7, 8–14, 15–21, 22–28, 29–35, 36–42 and 43–49. Everything from
     * 50 up falls into the last band, so cards 57–70 share language1 with 50–56. Example: 15 fails
     * the first two tests and returns awareness1.
     */
    public static int getCardColor(int postion) {
        int color_id;
        if (postion < 8) {
            color_id = R.color.imagination1;
        } else if (postion < 15) {
            color_id = R.color.need1;
        } else if (postion < 22) {
            color_id = R.color.awareness1;
        } else if (postion < 29) {
            color_id = R.color.linkage1;
        } else if (postion < 36) {
            color_id = R.color.pseudo1;
        } else if (postion < 43) {
            color_id = R.color.negation1;
        } else if (postion < 50) {
            color_id = R.color.assump1;
        } else {
            color_id = R.color.language1;
        }
        return color_id;
    }

    /**
     * Syncs the server's card list into hlss_cardflow_list, matching rows by title. For each card
     * it writes sub-cards, then inserts a new row or updates only the position of an existing one.
     * Afterwards it deletes every row whose id was not collected. The database is opened inside
     * the delayed task and closed at its end.
     */
    static void setCardData(final JSONArray userCards, final Context context) {
        // new Handler() binds to the Looper of the calling thread, so the caller must have one.
        // All the database work below then runs on that thread, 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ArrayList<String> card_ids = new ArrayList<String>();
                DatabaseHelper myDbHelper = new DatabaseHelper(context);
                SQLiteDatabase db = myDbHelper.getReadableDatabase();
                Cursor cur;
                // card_ids holds the ids to keep. It gets the JSON id for new rows and the stored
                // id for rows matched by title. Both are compared as strings in the sweep.
                for (int i = 0; i < userCards.length(); i++) {
                    cur = null;
                    try {
                        JSONObject userCardsData = userCards.getJSONObject(i);
                        // Lookup is by title text, so a card whose id changed on the server but
                        // kept its title updates the old row. If the title key is missing, cur
                        // stays null and nothing is kept for that entry.
                        cur = db.rawQuery("SELECT id FROM hlss_cardflow_list WHERE text = ?", new String[]{userCardsData.getString("title")});
                        // Sub-cards are written before the card row itself. A JSONException here
                        // or below skips the rest of this entry. An existing row with that title
                        // still has its id kept in card_ids, so the sweep leaves it.
                        if (!userCardsData.getString("title").contains("PRESET"))
                            setSubCardFlow(userCardsData.getString("sub_cards"), userCardsData.getString("title"), db);
                        // A new row takes its id, image, title, subtitle and position from the
                        // JSON, and user_id from stored preferences. For an existing row only the
                        // position is rewritten.
                        if (cur.getCount() == 0) {
                            ContentValues values = new ContentValues();
                            values.put("id", userCardsData.getString("id"));
                            values.put("user_id", AppPreferences.getPref(context, "user_id"));
                            values.put("image", userCardsData.getString("image_name"));
                            values.put("text", userCardsData.getString("title"));
                            values.put("author", userCardsData.getString("sub_title"));
                            // An empty reorder_id stores position 0. Any other value goes through
                            // getInt, which throws JSONException for text that is not a number.
                            // For a new card, that skips the insert after its sub-cards were
                            // already written.
                            if (userCardsData.getString("reorder_id").isEmpty()) {
                                values.put("position", Integer.valueOf(0));
                            } else {
                                values.put("position", Integer.valueOf(userCardsData.getInt("reorder_id")));
                            }
                            db.insert("hlss_cardflow_list", null, values);
                            card_ids.add(userCardsData.getString("id"));
                        } else {
                            cur.moveToFirst();
                            String id = cur.getString(0);
                            ContentValues values = new ContentValues();
                            if (userCardsData.getString("reorder_id").isEmpty()) {
                                values.put("position", Integer.valueOf(0));
                            } else {
                                values.put("position", Integer.valueOf(userCardsData.getInt("reorder_id")));
                            }
                            db.update("hlss_cardflow_list", values, "id = ?", new String[]{id});
                            card_ids.add(id);
                        }
                        cur.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The cursor was opened before the failing step. If it found a row, that
                        // id is still kept, so a card existing locally survives the sweep even
                        // when its JSON entry is incomplete.
                        if (cur != null) {
                            if (cur.moveToFirst()) {
                                card_ids.add(cur.getString(0));
                            }
                            cur.close();
                        }
                    }
                }
                // Deletes stored card rows that were neither inserted nor matched above. An empty
                // userCards array therefore leaves hlss_cardflow_list empty. Only this table is
                // swept; rows in hlss_carddetails_list stay.
                cur = db.rawQuery("SELECT id FROM hlss_cardflow_list", null);
                if (cur.moveToFirst()) {
                    do {
                        String cards_id = cur.getString(0);
                        if (!card_ids.contains(cards_id)) {
                            db.delete("hlss_cardflow_list", "id = ?", new String[]{cards_id});
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
                // The handler is opened per call, and the database is closed only after the sweep,
                // because setSubCardFlow writes through this same connection.
                db.close();
            }
        }, 1000);
    }

    /**
     * Builds the display text of each sub-card from its text_dict and upserts it into
     * hlss_carddetails_list by card_id, through the caller's open database. An empty subCards
     * string does nothing; a malformed one throws to the caller.
     */
    private static void setSubCardFlow(String subCards, String card_name, SQLiteDatabase db) throws JSONException {
        if (!subCards.isEmpty()) {
            JSONArray subCardFlowArray = new JSONArray(subCards);
            for (int j = 0; j < subCardFlowArray.length(); j++) {
                JSONObject subCardData = subCardFlowArray.getJSONObject(j);
                JSONObject cardDict = new JSONObject();
                // isNull is true for a missing key as well as for a JSON null. In both cases the
                // empty cardDict builds an empty card_text.
                if (!subCardData.isNull("text_dict")) {
                    cardDict = subCardData.getJSONObject("text_dict");
                }
                String card_text = "";
                // Keys are looked up by index from 0 to length - 1, so this only sees every entry
                // when the keys are numbered without gaps, as getCardDictionary produces them. A
                // "blank" + k key wins over a plain k key.
                for (int k = 0; k < cardDict.length(); k++) {
                    if (cardDict.has("blank" + k)) {
                        if (!cardDict.get("blank" + k).toString().isEmpty()) {
                            card_text = card_text + cardDict.get("blank" + k).toString() + " ";
                        } else if (k != 0) {
                            card_text = card_text + "_________" + " ";
                        } else {
                            card_text = card_text + "";
                        }
                    } else if (cardDict.has(k + "")) {
                        // Fixed words are copied as they are, each followed by one space.
                        card_text = card_text + cardDict.get(k + "").toString() + " ";
                    }
                }

                Cursor cur = null;
                try {
                    // Sub-cards are matched by their JSON id against card_id. A JSONException from
                    // here down is caught below and skips only this sub-card, while errors from
                    // parsing the array or reading text_dict reach the caller.
                    cur = db.rawQuery("SELECT card_id FROM hlss_carddetails_list WHERE card_id = ?", new String[]{subCardData.getString("id")});
                    if (cur.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("card_id", subCardData.getString("id"));
                        values.put("card_text", card_text);
                        values.put("card_dict", subCardData.getString("text_dict"));
                        values.put("card_flow_name", card_name);
                        values.put("card_color", subCardData.getString("c_id"));
                        // reorder_id is stored as the raw string, with no numeric check, unlike
                        // the card rows in setCardData that go through getInt.
                        if ((subCardData.getString("reorder_id")).isEmpty()) {
                            values.put("position", 0);
                        } else {
                            values.put("position", subCardData.getString("reorder_id"));
                        }
                        db.insert("hlss_carddetails_list", null, values);
                    } else {
                        // An existing row gets only position and the rebuilt card_text. card_dict,
                        // card_flow_name and card_color keep their first stored values.
                        cur.moveToFirst();
                        String id = cur.getString(0);
                        ContentValues values = new ContentValues();
                        if ((subCardData.getString("reorder_id")).isEmpty()) {
                            values.put("position", 0);
                        } else {
                            values.put("position", subCardData.getString("reorder_id"));
                        }
                        values.put("card_text", card_text);
                        db.update("hlss_carddetails_list", values, "card_id = ?", new String[]{id});
                    }
                    cur.close();
                } catch (JSONException e) {
                    // Only the cursor is cleaned up. The loop goes on with the next sub-card.
                    e.printStackTrace();
                    if (cur != null) {
                        cur.close();
                    }
                }
            }
        }
    }

    /**
     * Returns the word template for card number 1 to 70 as a JSON object string. Keys "blankN" are
     * empty slots and keys "N" are fixed words. In every case the indices run from 0 upward
     * without gaps, which setSubCardFlow's index loop relies on. Example: 22 gives blank0, blank1,
     * "and" and blank3, which render as "_________ and _________ ".
     */
    public static String getCardDictionary(int position) {
        Map<String, String> cardDict = new HashMap<>();

        switch (position) {
//Imagination cards
            case 1:
                cardDict.put("blank0", "");
                cardDict.put("1", "Imagine");
                cardDict.put("blank2", "");
                break;
            case 2:
                cardDict.put("blank0", "");
                cardDict.put("1", "Just Pretend");
                cardDict.put("blank2", "");
                break;
            case 3:
                cardDict.put("blank0", "");
                cardDict.put("1", "What's it like when");
                cardDict.put("blank2", "");
                break;
            case 4:
                cardDict.put("blank0", "");
                cardDict.put("1", "What would it be like if");
                cardDict.put("blank2", "");
                break;
            case 5:
                cardDict.put("blank0", "");
                cardDict.put("1", "It's as if");
                cardDict.put("blank2", "");
                break;
            case 6:
                cardDict.put("blank0", "");
                cardDict.put("1", "Suppose");
                cardDict.put("blank2", "");
                break;
            case 7:
                cardDict.put("blank0", "");
                cardDict.put("1", "And you can experience");
                cardDict.put("blank2", "");
                cardDict.put("3", "as if");
                cardDict.put("blank4", "");
                break;

//Need cards
            case 8:
                cardDict.put("blank0", "");
                cardDict.put("1", "You really should");
                cardDict.put("blank2", "");
                break;
            case 9:
                cardDict.put("blank0", "");
                cardDict.put("1", "I want you to");
                cardDict.put("blank2", "");
                break;
            case 10:
                cardDict.put("blank0", "");
                cardDict.put("1", "I know you want to");
                cardDict.put("blank2", "");
                break;
            case 11:
                cardDict.put("blank0", "");
                cardDict.put("1", "You should remember");
                cardDict.put("blank2", "");
                break;
            case 12:
                cardDict.put("blank0", "");
                cardDict.put("1", "You really should discover for yourself that");
                cardDict.put("blank2", "");
                break;
            case 13:
                cardDict.put("blank0", "");
                cardDict.put("1", "I need to tell you");
                cardDict.put("blank2", "");
                break;
            case 14:
                cardDict.put("blank0", "");
                cardDict.put("1", "You must");
                cardDict.put("blank2", "");
                break;

//Awareness cards
            case 15:
                cardDict.put("blank0", "");
                cardDict.put("1", "Notice");
                cardDict.put("blank2", "");
                break;
            case 16:
                cardDict.put("blank0", "");
                cardDict.put("1", "Have you ever");
                cardDict.put("blank2", "");
                break;
            case 17:
                cardDict.put("blank0", "");
                cardDict.put("1", "Focus your awareness on");
                cardDict.put("blank2", "");
                break;
            case 18:
                cardDict.put("blank0", "");
                cardDict.put("1", "Remember");
                cardDict.put("blank2", "");
                break;
            case 19:
                cardDict.put("blank0", "");
                cardDict.put("1", "I know you're wondering");
                cardDict.put("blank2", "");
                break;
            case 20:
                cardDict.put("blank0", "");
                cardDict.put("1", "Find yourself");
                cardDict.put("blank2", "");
                break;
            case 21:
                cardDict.put("blank0", "");
                cardDict.put("1", "Realize");
                cardDict.put("blank2", "");
                break;

//Linkage cards
            case 22:
                cardDict.put("blank0", "");
                cardDict.put("blank1", "");
                cardDict.put("2", "and");
                cardDict.put("blank3", "");
                break;
            case 23:
                cardDict.put("blank0", "");
                cardDict.put("1", "As soon as");
                cardDict.put("blank2", "");
                cardDict.put("3", "you'll");
                cardDict.put("blank4", "");
                break;
            case 24:
                cardDict.put("blank0", "");
                cardDict.put("1", "When you");
                cardDict.put("blank2", "");
                cardDict.put("3", "you");
                cardDict.put("blank4", "");
                break;
            case 25:
                cardDict.put("blank0", "");
                cardDict.put("blank1", "");
                cardDict.put("2", "as well as");
                cardDict.put("blank3", "");
                break;
            case 26:
                cardDict.put("blank0", "");
                cardDict.put("1", "It's a good thing you're");
                cardDict.put("blank2", "");
                break;
            case 27:
                cardDict.put("blank0", "");
                cardDict.put("1", "Every time you");
                cardDict.put("blank2", "");
                cardDict.put("3", "you");
                cardDict.put("blank4", "");
                break;
            case 28:
                cardDict.put("blank0", "");
                cardDict.put("1", "As you");
                cardDict.put("blank2", "");
                cardDict.put("3", "so you");
                cardDict.put("blank4", "");
                break;

//Pseudo cards
            case 29:
                cardDict.put("blank0", "");
                cardDict.put("1", "The more");
                cardDict.put("blank2", "");
                cardDict.put("3", "the more");
                cardDict.put("blank4", "");
                break;
            case 30:
                cardDict.put("blank0", "");
                cardDict.put("blank1", "");
                cardDict.put("2", "to the point where");
                cardDict.put("blank3", "");
                break;
            case 31:
                cardDict.put("blank0", "");
                cardDict.put("1", "[Fact 1], [Fact 2], [Fact 3] and");
                cardDict.put("blank2", "");
                break;
            case 32:
                cardDict.put("blank0", "");
                cardDict.put("1", "Because");
                cardDict.put("blank2", "");
                cardDict.put("3", "so");
                cardDict.put("blank4", "");
                break;
            case 33:
                cardDict.put("blank0", "");
                cardDict.put("1", "If you");
                cardDict.put("blank2", "");
                cardDict.put("3", "then");
                cardDict.put("blank4", "");
                break;
            case 34:
                cardDict.put("blank0", "");
                cardDict.put("1", "A person can, you know, [insert name]");
                cardDict.put("blank2", "");
                break;
            case 35:
                cardDict.put("blank0", "");
                cardDict.put("blank1", "");
                cardDict.put("2", "which means");
                cardDict.put("blank3", "");
                break;

//Negation cards
            case 36:
                cardDict.put("blank0", "");
                cardDict.put("1", "You really shouldn't");
                cardDict.put("blank2", "");
                break;
            case 37:
                cardDict.put("blank0", "");
                cardDict.put("1", "I don't know if you can");
                cardDict.put("blank2", "");
                break;
            case 38:
                cardDict.put("blank0", "");
                cardDict.put("1", "You could");
                cardDict.put("blank2", "");
                cardDict.put("3", ", couldn't you?");
                break;
            case 39:
                cardDict.put("blank0", "");
                cardDict.put("1", "It's not necessary");
                cardDict.put("blank2", "");
                break;
            case 40:
                cardDict.put("blank0", "");
                cardDict.put("1", "There's no need to");
                cardDict.put("blank2", "");
                cardDict.put("3", ",until");
                cardDict.put("blank4", "");
                break;
            case 41:
                cardDict.put("blank0", "");
                cardDict.put("1", "You don't have to");
                cardDict.put("blank2", "");
                break;
            case 42:
                cardDict.put("blank0", "");
                cardDict.put("1", "You really don't need to be aware of");
                cardDict.put("blank2", "");
                break;

//Assumption cards
            case 43:
                cardDict.put("blank0", "");
                cardDict.put("1", "Will you");
                cardDict.put("blank2", "");
                cardDict.put("3", "now, or");
                cardDict.put("blank4", "");
                cardDict.put("5", "later?");
                break;
            case 44:
                cardDict.put("blank0", "");
                cardDict.put("1", "Sooner or later");
                cardDict.put("blank2", "");
                break;
            case 45:
                cardDict.put("blank0", "");
                cardDict.put("1", "Consciously");
                cardDict.put("blank2", "");
                cardDict.put("3", ", whilst unconsciously");
                cardDict.put("blank4", "");
                break;
            case 46:
                cardDict.put("blank0", "");
                cardDict.put("1", "You can begin to");
                cardDict.put("blank2", "");
                break;
            case 47:
                cardDict.put("blank0", "");
                cardDict.put("1", "You can continue right on");
                cardDict.put("blank2", "");
                break;
            case 48:
                cardDict.put("blank0", "");
                cardDict.put("1", "I wonder if you realize that");
                cardDict.put("blank2", "");
                cardDict.put("3", "yet?");
                break;
            case 49:
                cardDict.put("blank0", "");
                cardDict.put("1", "And how will you");
                cardDict.put("blank2", "");
                cardDict.put("3", "?");
                break;

//Language cards
            case 50:
                cardDict.put("blank0", "");
                cardDict.put("1", "Maybe");
                cardDict.put("blank2", "");
                break;
            case 51:
                cardDict.put("blank0", "");
                cardDict.put("1", "Perhaps");
                cardDict.put("blank2", "");
                break;
            case 52:
                cardDict.put("blank0", "");
                cardDict.put("1", "You might");
                cardDict.put("blank2", "");
                break;
            case 53:
                cardDict.put("blank0", "");
                cardDict.put("1", "You could");
                cardDict.put("blank2", "");
                break;
            case 54:
                cardDict.put("blank0", "");
                cardDict.put("1", "Would you");
                cardDict.put("blank2", "");
                break;
            case 55:
                cardDict.put("blank0", "");
                cardDict.put("1", "I'm not sure");
                cardDict.put("blank2", "");
                break;
            case 56:
                cardDict.put("blank0", "");
                cardDict.put("1", "Allow");
                cardDict.put("blank2", "");
                cardDict.put("3", "as if");
                break;

//Anticipatory cards
            case 57:
                cardDict.put("blank0", "");
                cardDict.put("1", "Soon");
                cardDict.put("blank2", "");
                break;
            case 58:
                cardDict.put("blank0", "");
                cardDict.put("1", "Eventually");
                cardDict.put("blank2", "");
                break;
            case 59:
                cardDict.put("blank0", "");
                cardDict.put("1", "Slowly");
                cardDict.put("blank2", "");
                break;
            case 60:
                cardDict.put("blank0", "");
                cardDict.put("1", "Gradually");
                cardDict.put("blank2", "");
                break;
            case 61:
                cardDict.put("blank0", "");
                cardDict.put("1", "Begin");
                cardDict.put("blank2", "");
                break;
            case 62:
                cardDict.put("blank0", "");
                cardDict.put("1", "In a moment");
                cardDict.put("blank2", "");
                break;
            case 63:
                cardDict.put("blank0", "");
                cardDict.put("1", "Not yet");
                cardDict.put("blank2", "");
                break;

//Action cards
            case 64:
                cardDict.put("blank0", "");
                cardDict.put("1", "Suddenly");
                cardDict.put("blank2", "");
                break;
            case 65:
                cardDict.put("blank0", "");
                cardDict.put("1", "Immediately");
                cardDict.put("blank2", "");
                break;
            case 66:
                cardDict.put("blank0", "");
                cardDict.put("1", "Instantly");
                cardDict.put("blank2", "");
                break;
            case 67:
                cardDict.put("blank0", "");
                cardDict.put("1", "Fully");
                cardDict.put("blank2", "");
                break;
            case 68:
                cardDict.put("blank0", "");
                cardDict.put("1", "Now");
                cardDict.put("blank2", "");
                break;
            case 69:
                cardDict.put("blank0", "");
                cardDict.put("1", "Rapidly");
                cardDict.put("blank2", "");
                break;
            case 70:
                cardDict.put("blank0", "");
                cardDict.put("blank1", "");
                cardDict.put("2", "at once");
                break;
            // Card 0 and any number outside 1 to 70 get a single empty blank0, which
            // setSubCardFlow renders as an empty string.
            default:
                cardDict.put("blank0", "");
        }
        // Built from a HashMap, so the key order in the JSON text is not fixed. Readers must look
        // keys up by name, as setSubCardFlow does.
        return new JSONObject(cardDict).toString();
    }

    /**
     * Maps a list position to a card number by subtracting an offset that grows by one at each
     * band. Anything below 2, negatives included, gives 0, and anything above 81 is capped at 70.
     * Example: 10 is under 17, so 10 - 2 = 8; 81 gives 81 - 11 = 70.
     */
    public static int getCardNumber(int position) {
        int cardNumber=0;
        if (position<2) {
            cardNumber = 0;
        } else if (position<9) {
            cardNumber = position -1;
        }else if (position<17) {
            cardNumber = position -2;

        }else if (position<25) {
            cardNumber = position - 3;

        }else if (position<33) {
            cardNumber = position - 4;

        }else if (position<41) {
            cardNumber = position - 5;

        }else if (position<49) {
            cardNumber = position - 6;

        }else if (position<57) {
            cardNumber = position- 7;

        }else if (position<58) {
            cardNumber = position - 8;

        }else if (position<66) {
            cardNumber = position - 9;

        }else if (position<74) {
            cardNumber = position - 10;

        }else if (position<82) {
            cardNumber = position - 11;

        }else if (position>81) {
            // Reaching here means position is at least 82, so this test always holds.
            cardNumber = 70;

        }
        return cardNumber;
    }
    /**
     * Lists exactly the card numbers whose getCardDictionary template starts with two blanks
     * before its first fixed word: 22, 25, 30, 35 and 70. It is a public, mutable list built in an
     * instance initializer.
     */
    public static List<String> specialCards = new ArrayList<String>() {
        {
            add("22");
            add("25");
            add("30");
            add("35");
            add("70");
        }
    };

    /**
     * Removes every row from the card and card-detail tables. hlss_audio_list is not touched. The
     * connection is closed again before returning.
     */
    public static void clearUserDBData(Context context) {
        DatabaseHelper myDbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        db.execSQL("DELETE FROM hlss_cardflow_list");
        db.execSQL("DELETE FROM hlss_carddetails_list");
        db.close();
    }

    /**
     * Looks for HLSS/<sectionFolder>/<bgmName>.mp3 on primary external storage, then under
     * SECONDARY_STORAGE. Only then does it fall back to the audio_url stored for audioId. Without
     * the write permission both file checks are skipped. Returns null when no row matches.
     */
    public static String getAudioPath(Context context, String bgmName, String sectionFolder, int audioId){
        //if permission allowed then gets path from external storage
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Without WRITE_EXTERNAL_STORAGE granted, both file lookups are skipped and only the
        // database row can be returned.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            File audiopath = new File(Environment.getExternalStorageDirectory() + File.separator + "HLSS" + File.separator + sectionFolder + File.separator + bgmName + ".mp3");

            if (audiopath.exists()) {
                return audiopath.getPath();
            } else {
                //get external storages
                String secondaryStorage = System.getenv("SECONDARY_STORAGE");

                // If SECONDARY_STORAGE is unset, getenv returns null and string concatenation
                // starts the path with "null". That file does not exist, so the lookup falls
                // through to the database.
                File audiopathsecond = new File(secondaryStorage + File.separator + "HLSS" + File.separator + sectionFolder + File.separator + bgmName + ".mp3");
                if (audiopathsecond.exists()) {
                    return audiopathsecond.getPath();
                }
            }
        }
        //if audio is not available in any external storage then gets from db
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // audioId is an int, so the concatenated query can only hold digits and an optional minus
        // sign.
        Cursor cur = db.rawQuery("SELECT audio_url FROM hlss_audio_list WHERE audio_id = " + audioId, null);
        String file_name = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                // When several rows share audio_id, the first one returned wins. The stored value
                // is returned as it is, without checking whether that path exists.
                file_name = cur.getString(cur.getColumnIndex("audio_url"));
            }
            cur.close();
        }
        db.close();
        return file_name;
    }

    /**
     * Uses the application context from AnalyticsApplication instead of a passed context. It
     * returns false when there is no connectivity service or no active network, and true only when
     * the active network reports it is connected.
     */
    public static boolean isConnected(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) AnalyticsApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }else {
            return false;
        }
    }

    /**
     * Returns the Wi-Fi interface's IPv4 address as dotted text. It returns null when no
     * WifiManager is available or address conversion throws.
     */
    public static String getIpAddress(){
        String ipv4 = null;
        try {
            WifiManager wifiManager = (WifiManager) AnalyticsApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                ipv4 = InetAddress.getByAddress(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(wifiManager.getConnectionInfo().getIpAddress()).array()).getHostAddress();
            }

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ipv4;
    }

}
