package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the 70 card templates that can be added to a card flow (extras "cardname" = flow name,
 * "keyImage" = the flow's image, passed on). Each row has its group colour and the template's
 * text; cards the user has not reached in the lessons (MyPrefs2 "CARD") are shown as "LOCKED",
 * which ListOfCards_Adapter ignores on tap. Back returns to the flow.
 */
public class ListOfCards_Activity extends Activity {

    /**
     * Prefixes of the stored last-card key, in card order: key "NeedN" is card 7 + N.
     */
    private static final String[] CARD_PREFIXES = {"Icard", "Need", "Aware", "Link", "Pseudo", "Nega", "Ass", "lang", "ant", "act"};
    private static final int CARD_COUNT = 70;

    ListView listofcards_list;
    TextView listofcards_back, listofcards_title;
    ListOfCards_Adapter adapter;

    String card_image = "";
    String card_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listofcards_screen);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            card_image = extras.getString("keyImage", "");
            card_name = extras.getString("cardname", extras.getString("keyText", ""));
        }

        listofcards_back = (TextView) findViewById(R.id.listofcards_back);
        listofcards_title = (TextView) findViewById(R.id.listofcards_title);
        listofcards_list = (ListView) findViewById(R.id.listofcards_list);
        listofcards_title.setText(card_name);

        int unlocked = getUnlockedCount();
        ArrayList<Integer> cardNames = new ArrayList<Integer>();
        ArrayList<Integer> color_array = new ArrayList<Integer>();
        ArrayList<String> card_text = new ArrayList<String>();
        for (int card = 1; card <= CARD_COUNT; card++) {
            cardNames.add(card);
            color_array.add(Utils.getCardColor(card));
            card_text.add(card <= unlocked ? getTemplateText(card) : "LOCKED");
        }

        adapter = new ListOfCards_Adapter(this, cardNames, color_array, card_text, card_name, card_image);
        listofcards_list.setAdapter(adapter);

        listofcards_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    /**
     * The number of cards reached in the lessons, from the stored last-card key: "Icard3" gives 3,
     * "Need1" gives 8, "act7" gives 70. No key, or an unknown one, gives 0.
     */
    private int getUnlockedCount() {
        SharedPreferences prefs = getSharedPreferences(AppPreferences.APP_SHARED_PREFS_2, MODE_PRIVATE);
        String key = prefs.getString("CARD", "");
        for (int i = 0; i < CARD_PREFIXES.length; i++) {
            String prefix = CARD_PREFIXES[i];
            if (key.startsWith(prefix) && key.length() == prefix.length() + 1) {
                int n = key.charAt(prefix.length()) - '0';
                if (n >= 1 && n <= 7) {
                    return i * 7 + n;
                }
            }
        }
        return 0;
    }

    /**
     * The card's display text, built from its template the way synced sub-cards are: fixed words
     * as they are and blanks after the first as a line. Card 1 gives "Imagine _________".
     */
    private String getTemplateText(int card) {
        String text = "";
        try {
            JSONObject dict = new JSONObject(Utils.getCardDictionary(card));
            for (int k = 0; k < dict.length(); k++) {
                if (dict.has("blank" + k)) {
                    if (k != 0) {
                        text = text + "_________" + " ";
                    }
                } else if (dict.has(k + "")) {
                    text = text + dict.getString(k + "") + " ";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.trim();
    }
}
