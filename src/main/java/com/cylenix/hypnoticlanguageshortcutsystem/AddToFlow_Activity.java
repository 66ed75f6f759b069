/*
 * Shows every row of the hlss_cardflow_list table as a list, so the user can pick a flow for the
 * card named by the "whichcard" and "cardcolor" intent extras. onCreate reads those extras and
 * loads the rows once into arraylist through GetList. onStart and onResume then each build a new
 * AddToFlow_Adapter over that same list, and the adapter performs the add and finishes this
 * activity when the server reports success. A footer image leads to AddNewCard_Activity instead,
 * passing the same card name and colour with an "addtoflow" marker. Users without the "premium"
 * preference get Premium_Activity started on top of this screen, which is still built underneath.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;

public class AddToFlow_Activity extends Activity {

    TextView txtAdd;

    ArrayList<NewCardFirst> mylist;

    ImageView imageViewBA, imageViewF;

    ListView cards_listview;

    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES2 = "MyPrefs2";

    DatabaseHelper dbHelper;

    String card_textname = "";
    /**
     * Raw colour value from the intent; the adapter stores and sends this plus one, so 2 ends up
     * as "3".
     */
    int color_name = 0;

    AddToFlow_Adapter adapter;

    ArrayList<NewCardFirst> arraylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtoflow_screen);

        // Permits every operation on the main thread, so the synchronous database reads here and
        // in the adapter's click handler are not flagged by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dbHelper = new DatabaseHelper(getApplicationContext());

        // The premium branch is empty; otherwise Premium_Activity opens on top without finishing
        // this one, so backing out of it returns here.
        if(AppPreferences.getPref(this, "premium").equals("yes")) {
        }
        else{
            startActivity(new Intent(AddToFlow_Activity.this, Premium_Activity.class));
            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);

        // The caller must supply extras; getExtras returns null for an intent without any, and the
        // next line would then throw.
        Bundle bundle = getIntent().getExtras();
        card_textname = bundle.getString("whichcard");
        color_name = bundle.getInt("cardcolor");

        Log.d("whichcard", card_textname);
        Log.d("cardcolor", String.valueOf(color_name));

        // The rows are read only here, so rows added elsewhere appear only after this activity is
        // created again.
        try
        {
            arraylist = GetList();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        cards_listview = (ListView)findViewById(R.id.cards_listview);
        // onStart and onResume run right after onCreate and replace this adapter with ones built
        // with the same cardNoStr from the intent.
        adapter = new AddToFlow_Adapter(this, R.layout.addtoflow_inflator, arraylist, card_textname, color_name, bundle.getString("cardNoStr"));
        cards_listview.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.add_footer, null, false);
        // The footer sits below the last row and holds the image wired to the add-new-card screen
        // further down.
        cards_listview.addFooterView(footerView);

        txtAdd = (TextView)findViewById(R.id.txtAdd);
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/Lato-Bold.ttf");
        txtAdd.setTypeface(type);

        imageViewBA = (ImageView) findViewById(R.id.imageViewBA);
        imageViewBA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageViewF = (ImageView) footerView.findViewById(R.id.imageViewF);
        imageViewF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same card name and colour go on to the new-card screen, and finishing here
                // means going back from that screen does not land on this list.
                Intent callAddNewScreen = new Intent(AddToFlow_Activity.this, AddNewCard_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("addtoflow", "atf");
                bundle.putString("whichcard", card_textname);
                bundle.putInt("cardcolor", color_name);
                callAddNewScreen.putExtras(bundle);
                startActivity(callAddNewScreen);
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                finish();
            }
        });
    }

    /**
     * Reads all columns of every row of hlss_cardflow_list in the order the query returns them,
     * with no sorting, and copies image, text, author and position into NewCardFirst items.
     * Position is parsed from its column with Integer.parseInt, so a non-numeric value throws
     * NumberFormatException. An empty table yields an empty list. The database is closed before
     * the list is returned.
     */
    private ArrayList<NewCardFirst> GetList() throws ParseException
    {
        mylist = new ArrayList<NewCardFirst>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList<NewCardFirst> listCards = new ArrayList<NewCardFirst>();

        Cursor c = db.query("hlss_cardflow_list", null, null, null, null, null, null);
        while (c.moveToNext())
        {
            String imageDisplayed = c.getString(c.getColumnIndex("image"));
            String imageText = c.getString(c.getColumnIndex("text"));
            String authorText = c.getString(c.getColumnIndex("author"));
            String Position = c.getString(c.getColumnIndex("position"));
            NewCardFirst item = new NewCardFirst();
            item.setImage(imageDisplayed);
            item.setImage_text(imageText);
            item.setAuthor_text(authorText);
            item.setPosition(Integer.parseInt(Position));
            listCards.add(item);

            Log.d("THREE", listCards.toString());
        }

        Log.d("HLSS SHOW LIST", listCards.toString());
        Log.d("List Length", String.valueOf(listCards.size()));

        c.close();
        db.close();

        return(listCards);
    }

    /**
     * Rows are rebound from the arraylist loaded in onCreate, not read again from the database.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter = new AddToFlow_Adapter(this, R.layout.addtoflow_inflator, arraylist, card_textname, color_name, getIntent().getStringExtra("cardNoStr"));
        cards_listview.setAdapter(adapter);
    }
    @Override
    public void onStart()
    {
        super.onStart();

        adapter = new AddToFlow_Adapter(this, R.layout.addtoflow_inflator, arraylist, card_textname, color_name, getIntent().getStringExtra("cardNoStr"));
        cards_listview.setAdapter(adapter);
    }
    public void onBackPressed()
    {

        super.onBackPressed();

    }
}
