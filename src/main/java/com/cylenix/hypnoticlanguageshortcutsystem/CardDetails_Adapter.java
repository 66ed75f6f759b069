/*
 * Shows a drag-and-drop list of sub-cards and keeps their stored order and existence in step with
 * the list. Rows are read through mPosition, an index map that setup resets to identity whenever
 * the size may change, so notifyDataSetChanged must run after objects grows or shrinks. A drop
 * swaps two entries in objects and then swaps their position values in the hlss_carddetails_list
 * table. Tapping a row's plus icon posts a delete request, and only a successful reply removes the
 * row from the table and from objects before the list is refreshed.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropAdapter;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DragNDropListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDetails_Adapter extends ArrayAdapter<CardDetails_First> implements DragNDropAdapter{

    private Activity activity;
    /**
     * Also handed to the superclass, so swaps and removals made here change what getItem returns;
     * getCount reads its size directly.
     */
    private List<CardDetails_First> objects;
    private String label = "";
    private String card_image = "";
    private DragNDropListView listView;
    /**
     * Maps a displayed row to an index in objects; setup fills it as 0..n-1, and its length must
     * match objects.size() or getView and isEnabled index past its end.
     */
    private int[] mPosition;
    private JSONArray colorArray;
    /**
     * Drag handle identifier taken from the constructor and returned by getDragHandler.
     */
    int mHandler;


    public CardDetails_Adapter(Activity activity, int resourceId,
                               List<CardDetails_First> objects, String card_image, String label, int handler) {
        super(activity, resourceId, objects);

        this.activity = activity;
        this.objects = objects;
        this.label = label;
        this.card_image = card_image;
        this.mHandler = handler;
        // Builds the identity map before the list asks for any row.
        setup(objects.size());
    }

    public void setListView(DragNDropListView listView) {
        this.listView = listView;
    }

    public class ViewHolder {
        RelativeLayout rlImgcard1, rlimgColour1;
        TextView txtCard1;
        ImageView ivplus1;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardDetails_First listViewItem;
        // The color_array preference is read and parsed on every bind; if parsing fails the
        // exception is printed and colorArray keeps whatever it held before.
        String color_string = AppPreferences.getPref(activity, "color_array");
        try {
            colorArray = new JSONArray(color_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item comes through mPosition, so with the identity map row 2 shows objects.get(2).
        listViewItem = getItem(mPosition[position]);
        CardDetails_Adapter.ViewHolder viewHolder = new CardDetails_Adapter.ViewHolder();

        LayoutInflater inflator = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // stored in its tag, and the holder created above is then dropped.
        if (convertView == null) {

            convertView = inflator.inflate(R.layout.card_details_inflator,
                    parent, false);

            viewHolder.rlImgcard1 = (RelativeLayout) convertView.findViewById(R.id.rlImgcard1);
            viewHolder.rlimgColour1 = (RelativeLayout) convertView.findViewById(R.id.rlimgColour1);
            viewHolder.txtCard1 = (TextView) convertView.findViewById(R.id.txtCard1);
            viewHolder.ivplus1 = (ImageView) convertView.findViewById(R.id.ivplus1);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CardDetails_Adapter.ViewHolder) convertView.getTag();
        }
        viewHolder.txtCard1.setText(Html.fromHtml(listViewItem.getCardText()));
        // The typeface is loaded from assets again on each bind.
        Typeface tf = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Lato-Regular.ttf");
        viewHolder.txtCard1.setTypeface(tf);

        Log.d("COLORRRRR", listViewItem.getCardColor());
        // The card color is stored as a numeric string; Integer.valueOf turns it into the code
        // Utils.getCardColor maps to a color resource, so a non-numeric value throws
        // NumberFormatException here.
        viewHolder.rlimgColour1.setBackgroundColor(this.activity.getResources().getColor(Utils.getCardColor(Integer.valueOf(listViewItem.getCardColor()))));
        viewHolder.ivplus1.setTag(mPosition[position]);

        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position.
        viewHolder.ivplus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card id; the reply removes the entry with that id from objects.
                deleteSubCardFlow(objects.get(position).getCard_id());
            }
        });

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Enabled state is asked for the mapped index rather than the raw row.
        return super.isEnabled(mPosition[position]);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Resets the map to identity, e.g. size 3 gives {0, 1, 2}; any earlier mapping is discarded.
     */
    private void setup(int size) {
        mPosition = new int[size];
        for (int i = 0; i < size; ++i)
            mPosition[i] = i;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super.notifyDataSetChanged keeps mPosition the same length as objects
        // when the list requeries rows after a removal.
        setup(objects.size());
        super.notifyDataSetChanged();
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
    }

    @Override
    public int getDragHandler() {
        return mHandler;
    }

    @Override
    public void onItemDrop(DragNDropListView parent, View view, int startPosition,
                           int endPosition, long id) {
        // Dragging is turned off as soon as a drop arrives.
        parent.setDraggingEnabled(false);

        // startPosition and endPosition are one higher than indices in objects. Example: objects
        // [A(pos 1), B(pos 2)] with a drop from 1 to 2 becomes [B, A].
        Collections.swap(objects, startPosition-1, endPosition-1);
        SQLiteDatabase db = null;
        try{
            DatabaseHelper myDbHelper = new DatabaseHelper(getContext().getApplicationContext());
            db = myDbHelper.getWritableDatabase();
            // After the swap temp is the card that was at endPosition and temp2 the one that was
            // at startPosition; in the example B and A, so updateTablePosition gets (B, 2, A, 1)
            // and writes position 1 for B and 2 for A. The position fields in memory are not
            // changed.
            CardDetails_First temp = objects.get(startPosition - 1);
            CardDetails_First temp2 = objects.get(endPosition - 1);
            String end_card_id = temp.getCard_id();
            String start_card_id = temp2.getCard_id();
            updateTablePosition(db, end_card_id, temp.getPosition(), start_card_id, temp2.getPosition());
        }
        catch(Exception e){
            // A failure opening or writing the database is only logged; the swap in objects stays
            // in place.
            Log.d("Error", e.toString());
        }finally{
            // The database is closed even when an update throws.
            if(db != null){
                db.close();
            }
        }
    }

    // Swaps the stored positions of the two cards
    private void updateTablePosition(SQLiteDatabase db, String end_card_id, int end_card_position, String start_card_id, int start_card_position) {
        // Each update matches one row by card_id; an id with no row updates nothing.
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put("position", start_card_position);
        db.update("hlss_carddetails_list", cvUpdate,"card_id = ?", new String[]{String.valueOf(end_card_id)});

        ContentValues cvUpdate1 = new ContentValues();
        cvUpdate1.put("position", end_card_position);
        db.update("hlss_carddetails_list", cvUpdate1,"card_id = ?", new String[]{String.valueOf(start_card_id)});

        // Records in preferences that sub-card positions changed; it is set after both updates
        // whether or not they matched a row.
        AppPreferences.savePref(activity,"position_updated_sub_cards", "yes");
    }

    public void deleteSubCardFlow(String subcardid){
        // Posts the sub-card id with action delete; failures reach the empty error listener, so
        // the table and list then stay as they were.
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://cards.example/hlss-app/restapi/create_sub_card_flow", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json_temp = new JSONObject(response);
                    // getJSONObject throws JSONException when data is missing, which the catch
                    // prints, so such a reply changes nothing.
                    JSONObject json_data = json_temp.getJSONObject("data");
                    if(json_data != null){
                        // Only data.success equal to true leads to the local delete.
                        boolean delete_status = json_data.getBoolean("success");
                        if(delete_status == true){
                            DatabaseHelper hlssHelper = new DatabaseHelper(activity);
                            SQLiteDatabase db = hlssHelper.getReadableDatabase();
                            db.delete("hlss_carddetails_list","card_id= ?",new String[]{subcardid});
                            db.close();
                            // Only the first entry with that card id is removed.
                            for (int i = 0; i < objects.size(); i++) {
                                if (subcardid.equals(objects.get(i).getCard_id())) {
                                    objects.remove(i);
                                    break;
                                }
                            }
                            // Rebuilds mPosition for the shorter list before the view refreshes.
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The Authorization header carries the string built by Utils.getBasicAuthString.
                HashMap<String, String> headers = new HashMap<>();
                String auth = Utils.getBasicAuthString();
                headers.put("Authorization",auth);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Sent as form parameters of the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("subcardid",subcardid);//pass the id of the present card
                params.put("action","delete");
                return params;
            }
        };
        // Timeout, retry count and backoff use the Volley defaults.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued through the application singleton under the tag string_req, which can be used to
        // cancel it.
        AnalyticsApplication.getInstance().addToRequestQueue(strRequest, "string_req");
    }
}
