/*
 * Lets the user edit the blank words of one card, then saves the result to the local database and
 * to the server. onCreate parses the card's JSON dictionary from the intent. It puts each blank
 * into one of up to three edit fields and the numbered lines into text views. Which blank keys are
 * read depends on whether the card color is in Utils.specialCards. The done button gets the edited
 * dictionary from saveSubCardFlow, rebuilds a display text through the EditPrefs store, updates
 * the matching SQLite row, opens the card details screen and then posts the update through
 * updateSubCard.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_CardText_Activity extends Activity {
    TextView txtfirstine, txtsecondtine, txtthirdtine;
    RelativeLayout rl_done;
    EditText et1,et2,et3;
    ImageView imageView2;
    View vfirst,vsec,vthird;
    SharedPreferences sharedpreferences;

    public static final String MyPREFERENCES = "EditPrefs";
    /**
     * Taken once in onCreate and reused on every done click. Its puts are applied after the store
     * has been cleared, so each click starts from an empty store.
     */
    SharedPreferences.Editor editor = null;
    /**
     * All start empty. With no extras, card_dict stays empty, so parsing it throws and the catch
     * leaves the layout's texts as they are.
     */
    String car_flw="",car_flw_id="",car_col="",card_edit="",card_dict="",card_text ="",card_image="";
    int count_et=0,count_txt=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_cardtext_screen);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Lifts StrictMode's thread checks, so disk or network work on the main thread, such as
        // the database update in the done handler, is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        txtfirstine = findViewById(R.id.txtfirstine);
        txtsecondtine = findViewById(R.id.txtsecondtine);
        txtthirdtine = findViewById(R.id.txtthirdtine);
        rl_done = findViewById(R.id.rl_done);
        et1=findViewById(R.id.edit_first_line);
        et2=findViewById(R.id.edit_second_line);
        et3=findViewById(R.id.edit_third_line);
        vfirst = findViewById(R.id.viewfirst);
        vsec = findViewById(R.id.viewsecond);
        vthird = findViewById(R.id.viewthird);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // card_edit is the card's current display text; together with car_flw_id it finds the
            // row that the done handler updates. card_image and card_text are only passed on to
            // CardDetails_Activity.
            car_flw_id= extras.getString("cardflw_id");
            card_edit= extras.getString("cardedit");

            car_flw = extras.getString("carflw");
            car_col = extras.getString("carcol");
            card_image = extras.getString("keyImage");
            card_text = extras.getString("keyText");
            card_dict = extras.getString("carddict");
        }
        imageView2 = findViewById(R.id.imageView2);
        // Goes to the card details screen with the image and text this screen was opened with,
        // without saving any edits; this screen is not finished.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Edit_CardText_Activity.this, CardDetails_Activity.class);
                Bundle b = new Bundle();
                b.putString("keyImage", card_image);
                b.putString("keyText", card_text);
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        try {
            // Rebuilt in the same way by saveSubCardFlow, so the keys read here are the keys
            // written back there.
            JSONObject jsonObj = new JSONObject(card_dict);
            Iterator<?> keys = jsonObj.keys();
            while( keys.hasNext() ) {
                String key = (String)keys.next();
                // car_col does not change, so every key takes the same branch: special cards keep
                // their blanks under blank1 to blank3, and other cards under blank0, blank2,
                // blank3 and blank4.
                if (Utils.specialCards.contains(car_col)) {
                    Log.d("CARCOL2___",car_col+" "+key);
                    switch (key) {
                        case "blank1":
                            et1.setText(jsonObj.getString(key));
                            // The tag records which dictionary key the field holds.
                            et1.setTag("blank1");
                            break;
                        case "blank2":
                            et2.setText(jsonObj.getString(key));
                            // A field and its divider are made visible only when the dictionary
                            // has that blank.
                            et2.setVisibility(View.VISIBLE);
                            et2.setTag("blank2");
                            vsec.setVisibility(View.VISIBLE);

                            break;
                        case "blank3":
                            et3.setText(jsonObj.getString(key));
                            et3.setVisibility(View.VISIBLE);
                            et3.setTag("blank3");
                            vthird.setVisibility(View.VISIBLE);

                            break;
                    }
                } else {
                    switch (key) {
                        case "blank0":
                            et1.setText(jsonObj.getString(key));
                            et1.setTag("blank0");
                            break;
                        case "blank2":
                            et2.setText(jsonObj.getString(key));
                            et2.setVisibility(View.VISIBLE);
                            et2.setTag("blank2");
                            vsec.setVisibility(View.VISIBLE);
                            break;
                        case "blank3":
                            et3.setText(jsonObj.getString(key));
                            et3.setVisibility(View.VISIBLE);
                            et3.setTag("blank3");
                            vthird.setVisibility(View.VISIBLE);

                            break;
                        // blank4 shares the third field with blank3. If both keys exist, the one
                        // the iterator yields later is shown, and saveSubCardFlow writes that
                        // field's text into both.
                        case "blank4":
                            et3.setText(jsonObj.getString(key));
                            et3.setVisibility(View.VISIBLE);
                            et3.setTag("blank4");
                            vthird.setVisibility(View.VISIBLE);

                            break;

                    }
                }
                // Numbered keys fill the read-only lines. Keys "2" and "3" both fill the second
                // line.
                switch (key) {
                    case "1":
                        txtfirstine.setVisibility(View.VISIBLE);
                        txtfirstine.setText(jsonObj.getString(key));
                        break;
                    case "2":
                        // For special cards, a second line moves the visible divider from the
                        // first place to the second.
                        if(Utils.specialCards.contains(car_col)){
                            vsec.setVisibility(View.VISIBLE);
                            vfirst.setVisibility(View.GONE);
                        }
                        txtsecondtine.setVisibility(View.VISIBLE);
                        txtsecondtine.setText(jsonObj.getString(key));
                        break;
                    case "3":
                        if(Utils.specialCards.contains(car_col)){
                            vsec.setVisibility(View.VISIBLE);
                            vfirst.setVisibility(View.GONE);
                        }
                        txtsecondtine.setVisibility(View.VISIBLE);
                        txtsecondtine.setText(jsonObj.getString(key));
                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        rl_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built from the edit fields alone; the same string goes to the database row and
                // to the server.
                String saved_dict = saveSubCardFlow();

                sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // The clear is applied to memory at once, so every getString below returns its
                // default "". Each key therefore ends up holding only the current field text, not
                // text from earlier clicks.
                sharedpreferences.edit().clear().apply();
                // With et1 "you can" and a first line "relax", FIRSTEDIT becomes "you can" and
                // FIRSTTEXT becomes "relax".
                editor.putString("FIRSTEDIT", sharedpreferences.getString("FIRSTEDIT", "") + et1.getText().toString());
                editor.putString("FIRSTTEXT", sharedpreferences.getString("FIRSTTEXT", "") + txtfirstine.getText().toString());
                editor.putString("SECONDEDIT", sharedpreferences.getString("SECONDEDIT", "") + et2.getText().toString());
                editor.putString("SECONDTEXT", sharedpreferences.getString("SECONDTEXT", "") + txtsecondtine.getText().toString());
                editor.putString("THIRDEDIT", sharedpreferences.getString("THIRDEDIT", "") + et3.getText().toString());
                editor.putString("THIRDTEXT", sharedpreferences.getString("THIRDTEXT", "") + txtthirdtine.getText().toString());

                editor.apply();
                CardDetails_First cardDetails_first = new CardDetails_First();
                cardDetails_first.setCardFlowName(car_flw);
                cardDetails_first.setCardColor(car_col);
                // Alternates edit text with bold fixed text. With the example above and empty
                // second and third parts, this gives "you can <b>relax</b>  <b></b>  <b></b>".
                String display_text = sharedpreferences.getString("FIRSTEDIT", "") + " <b>" + sharedpreferences.getString("FIRSTTEXT", "") + "</b> " +
                        sharedpreferences.getString("SECONDEDIT", "") + " <b>" + sharedpreferences.getString("SECONDTEXT", "") + "</b> " +
                        sharedpreferences.getString("THIRDEDIT", "") + " <b>" + sharedpreferences.getString("THIRDTEXT", "") + "</b>";
                cardDetails_first.setCardText(display_text);
                cardDetails_first.setCard_id(car_flw_id);


                // car_col must be an integer string; otherwise Integer.valueOf throws before the
                // database is touched.
                String cardDict = Utils.getCardDictionary(Integer.valueOf(car_col));
                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                HashMap<String, String> map = new Gson().fromJson(cardDict, type);
                // Replace every blank of the card dictionary with the first line text
                if (map.containsKey("blank0")) {
                    map.put("blank0", sharedpreferences.getString("FIRSTTEXT", ""));
                }
                if (map.containsKey("blank1")) {
                    map.put("blank1", sharedpreferences.getString("FIRSTTEXT", ""));
                }
                if (map.containsKey("blank2")) {
                    map.put("blank2", sharedpreferences.getString("FIRSTTEXT", ""));
                }
                if (map.containsKey("blank3")) {
                    map.put("blank3", sharedpreferences.getString("FIRSTTEXT", ""));
                }



                DatabaseHelper helper = new DatabaseHelper(Edit_CardText_Activity.this);
                SQLiteDatabase db = helper.getWritableDatabase();
                // The row is found by its old display text (card_edit) and the card id. If nothing
                // matches, update changes no rows and the flow goes on.
                String strFilter = "card_text=? AND card_id=?";
                String[] whereArgs = {card_edit, cardDetails_first.getCard_id()};
                ContentValues values = new ContentValues();
                values.put("card_flow_name", String.valueOf(cardDetails_first.getCardFlowName()));
                values.put("card_color", String.valueOf(cardDetails_first.getCardColor()));
                // Replaces the very text the filter matched on, so a later edit of this card must
                // be opened with the new text as "cardedit".
                values.put("card_text", String.valueOf(cardDetails_first.getCardText()));
                values.put("card_dict", saved_dict);
                db.update("hlss_carddetails_list", values, strFilter, whereArgs);
                db.close();


                Intent cardFlow;


                // Opens the details screen with the extras this screen received; this activity is
                // not finished.
                cardFlow = new Intent(Edit_CardText_Activity.this, CardDetails_Activity.class);
                Bundle b = new Bundle();
                b.putString("keyImage", card_image);
                b.putString("keyText", card_text);
                cardFlow.putExtras(b);
                startActivity(cardFlow);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                //call the api here
                updateSubCard(cardDetails_first, saved_dict);


            }
        });


    }

    /**
     * Returns card_dict as JSON with each blank key that already exists overwritten by its edit
     * field's text, using the same key-to-field mapping as onCreate. Keys that are not blanks are
     * kept, for example {"1":"Relax","blank0":"old"} with et1 "now" becomes
     * {"1":"Relax","blank0":"now"}. Only existing keys are replaced, so putting values while
     * iterating never adds keys. If parsing fails, it returns "{}", or the part already written if
     * a later put throws.
     */
    private String
    saveSubCardFlow() {

        JSONObject  json_dict = new JSONObject();
        try {
            json_dict = new JSONObject(card_dict);
            Iterator<?> keys = json_dict.keys();
            while( keys.hasNext() ) {
                String key = (String) keys.next();

                // Must use the same branch test as onCreate, or fields would be written under keys
                // they were not read from.
                if (Utils.specialCards.contains(car_col)) {
                    switch (key) {
                        case "blank1":
                            json_dict.put("blank1", et1.getText().toString());
                            break;
                        case "blank2":
                            json_dict.put("blank2", et2.getText().toString());
                            break;
                        case "blank3":
                            json_dict.put("blank3", et3.getText().toString());
                            break;
                    }
                } else {
                    switch (key) {
                        case "blank0":
                            json_dict.put("blank0", et1.getText().toString());
                            break;
                        case "blank2":
                            json_dict.put("blank2", et2.getText().toString());
                            break;
                        case "blank3":
                            json_dict.put("blank3", et3.getText().toString());
                            break;
                        case "blank4":
                            // Same field as blank3, matching the shared third field in onCreate.
                            json_dict.put("blank4", et3.getText().toString());
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_dict.toString();
    }

    /**
     * Posts the edited dictionary as an update of this sub card. The progress dialog is dismissed
     * whether the call succeeds, fails, or returns JSON without data.success.
     */
    private void updateSubCard (final CardDetails_First card_details, final String cardDict) {
        // Shown at once; the reply or error listener closes it.
        final ProgressDialog pDialog = new ProgressDialog(Edit_CardText_Activity.this);
        pDialog.setMessage("Adding...");
        pDialog.show();
        // Sent as a form POST with action "update", so this endpoint edits the sub card rather
        // than creating one.
        final StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/hlss-app/restapi/" + "create_sub_card_flow", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject jObj = new JSONObject(response);
                    final JSONObject data = jObj.getJSONObject("data");
                    data.getBoolean("success");
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // A reply that comes after the screen is destroyed, as on a rotation, finds the
                // dialog's window already removed, and dismiss would throw.
                if (!isDestroyed()) pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if (!isDestroyed()) pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                params.put("parent_id", card_details.getParentIdByName(card_details.getCardFlowName(), Edit_CardText_Activity.this));
                params.put("subcardid", car_flw_id);
                params.put("action", "update");
                params.put("text_dict", cardDict);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final HashMap<String, String> headers = new HashMap<>();
                // Every call carries the app's basic auth header from Utils.
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }
        };
        // Volley's default timeout, retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Runs asynchronously on the application's shared request queue, so this method returns
        // before any reply.
        AnalyticsApplication.getInstance().addToRequestQueue(request, "string_req");
    }
}
