/*
 * Acts as the process-wide hub for networking, analytics and profile sync. onCreate stores the
 * instance in a static field so any class can reach it through getInstance. Every network call
 * goes through addToRequestQueue, which builds one Volley queue on first use and reuses it
 * afterwards. updateUserProfile gathers progress values from several preference stores and two
 * database JSON dumps into a form body and posts it with a Basic Authorization header. When asked,
 * it writes parts of the reply back into preferences and the card tables. The analytics tracker is
 * also created on first request and kept for later calls.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the one Volley queue every request goes through, the analytics
 * tracker, and the profile sync that pushes the locally stored progress to the server.
 */
public class AnalyticsApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static AnalyticsApplication mInstance;
    /**
     * Built on the first addToRequestQueue call rather than in onCreate.
     */
    private RequestQueue mRequestQueue;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AnalyticsApplication getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that two threads asking at the same moment cannot both see null and build
     * two trackers.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-HLSS");
        }
        return mTracker;
    }

    /**
     * The queue is built from the application context, so it outlives any activity. The tag set on
     * each request lets a group of requests be cancelled together through the queue.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    /**
     * Posts the user's progress, read from the preferences and the card tables, to the server.
     * With fetch true it also applies the reply: the user's card flows, premium, shipping_detail
     * and color_array. Without a stored user_id nothing is sent.
     */
    public void updateUserProfile(final boolean fetch) {
        // An empty stored user_id ends the sync before any database or network work starts.
        final String userId = AppPreferences.getPref(this, "user_id");
        if (userId.isEmpty()) {
            return;
        }
        final DatabaseHelper dbhelper = new DatabaseHelper(this);
        // Declared final so getParams below can return this same map when Volley builds the
        // request body.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("percentage", String.valueOf(new Utils().getTotalPercentage(this)));
        params.put("last_card", AppPreferences.getPref2(this, "CARD"));
        params.put("cards_swiped", AppPreferences.getPref2(this, "CARDSWIPED"));
        params.put("audio_profile", AppPreferences.getPrefP(this, "AUDIOPROFILE"));
        params.put("share_done", AppPreferences.getPrefSShare(this, "FROMSHARE"));
        params.put("premium", AppPreferences.getPref(this, "premium"));
        params.put("first_card_flow", AppPreferences.getPref(this, "first_card_flow"));
        params.put("card_positions", dbhelper.getCardsWithPositionsJSON());
        params.put("sub_card_positions", dbhelper.getSubCardsWithPositionsJSON());
        params.put("device_token", AppPreferences.getPref(this, "FCM_TOKEN"));
        params.put("device_type", "android");
        params.put("ip_address", String.valueOf(Utils.getIpAddress()));
        // Sent as "1" or "0". The listener below checks the local fetch flag, not anything in the
        // reply, to decide whether to apply the answer.
        params.put("fetch", fetch ? "1" : "0");

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://app-backend.example/hlss-app/restapi/update_user_profile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!fetch) {
                    return;
                }
                try {
                    // Expects data.user with premium and shipping_detail, plus data.color_array
                    // and data.user_cards. A missing key throws JSONException, and any saves that
                    // ran before it stay in place. For example, if color_array is missing, premium
                    // and shipping_detail are saved but the cards are not updated.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    JSONObject user = data.getJSONObject("user");
                    AppPreferences.savePref(getApplicationContext(), "premium", user.getString("premium"));
                    AppPreferences.savePref(getApplicationContext(), "shipping_detail", user.getString("shipping_detail"));
                    AppPreferences.savePref(getApplicationContext(), "color_array", data.getJSONArray("color_array").toString());
                    Utils.setCardData(data.getJSONArray("user_cards"), getApplicationContext());
                } catch (JSONException e) {
                    Log.d("PROFILE_ERR_", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, and nothing is retried here.
                Log.d("PROFILE_ERR_", error.toString());
            }
        }) {
            // Adds the Basic Authorization header to every profile post.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }

            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        addToRequestQueue(request, "string_req");
    }
}
