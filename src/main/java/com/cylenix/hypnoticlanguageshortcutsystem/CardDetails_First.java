/*
 * Holds one sub-card's fields, read and set through plain getters and setters by the list adapter.
 * The five-argument constructor sets id, flow name, color, text and position; flow id, dict, title
 * text and title image are set only through setters and stay null until then. getParentIdByName
 * stands apart from the held fields: it opens the database, looks up a card flow id by its text
 * and closes it again.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CardDetails_First {

    private String cardid;
    private String cardflowname;
    private String cardcolor;
    private String cardtext;
    private String cardTitleText;
    private String cardTitlemage;
    /**
     * Order value the adapter swaps in the table on drop; 0 when built with the empty constructor.
     */
    private int position;
    private String cardFlowId;
    private String cardDict;


    public CardDetails_First()
    {

    }
    public CardDetails_First(String cardid,String cardflowname, String cardcolor, String cardtext,int position)
    {
        this.cardid=cardid;
        this.cardflowname=cardflowname;
        this.cardcolor=cardcolor;
        this.cardtext=cardtext;
        this.position=position;

    }
    public String getCard_id() {
        return cardid;
    }
    public void setCard_id(String id) {
        this.cardid = id;
    }

    public String getCardFlowName() {
        return cardflowname;
    }

    public void setCardFlowName(String cardflowname) {
        this.cardflowname = cardflowname;
    }

    public String getCardColor() {
        return cardcolor;
    }

    public void setCardColor(String cardcolor) {
        this.cardcolor = cardcolor;
    }

    public String getCardText() {
        return cardtext;
    }
    public void setCardText(String cardtext) {
        this.cardtext = cardtext;
    }

    public String getCardTitleText() {
        return cardTitleText;
    }
    public void setCardTitleText(String cardTitleText) {
        this.cardTitleText = cardTitleText;
    }

    public String getCardTitlemage() {
        return cardTitlemage;
    }
    public void setCardTitlemage(String cardTitlemage) {
        this.cardTitlemage = cardTitlemage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCardFlowId() {
        return cardFlowId;
    }

    public void setCardFlowId(String cardFlowId) {
        this.cardFlowId = cardFlowId;
    }

    public String getCardDict() {
        return cardDict;
    }

    public void setCardDict(String cardDict) {
        this.cardDict = cardDict;
    }

    /**
     * Returns the id of a hlss_cardflow_list row whose text column equals title, or an empty
     * string when none matches; the database is opened and closed on every call.
     */
    public String getParentIdByName(String title,Context context)
    {
        String temp="";
        DatabaseHelper myDbHelper =new DatabaseHelper(context);

        SQLiteDatabase db = myDbHelper.getWritableDatabase();


        Cursor curs = db.query(DatabaseHelper.TABLE_NAME_FIRST, new String[] {
                        DatabaseHelper.ID },

                DatabaseHelper.IMAGE_TEXT + " = ?",
                new String[] { title }, null, null, null, null);


        if (curs != null) {


            // With several matches only the first row's id is returned.
            if (curs.moveToFirst()) {
                temp = curs.getString(curs
                        .getColumnIndex(DatabaseHelper.ID));
            }


            curs.close();
        }

        db.close();
        return temp;
    }
}
