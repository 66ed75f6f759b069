/*
 * Shows the user's saved cards from the local SQLite table hlss_cardflow_list in a RecyclerView,
 * ordered by their position column, with drag support and a slide-in side menu for navigation.
 * Each onResume rereads the table into mylist and builds a fresh adapter and touch helper. The
 * adapter reports back through updateStatus. A swap changes positions both in mylist and in the
 * table. A delete goes to a remote service first, and only a confirmed success removes the row
 * locally and shifts later positions down. A tap opens the card's details. mylist is the state
 * shared by getCardList, the adapter and updateStatus, which looks cards up by the list indexes
 * the adapter sends.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ContentValues;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.AdapterListener;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.RecyclerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's callback target: onStartDrag starts a drag on the current ItemTouchHelper,
 * and updateStatus receives position, delete and detail events tagged with the status codes below.
 */
public class MyCardFlow_Activity extends Activity implements OnStartDragListener,AdapterListener {

    RecyclerView cardListRecyclerView;
    /**
     * Holds the side menu view inflated by the most recent tap on the menu icon;
     * DrawerMenuListener removes it from its parent before inflating the next one.
     */
    View viewControl;
    LayoutInflater controlInflater = null;

    /**
     * These views belong to the side menu and are looked up again each time the menu is inflated,
     * so they always refer to the latest menu view.
     */
    ImageView imageViewMenu, imageViewCross,goPremiumImg;
    TextView scrollTextView, textView2, textView3, textView4, textView5, textView6, textViewAbout_the_app, textViewDownloadAudio, textViewnextCard, textFeedback;
    /**
     * Loaded once in onCreate and reused for every show and hide of the side menu.
     */
    private Animation animInsHide, animInsShow;

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    /**
     * Created once in onCreate; getCardList and updateStatus each open a database from it and
     * close it when done.
     */
    DatabaseHelper dbHelper;


