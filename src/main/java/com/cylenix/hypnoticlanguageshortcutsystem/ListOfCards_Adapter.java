/*
 * Adapter for a list of coloured cards, one row per entry of color_array, each showing its
 * card_text and a lock or plus icon. Tapping an unlocked card counts the cards already in the flow
 * and looks up the flow's id in the local SQLite database. It then fills a CardDetails_First with
 * colour number position + 1 and the next position, and posts it to the server with Volley. Only
 * when the server reports success and returns a card_id is the card written to the local
 * hlss_carddetails_list table. After that, CardDetails_Activity opens for the flow and this screen
 * finishes.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOfCards_Adapter extends BaseAdapter {

    ArrayList<Integer> cardNames = new ArrayList<>();
    ArrayList<Integer> color_array = new ArrayList<>();
    HashMap<String,String> textDictValue = new HashMap<>();
    DatabaseHelper dbhelper;
    JSONObject jsonObj;
    String flowName="",card_image="";
    private ArrayList<String> card_text = new ArrayList<>();

    //From flow sub-cards
    private String subCards[] = {"imagination1", "imagination2", "imagination3","imagination4","imagination5","imagination6","imagination7",
            "need1", "need2", "need3","need4","need5","need6","need7",
            "awareness1", "awareness2", "awareness3","awareness4","awareness5","awareness6","awareness7",
            "linkage1", "linkage2", "linkage3","linkage4","linkage5","linkage6","linkage7",
            "pseudo1", "pseudo2", "pseudo3","pseudo4","pseudo5","pseudo6","pseudo7",
            "negation1", "negation2", "negation3","negation4","negation5","negation6","negation7",
            "assump1", "assump2", "assump3","assump4","assump5","assump6","assump7",
            "language1", "language2", "language3","language4","language5","language6","language7","language8","language9","language10","language11","language12","language13","language14","language15","language16","language17","language18","language19","language20","language21"
    };

    private Activity activity;
    /**
     * Caches each row's child views on the row, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder{

        ImageView ivplus1;
        TextView txtCard1;
        ImageView imageView2;
        RelativeLayout rlimgColour1;
        RelativeLayout rlImgcard1;
    }

    /**
     * The lists are read by the same position, and getCount follows color_array. So card_text, and
     * the 70-entry subCards array, must have at least as many entries as color_array. card_image
     * is passed on to the details screen.
     */
    ListOfCards_Adapter(Activity activity, ArrayList<Integer> cardNames, ArrayList<Integer> color_array,ArrayList<String> card_text,String flowName,String card_image) {

        this.activity=activity;
        this.cardNames=cardNames;
        this.color_array=color_array;
        this.card_text=card_text;
        this.flowName=flowName;
        this.card_image=card_image;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The field is replaced on every getView call; the click handler and insetFirstTable use
        // whichever instance was set last.
        dbhelper = new DatabaseHelper(activity);
        ViewHolder holder;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means a new row must be inflated; otherwise the recycled row's cached
        // holder is reused.
        if (convertView == null) {

            convertView =  inflator.inflate(R.layout.listofcards_inflator, parent, false);
            holder = new ViewHolder();
            holder.ivplus1 = (ImageView) convertView.findViewById(R.id.ivplus1);
            holder.txtCard1 = (TextView) convertView.findViewById(R.id.txtCard1);
            holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            holder.rlimgColour1 = (RelativeLayout) convertView.findViewById(R.id.rlimgColour1);
            holder.rlImgcard1 = (RelativeLayout) convertView.findViewById(R.id.rlImgcard1);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Tag the card with its sub-card name and colour it by position
        holder.rlImgcard1.setTag(subCards[position]);
        Log.d("POSITION",color_array.get(position).toString());
        // color_array holds colour resource ids; getColor resolves them to the background and to
        // the default text colour.
        holder.rlimgColour1.setBackgroundColor(activity.getResources().getColor(color_array.get(position)));
        holder.txtCard1.setTextColor(activity.getResources().getColor(color_array.get(position)));
        holder.txtCard1.setText(card_text.get(position));
        // Both branches set the icon, and the text colour is reset above, so a recycled row never
        // keeps the previous card's lock or white text; locked cards keep the card colour for
        // their text.
        if(!card_text.get(position).equals("LOCKED")){
            holder.txtCard1.setTextColor(activity.getResources().getColor(R.color.white));
            holder.ivplus1.setImageResource(R.drawable.card_plus);
        }
        else if(card_text.get(position).equals("LOCKED")){
            holder.ivplus1.setImageResource(R.drawable.lock);
        }

        holder.rlImgcard1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taps on locked cards do nothing.
                if(card_text.get(position).equals("LOCKED")){

                }
                else {
                    String imageName = (String) v.getTag();

                    // Build the sub card, placed after the flow's existing cards
                    SQLiteDatabase sqldb = dbhelper.getReadableDatabase();

                    // Starts from the number of cards already in the flow; the +1 below puts the
                    // new card after them, so a flow holding 3 cards gives the new card position
                    // 4.
                    int reorder_id = 1;
                    Cursor tableCheckCursor = sqldb.rawQuery("SELECT count(*) FROM hlss_carddetails_list WHERE card_flow_name = ?", new String[]{flowName});
                    if (tableCheckCursor.moveToFirst()) {
                        reorder_id = tableCheckCursor.getInt(0);
                    }
                    tableCheckCursor.close();

                    CardDetails_First cards = new CardDetails_First();
                    // The flow id comes from the first row whose text equals flowName.
                    Cursor cursor = sqldb.rawQuery("SELECT id FROM hlss_cardflow_list WHERE text = ?", new String[]{flowName});

                    if (cursor != null) {
                        cursor.moveToFirst();
                        String cardId = cursor.getString(cursor.getColumnIndex("id"));
                        cards.setCardFlowId(cardId);
                        cursor.close();
                    }

                    cards.setCardFlowName(flowName);
                    // The colour number is 1-based: position 0 gives "1". The same number picks
                    // the card dictionary and is sent as c_id.
                    cards.setCardColor(String.valueOf(position + 1));
                    reorder_id = reorder_id + 1;
                    cards.setPosition(reorder_id);
                    cards.setCardText(card_text.get(position));

                    addSubCard(cards, position);

                }
            }
        });


        return convertView;
    }

    @Override
    public int getCount() {

        return color_array.size();
    }

    @Override
    public Object getItem(int position) {
        return color_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal entry, so duplicate colours share an id: for entries [a,
        // b, a], position 2 gets id 0.
        return color_array.indexOf(getItem(position));
    }

    /**
     * Writes the server-confirmed card to the local table, with its card_dict derived from the
     * colour number; the database is closed afterwards.
     */
    protected void insetFirstTable(CardDetails_First cards){

        SQLiteDatabase sqldb = dbhelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("card_id",cards.getCard_id());
        values.put("card_flow_name", cards.getCardFlowName());
        values.put("card_color", cards.getCardColor());
        values.put("card_text",cards.getCardText());
        values.put("card_dict",Utils.getCardDictionary(Integer.valueOf(cards.getCardColor())));
        values.put("position",cards.getPosition());
        sqldb.insert("hlss_carddetails_list", null, values);

        sqldb.close();
    }

    /**
     * Sends the new card to the server and, on success, stores it locally and opens the flow's
     * details screen; cards and position are final so the request callbacks can read them.
     */
    private void addSubCard(final CardDetails_First cards, final int position){

        String endPoint = "create_sub_card_flow";
        String api_url = "https://api.example/hlss-app/restapi/" + endPoint;

        final ProgressDialog pDialog = new ProgressDialog(activity);
        // Showing pDialog before making http request
        pDialog.setMessage("Adding...");
        // The dialog stays up until a success, error or parse failure hides it.
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, api_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    boolean success = data.getBoolean("success");


                    // When success is false, nothing is stored and only the dialog is hidden.
                    if (success) {

                        String card_id = data.getString("card_id");
                        cards.setCard_id(card_id);

                        // The local row is written only after the server supplies card_id, so
                        // every local sub-card carries the server's id.
                        insetFirstTable(cards);

                        Toast.makeText(activity,"Card added",Toast.LENGTH_SHORT).show();

                        Intent intentcard = new Intent(activity, CardDetails_Activity.class);
                        Bundle basket = new Bundle();
                        basket.putString("keyImage", card_image);
                        basket.putString("keyText",flowName);
                        intentcard.putExtras(basket);
                        activity.startActivity(intentcard);
                        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        // A reply that comes after the screen is destroyed, as on a rotation, finds the
                        // dialog's window already removed, and dismiss would throw.
                        if (!activity.isDestroyed()) pDialog.dismiss();
                        // Finishing removes this list, leaving the details screen just started in
                        // its place.
                        activity.finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on every path through onResponse, including JSON parse errors.
                pDialog.hide();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                Log.d("Error",String.valueOf(error.getMessage()));

                // A null error message is shown as "Error null", because concatenation turns null
                // into that text.
                Toast.makeText(activity, "Error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.hide();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries the basic-auth header built by Utils.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                Log.d("PARAMS_____", cards.getCardColor() + " , " + cards.getCardText() + " , " + AppPreferences.getPref(activity, "user_id") + " , " + String.valueOf(cards.getPosition()));
                params.put("parent_id",cards.getCardFlowId());
                Log.d("CARDCOLOR___",cards.getCardColor());
                params.put("text_dict", Utils.getCardDictionary(Integer.valueOf(cards.getCardColor())));
                params.put("user_id", AppPreferences.getPref(activity, "user_id"));
                params.put("reorder_id", String.valueOf(cards.getPosition()));
                params.put("c_id", String.valueOf(position + 1));

                return params;
            }
        };

        // Adding request to request queue which calls API
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the application-wide request queue under the tag "string_req".
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
