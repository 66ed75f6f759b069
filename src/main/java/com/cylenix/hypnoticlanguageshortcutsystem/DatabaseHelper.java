/*
 * Creates and opens the app's SQLite database with four tables: an image list, card flows, audio
 * URLs and sub-card details. Version 1 creates them all in onCreate, and any version change drops
 * every table and recreates it empty, so stored rows are lost on upgrade. The two JSON methods
 * read every row of the card-flow or sub-card table and report each id with its position, opening
 * and closing the database themselves.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "hlss.db";

    private static final int DATABASE_VERSION = 1;
    /**
     * Column names shared across tables; ID and C_POSITION appear in more than one table
     * definition.
     */
    public static final String ID = "id",USER_ID = "user_id",IMAGE_TEXT = "text",IMAGE = "image",CARD_ID = "card_id",
            CARD_FLOW_NAME = "card_flow_name",CARD_COLOR = "card_color", CARD_TEXT = "card_text",AUTHOR_TEXT = "author",
            AUDIO_ID = "audio_id", AUDIO_URL = "audio_url",C_POSITION = "position", CARD_DICT="card_dict";
    public static final String TABLE_NAME = "hlss_list", TABLE_NAME_FIRST = "hlss_cardflow_list", TABLE_NAME_SECOND = "hlss_audio_list",
            TABLE_NAME_THIRD = "hlss_carddetails_list";
    // Database creation sql statement


    private static final String CREATE_TABLE1 = "create table if not exists " + TABLE_NAME
            + " ( " + ID + " integer primary key autoincrement, "+ IMAGE + " text not null, "
            +IMAGE_TEXT + " text not null);"
            ;

    /**
     * Card flows use a text id as primary key, which getParentIdByName and
     * getCardsWithPositionsJSON read back.
     */
    private static final String CREATE_TABLE_FIRST = "create table if not exists " + TABLE_NAME_FIRST
            + " ( " + ID + " text primary key, " + USER_ID + " text not null,"+ IMAGE + " text not null, "
            +IMAGE_TEXT + " text not null, "
            +AUTHOR_TEXT + " text not null,"
            +C_POSITION + " integer);";

    private static final String CREATE_TABLE_SECOND = "create table if not exists " + TABLE_NAME_SECOND
            + " ( " + AUDIO_ID + " integer primary key autoincrement, "+ AUDIO_URL + " text not null);";

    /**
     * Sub-cards are keyed by card_id text; position may be null and is the column the list adapter
     * swaps on drop.
     */
    private static final String CREATE_TABLE_THIRD = "create table if not exists " + TABLE_NAME_THIRD
            + " ( " + CARD_ID + " text primary key , "+ CARD_FLOW_NAME + " text not null, "
            + CARD_COLOR + " text not null, "
            + CARD_TEXT + " text not null, "
            + CARD_DICT + " text, " +
            C_POSITION + " integer);";
    private SQLiteDatabase db;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses if not exists, so a table that is already there is left as it is.
        db.execSQL(CREATE_TABLE1.trim());
        db.execSQL(CREATE_TABLE_FIRST.trim());
        db.execSQL(CREATE_TABLE_SECOND.trim());
        db.execSQL(CREATE_TABLE_THIRD.trim());
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops run before onCreate so the tables are rebuilt to the current schema; the version
        // numbers are not examined.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FIRST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SECOND);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_THIRD);
        onCreate(db);
    }

    /**
     * Returns a JSON array with one single-key object per card-flow row, mapping id to position as
     * a string, e.g. rows (c1, 3) and (c2, 1) give [{"c1":"3"},{"c2":"1"}] in cursor order; an
     * empty table gives [].
     */
    String getCardsWithPositionsJSON(){

        JSONArray cardPositions = new JSONArray();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor curs = db.query(TABLE_NAME_FIRST, null, null,
                null, null, null, null);

        if(curs != null) {

            if (curs.moveToFirst()) {
                do {
                    String card_id = curs.getString(curs.getColumnIndex(DatabaseHelper.ID));
                    int position = curs.getInt(curs.getColumnIndex(DatabaseHelper.C_POSITION));
                    JSONObject obj = new JSONObject();
                    try {
                        // If put throws, that row is left out of the array and the loop goes on.
                        obj.put(card_id, String.valueOf(position));
                        cardPositions.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (curs.moveToNext());// Move Cursor to the next row
            }

            curs.close();
        }
        // The handle is closed before returning, so callers receive only the string.
        db.close();
        return cardPositions.toString();
    }

    /**
     * Same shape as getCardsWithPositionsJSON, but keyed by card_id from the sub-card table.
     */
    String getSubCardsWithPositionsJSON(){

        JSONArray cardPositions = new JSONArray();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor curs = db.query(TABLE_NAME_THIRD, null, null,
                null, null, null, null);

        if(curs != null) {

            if (curs.moveToFirst()) {
                do {
                    String card_id = curs.getString(curs.getColumnIndex(DatabaseHelper.CARD_ID));
                    int position = curs.getInt(curs.getColumnIndex(DatabaseHelper.C_POSITION));
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(card_id, String.valueOf(position));
                        cardPositions.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } while (curs.moveToNext());// Move Cursor to the next row
            }

            curs.close();
        }
        db.close();
        return cardPositions.toString();
    }
}
