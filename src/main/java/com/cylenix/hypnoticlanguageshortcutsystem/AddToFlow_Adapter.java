/*
 * Binds NewCardFirst flow rows to list items, and when one is tapped, adds the card held by this
 * adapter to that flow, both on the server and in the local database. The tap handler counts the
 * cards already in hlss_carddetails_list under that flow name and looks up the flow's id. It then
 * fills a CardDetails_First whose position is that count plus one. addSubCard posts these values
 * with Volley. On a success flag it stores the returned card_id locally through insetFirstTable
 * and finishes the hosting activity. The colour passed in is always stored and sent as colour + 1.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToFlow_Adapter extends ArrayAdapter<NewCardFirst> {

    private Activity activity;
    private List<NewCardFirst> objects;

    String card_textname = "", cardNoStr;

    public class ViewHolder {
        ImageView list_image;
        TextView text_image, author_card;
        RelativeLayout relativeLayout1;
    }

    /**
     * Replaced on every getView call; the click listeners read this field when clicked, so they
     * use the helper from the most recent bind.
     */
    DatabaseHelper dbhelper;

    int color_name;

    public AddToFlow_Adapter(Activity activity, int resource, List<NewCardFirst> objects, String card_text, int card_color, String cardNoStr) {
        super(activity, resource, objects);
        this.activity = activity;
        this.objects = objects;
        this.card_textname = card_text;
        this.color_name = card_color;
        this.cardNoStr = cardNoStr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        dbhelper = new DatabaseHelper(activity);

        final NewCardFirst classInstance = getItem(position);
        // A fresh holder is used only when a new row view is inflated; for a recycled view it is
        // replaced by the one stored in the view's tag.
        ViewHolder holder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.addtoflow_inflator, parent,
                    false);

            holder.relativeLayout1 = (RelativeLayout) convertView
                    .findViewById(R.id.relativeLayout1);

            holder.list_image = (ImageView) convertView
                    .findViewById(R.id.image_card);

            holder.text_image = (TextView) convertView
                    .findViewById(R.id.text_card);

            holder.author_card = (TextView) convertView
                    .findViewById(R.id.author_card);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.d("IMAGE_TEXT", classInstance.getImage_text());
        Log.d("IMAGE_DIS", classInstance.getImage());

        holder.text_image.setText(classInstance.getImage_text());
        holder.author_card.setText(classInstance.getAuthor_text());

        // The font is loaded from assets again on every bind.
        Typeface typeface_lato = Typeface.createFromAsset(activity.getAssets(),"fonts/Lato-Regular.ttf");
        holder.text_image.setTypeface(typeface_lato);
        holder.author_card.setTypeface(typeface_lato);

        // The image string is matched against fixed values to pick a drawable. A value that
        // matches none leaves whatever image the recycled view showed before.
        if(classInstance.getImage().equals("R.drawable.icon_default")){
            holder.list_image.setImageResource(R.drawable.list_card5);
        }
        else if(classInstance.getImage().equals("5")){
            holder.list_image.setImageResource(R.drawable.list_card2);
        }
        else if(classInstance.getImage().equals("8")){
            holder.list_image.setImageResource(R.drawable.list_card5);
        }
        else if(classInstance.getImage().equals("11")){
            holder.list_image.setImageResource(R.drawable.list_card8);
        }
        else if(classInstance.getImage().equals("14")){
            holder.list_image.setImageResource(R.drawable.list_card11);
        }
        else if(classInstance.getImage().equals("4")){
            holder.list_image.setImageResource(R.drawable.list_card1);
        }
        else if(classInstance.getImage().equals("5")){
            holder.list_image.setImageResource(R.drawable.list_card2);
        }
        else if(classInstance.getImage().equals("6")){
            holder.list_image.setImageResource(R.drawable.list_card3);
        }
        else if(classInstance.getImage().equals("7")){
            holder.list_image.setImageResource(R.drawable.list_card4);
        }
        else if(classInstance.getImage().equals("9")){
            holder.list_image.setImageResource(R.drawable.list_card6);
        }
        else if(classInstance.getImage().equals("10")){
            holder.list_image.setImageResource(R.drawable.list_card7);
        }
        else if(classInstance.getImage().equals("12")){
            holder.list_image.setImageResource(R.drawable.list_card9);
        }
        else if(classInstance.getImage().equals("13")){
            holder.list_image.setImageResource(R.drawable.list_card10);
        }
        else if(classInstance.getImage().equals("15")){
            holder.list_image.setImageResource(R.drawable.list_card12);
        }
        else if(classInstance.getImage().equals("1")) {
            holder.list_image.setImageResource(R.drawable.card1);
        }
        else if(classInstance.getImage().equals("2")) {
            holder.list_image.setImageResource(R.drawable.card2);
        }
        else if(classInstance.getImage().equals("3")) {
            holder.list_image.setImageResource(R.drawable.card3);
        }

        holder.relativeLayout1.setTag(position);

        // Each bind installs a new listener, replacing the one from the view's previous row; it
        // captures this row's item and position.
        holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SQLiteDatabase db = dbhelper.getReadableDatabase();

                // The new card goes after the existing ones: a flow with 3 cards gets position 4,
                // and an empty flow gets 1.
                String Query = "SELECT count(*) FROM hlss_carddetails_list WHERE card_flow_name = ?";
                Log.d("count query - ", ""+Query);
                Cursor cursor = db.rawQuery(Query, new String[]{classInstance.getImage_text()});
                // count(*) always yields exactly one row, so moveToFirst and getInt(0) have a row
                // to read.
                cursor.moveToFirst();
                int cou = cursor.getInt(0);
                cursor.close();

                CardDetails_First card_details = new CardDetails_First();

                // The flow's id is looked up by its text, the same key used for the count; if
                // several rows share the text, the first one returned is used.
                Cursor cursor2 = db.rawQuery("SELECT id FROM hlss_cardflow_list WHERE text = ?", new String[]{classInstance.getImage_text()});

                if(cursor2!=null){
                    cursor2.moveToFirst();
                    card_details.setCardFlowId(cursor2.getString(cursor2.getColumnIndex("id")));
                    cursor2.close();
                }
                // This connection is closed before the request is sent; insetFirstTable later
                // opens its own writable connection.
                db.close();

                card_details.setCardFlowName(classInstance.getImage_text());
                // String.valueOf of an int, so the Integer.valueOf parses in insetFirstTable and
                // getParams cannot fail.
                card_details.setCardColor(String.valueOf(color_name));
                cou = cou + 1;
                card_details.setPosition(cou);
                card_details.setCardText(card_textname);

                // Runs on the main thread and returns at once; the result arrives later in the
                // Volley listeners.
                addSubCard(card_details, position);
            }
        });

        return convertView;
    }

    /**
     * Writes the local copy of the new card, using the card_id returned by the server. card_color
     * and card_dict use the same colour + 1 rule as the c_id and text_dict parameters.
     */
    protected void insetFirstTable(CardDetails_First cardDetailsFirst) {
        // With colour 2 in the holder, card_color is stored as "3" and card_dict comes from
        // Utils.getCardDictionary(3).
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("card_id", cardDetailsFirst.getCard_id());
        cv.put("card_flow_name", cardDetailsFirst.getCardFlowName());
        cv.put("card_color", String.valueOf(Integer.valueOf(cardDetailsFirst.getCardColor())+1));
        cv.put("card_text", cardDetailsFirst.getCardText());
        cv.put("card_dict", Utils.getCardDictionary(Integer.valueOf(cardDetailsFirst.getCardColor())+1));
        cv.put("position", cardDetailsFirst.getPosition());
        db.insert("hlss_carddetails_list", null, cv);

        db.close();
    }

    /**
     * Posts the new card as a form POST on the application's Volley queue, with the body from
     * getParams and a Basic Authorization header from getHeaders. Both listeners run on the main
     * thread once a reply or failure arrives. Only a reply with data.success true leads to the
     * local insert and to the activity closing.
     */
    private void addSubCard( final CardDetails_First card_details, final int position) {

        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Adding...");
        // The dialog is dismissed on every path: after a parsed response, after a JSON error, and
        // in the error listener.
        pDialog.show();

        String tag_string_req = "string_req";
        String url = "https://app-server.example/hlss-app/restapi/create_sub_card_flow";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject data = jObj.getJSONObject("data");
                    boolean success = data.getBoolean("success");
                    // When success is false, nothing is stored, no message is shown, and the list
                    // stays open once the dialog is dismissed. A missing "data" or "success" key
                    // lands in the catch below.
                    if(success){
                        // card_id must be set before insetFirstTable, which writes it to the
                        // card_id column.
                        card_details.setCard_id(data.getString("card_id"));
                        insetFirstTable(card_details);
                        // Closes the hosting list activity, returning the user to the screen that
                        // opened it.
                        activity.finish();
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
                // A reply that comes after the screen is destroyed, as on a rotation, finds the
                // dialog's window already removed, and dismiss would throw.
                if (!activity.isDestroyed()) pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage may be null; String.valueOf turns that into the text "null" for the
                // log.
                Log.d("Error", String.valueOf(error.getMessage()));
                if (!activity.isDestroyed()) pDialog.dismiss();
                Toast.makeText(activity, "Request failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }

            // Volley calls this when it builds the request body, so the values are read at send
            // time, not when the request is created.
            protected Map<String, String> getParams(){

                Map<String, String>  params = new HashMap<String, String>();
                Log.d("PARAMS_____", card_details.getCardColor() + " , "+card_details.getCardText()+" , "+AppPreferences.getPref(activity, "user_id")+" , "+String.valueOf(card_details.getPosition()));

                // The flow id found by the text lookup in the click handler.
                params.put("parent_id", card_details.getCardFlowId());
                Log.d("CARDCOLOR___", card_details.getCardColor());
                // Same colour + 1 rule as c_id below, so colour 0 is sent as
                // Utils.getCardDictionary(1).
                params.put("text_dict", Utils.getCardDictionary(Integer.valueOf(card_details.getCardColor())+1));
                params.put("user_id", AppPreferences.getPref(activity, "user_id"));
                // The count + 1 position computed in the click handler.
                params.put("reorder_id", String.valueOf(card_details.getPosition()));

                params.put("c_id", String.valueOf((Integer.valueOf(card_details.getCardColor())+1)));

                return params;
            }

        };

        // The initial timeout, the retry count and the backoff multiplier are Volley's defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, tag_string_req);

    }


}