    /**
     * Replaced with a new list on every getCardList call and handed to the adapter, so index
     * positions from the adapter are read against this list.
     */
    ArrayList<NewCardFirst> mylist;
    /**
     * Status codes compared in updateStatus to tell a position swap, a delete and a card tap
     * apart.
     */
    public static int UPDATE_POSITION =68;
    /**
     * Set on the first onResume and replaced on every later one; onStartDrag needs it to be
     * non-null.
     */
    private ItemTouchHelper mItemTouchHelper;
    public static int DELETE_RECORD =66;
    public static int CARD_DETAILS =47;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_card_flow_screen);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker t = application.getDefaultTracker();

        t.setScreenName("My Card Flow");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Lifts all StrictMode thread checks, so the SQLite reads and writes this activity runs on
        // the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dbHelper = new DatabaseHelper(getApplicationContext());
        animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
        animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);

        imageViewMenu = (ImageView) findViewById(R.id.imageView1);
        imageViewMenu.setOnClickListener(new DrawerMenuListener());

        // Only finds the RecyclerView and adds its divider here; the adapter is attached later in
        // onResume, so the list stays empty until then.
        try {
            initListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the add-card screen without finishing this one, so returning triggers onResume and
        // reloads the list with any new card.
        findViewById(R.id.textViewnextCard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openActivity = new Intent(MyCardFlow_Activity.this, AddNewCard_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", " ");
                b.putInt("cardcolor", 0);
                openActivity.putExtras(b);
                startActivity(openActivity);
                overridePendingTransition(R.anim.slide_left_out,
                        R.anim.slide_right_in);

            }
        });

    }

    /*******
     * init listview and set item separators etc
     ********/
    private void initListView() {

        cardListRecyclerView = (RecyclerView) findViewById(R.id.cardListRecyclerView);
        // Added once here rather than in updateRecycleList, since each addItemDecoration call adds
        // one more decoration and onResume runs many times.
        cardListRecyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider)));
    }

    /**
     * Runs on every onResume, so cards added or changed on other screens show up on return. A new
     * adapter and a new ItemTouchHelper are created each time, after the old helper is detached. A
     * failed query is only logged, and the adapter is then built with whatever mylist holds.
     */
    private void updateRecycleList() {
        try {
            getCardList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // updateStatus looks cards up by index in mylist, so it relies on the adapter keeping the
        // same order as this list.
        RecyclerListAdapter adapter = new RecyclerListAdapter(this, mylist,this);
        cardListRecyclerView.setHasFixedSize(true);
        cardListRecyclerView.setAdapter(adapter);
        cardListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (mItemTouchHelper != null) {
            // Detaches the helper from the previous resume so that only one ItemTouchHelper
            // responds to gestures on the list.
            mItemTouchHelper.attachToRecyclerView(null);
        }
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(cardListRecyclerView);

    }

    /**
     * Builds a fresh mylist, one card per row, ordered by position ascending; an empty table
     * yields an empty list. Because the list is created before the query, a failure leaves mylist
     * new and either empty or partly filled.
     */
    private void getCardList() {
        mylist = new ArrayList<NewCardFirst>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Sorting by position makes list index order follow the stored position order.
        Cursor cursor = db.query("hlss_cardflow_list", null, null, null, null, null, "position");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The same id column is read both as text and as int: the text form is used
                    // for swap updates and the delete request, the int form for the local row
                    // delete.
                    String image_id = cursor.getString(cursor.getColumnIndex("id"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String image = cursor.getString(cursor.getColumnIndex("image"));
                    String image_text = cursor.getString(cursor.getColumnIndex("text"));
                    String author_text = cursor.getString(cursor.getColumnIndex("author"));
                    int position =cursor.getInt(cursor.getColumnIndex("position"));

                    NewCardFirst newCardFirst = new NewCardFirst();
                    newCardFirst.setId(image_id);
                    newCardFirst.setImage_id(id);
                    newCardFirst.setImage(image);
                    newCardFirst.setImage_text(image_text);
                    newCardFirst.setAuthor_text(author_text);
                    newCardFirst.setPosition(position);
                    mylist.add(newCardFirst);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Closed after every load, so each later database step in this class opens its own
        // connection.
        db.close();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every return to the screen, so changes made on other
        // screens or by a delete show up.
        updateRecycleList();
        AnalyticsApplication.getInstance().updateUserProfile(false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the pressed row to the helper created in the last updateRecycleList call, which is
        // what lets the adapter start a drag without a long press.
        mItemTouchHelper.startDrag(viewHolder);
    }


    /*******
     * insert data in the first table
     ********/
    protected void insetFirstTable(SQLiteDatabase db, NewCardFirst newCardFirst) {

        ContentValues cv = new ContentValues();
        cv.put("id", newCardFirst.getId());
        cv.put("user_id", newCardFirst.getUser_id());
        cv.put("image", newCardFirst.getImage());
        cv.put("text", newCardFirst.getImage_text());
        cv.put("author", newCardFirst.getAuthor_text());
        cv.put("position",newCardFirst.getPosition());

        db.insert("hlss_cardflow_list", null, cv);


    }

    /**
     * Writes position2 to the row id1 and position1 to the row id2. updateStatus passes each
     * card's own position, so the two rows end up with swapped positions. For example, with id1
     * at 2 and id2 at 5, id1 ends at 5 and id2 at 2.
     */
    protected void updateTablePosition(SQLiteDatabase db,String id1,int position1,String id2, int position2) {
        ContentValues cv = new ContentValues();
        cv.put("position", position2);
        // Matches rows by the text id through a selection argument; each of the two rows gets a
        // separate update.
        db.update("hlss_cardflow_list", cv, "id = ?", new String[]{id1});
        ContentValues cv2 = new ContentValues();
        cv2.put("position", position1);
        db.update("hlss_cardflow_list", cv2, "id = ?", new String[]{id2});

    }
    /**
     * Deletes one card row and then moves every row after it up by one so positions stay gap-free.
     * For example, deleting the card at position 3 from positions 0 to 5 turns positions 4 and 5
     * into 3 and 4.
     */
    protected void deleteTableValue(SQLiteDatabase db,NewCardFirst data) {

        // Matches by the int id from getImage_id, unlike the swap, which matches by the text id.
        db.delete("hlss_cardflow_list", "id = " + data.getImage_id(), null);
        // Runs after the delete, so the removed row is not included; only rows with a strictly
        // greater position are shifted.
        Cursor cursor = db.query("hlss_cardflow_list", null, "position>"+data.getPosition(),null, null, null,"position");
        if (cursor != null) {
            cursor.moveToFirst();
            // The getCount check skips the loop when no rows follow the deleted one, e.g. when the
            // last card is removed.
            if(cursor.getCount()>0)
            {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    ContentValues cv = new ContentValues();
                    cv.put("position", cursor.getInt(cursor.getColumnIndex("position"))-1);
                    // Each shifted row is updated by its own id, one row per loop pass.
                    db.update("hlss_cardflow_list", cv, "id =" + id, null);

                } while (cursor.moveToNext());
            }


            cursor.close();
        }


    }

    @Override
    public void updateStatus(int status, Object data) {
        if (status == UPDATE_POSITION){
            if(data!=null) {
                // data holds the two swapped list indexes as "first_second"
                String dataString = data.toString();
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    // For data "2_5", part1 is 2 and part2 is 5. A non-numeric part throws
                    // NumberFormatException and an index outside mylist throws
                    // IndexOutOfBoundsException; either way the finally block still closes the
                    // database.
                    String[] parts = dataString.split("_");
                    int part1 = Integer.parseInt(parts[0]);
                    int part2 = Integer.parseInt(parts[1]);
                    NewCardFirst data1 = mylist.get(part1);
                    NewCardFirst data2 = mylist.get(part2);
                    String id1= data1.getId();
                    String id2=data2.getId();
                    int position1 = data1.getPosition();
                    int position2= data2.getPosition();
                    // Swaps the positions in memory as well, so a later swap in the same session
                    // reads the current positions without a reload from the table.
                    mylist.get(part1).setPosition(position2);
                    mylist.get(part2).setPosition(position1);
                    updateTablePosition(db, id1, position1, id2,position2);
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            }

        }else if (status == DELETE_RECORD){

            // Local data is not touched here; the row is only removed after the server confirms
            // the delete.
            deleteCardFlow((NewCardFirst) data);

        }else if (status == CARD_DETAILS){
            // The card passed by the adapter supplies the image and text extras for the details
            // screen.
            NewCardFirst selectedCard = (NewCardFirst) data;
            SendLogcatMail();

            Intent openActivity = new Intent(MyCardFlow_Activity.this, CardDetails_Activity.class);
            Bundle b = new Bundle();
            b.putString("keyImage", selectedCard.getImage());
            b.putString("keyText", selectedCard.getImage_text());
            openActivity.putExtras(b);
            startActivity(openActivity);
            overridePendingTransition(R.anim.slide_left_out,
                    R.anim.slide_right_in);
            // This screen is finished after opening the details, so it is not left in the back
            // stack.
            finish();

        }
    }

    /**
     * Sends a GET request with the card's text id. Only a reply whose data.success is true deletes
     * the row, shifts later positions and rebuilds the list. A network error or a false flag
     * leaves both the table and the list as they were.
     */
    private void deleteCardFlow(final NewCardFirst item) {
        String url = "https://service.example/hlss-app/restapi/delete_card_flow/card_id/"+item.getId();
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("DELETERESPONSE___", response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getJSONObject and getBoolean throw JSONException when the key is missing or
                    // of the wrong type; the catch below logs it, so a malformed reply also leaves
                    // local data unchanged.
                    JSONObject jObjData = jObj.getJSONObject("data");
                    boolean status = jObjData.getBoolean("success");
                    if (status){
                        // Uses its own helper on the activity context rather than the dbHelper
                        // field, and closes the database right after the delete.
                        DatabaseHelper dbHelper = new DatabaseHelper(MyCardFlow_Activity.this);
                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                        deleteTableValue(db, item);
                        db.close();
                        // Rebuilds from the table so the adapter shows the shifted positions
                        // rather than the stale list.
                        updateRecycleList();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }



            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Every request carries a basic Authorization header built by
                // Utils.getBasicAuthString.
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1.0f));
        // Runs asynchronously; onResponse is delivered later, possibly after the user has left
        // this screen.
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
    }

    public void SendLogcatMail() {

    }

    @Override
    public void syncServer() {
    }

    /**
     * Builds the side menu on each tap of the menu icon and wires each entry. Most entries start
     * another screen and finish this one. textView4 and the close controls only hide the menu.
     */
    private class DrawerMenuListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap removes the previous side_menu view, then a fresh one is inflated and added
            // over the content. Closing the menu only hides it with an animation and sets it GONE.
            if (viewControl != null && viewControl.getParent() != null) {
                ((ViewGroup) viewControl.getParent()).removeView(viewControl);
            }
            controlInflater = LayoutInflater.from(getApplicationContext());
            viewControl = controlInflater.inflate(R.layout.side_menu, null);
            // The menu is added as an extra full-size content view, so it sits over the card list
            // rather than replacing it.
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            addContentView(viewControl, layoutParamsControl);
            viewControl.setVisibility(View.VISIBLE);
            viewControl.startAnimation(animInsShow);

            // The font is loaded from assets again on every menu open and applied to all eight
            // text entries.
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/Lato-Regular.ttf");

            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            textView3 = (TextView) viewControl.findViewById(R.id.textView3);
            textView4 = (TextView) viewControl.findViewById(R.id.textView4);
            textView5 = (TextView) viewControl.findViewById(R.id.textView5);
            textView6 = (TextView) viewControl.findViewById(R.id.textView6);
            textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
            textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
            textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
            textView2.setTypeface(tf);
            textView3.setTypeface(tf);
            textView4.setTypeface(tf);
            textView5.setTypeface(tf);
            textView6.setTypeface(tf);
            textViewAbout_the_app.setTypeface(tf);
            textViewDownloadAudio.setTypeface(tf);
            textFeedback.setTypeface(tf);

            scrollTextView = (TextView) viewControl.findViewById(R.id.scrollTextView);

            scrollTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hiding only plays the hide animation and sets the view GONE; the view stays
                    // attached until the next menu tap removes it.
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);

                }
            });
            imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);

            imageViewCross.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                }
            });

            // Opens the tutorial with a "key1" extra and slides in the opposite direction from the
            // other entries. It finishes this screen without hiding the menu first.
            textView2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, TutorialActivity.class);
                    openActivity.putExtra("key1", "Login success");
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                    finish();
                }
            });

            textView3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, MYProfile_Activity.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });

            // Only hides the menu, with no navigation.
            textView4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                }
            });
            textView5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, TrainingResources_Activity.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });

            textView6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, Shuffle_Activity.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });

            textViewAbout_the_app.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, AboutTheApp_Screen.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });
            textViewDownloadAudio.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, DownloadAudio_Activity.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });
            textFeedback.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent openActivity = new Intent(MyCardFlow_Activity.this, FeedbackActivity.class);
                    startActivity(openActivity);
                    overridePendingTransition(R.anim.slide_left_out,
                            R.anim.slide_right_in);
                    finish();
                }
            });

            // Reads the premium flag from the same "MyPrefs" file as the sharedpreferences field.
            SharedPreferences appSharedPrefs = getSharedPreferences(MyPREFERENCES,
                    Activity.MODE_PRIVATE);
            goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
            // Only the exact value "yes" hides the premium button. A missing key falls back to "",
            // so the button stays visible and opens Premium_Activity.
            if (appSharedPrefs.getString("premium", "").equals("yes")) {
                goPremiumImg.setVisibility(View.GONE);
            } else {
                goPremiumImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewControl.startAnimation(animInsHide);
                        viewControl.setVisibility(View.GONE);
                        Intent openActivity = new Intent(MyCardFlow_Activity.this, Premium_Activity.class);
                        startActivity(openActivity);
                        overridePendingTransition(R.anim.slide_left_out,
                                R.anim.slide_right_in);
                        finish();


                    }
                });
            }

        }

    }
}
