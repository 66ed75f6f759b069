/*
 * Collects a six-field shipping address and saves it to the server for the current user. The
 * submit handler checks the fields in order, then connectivity, and only then calls
 * saveShippingDetail, which posts the trimmed fields with the stored user_id behind a
 * non-cancelable dialog. On a "success" status it sets the shipping_detail pref to "yes" and
 * finishes. Other outcomes show a toast and keep the form open.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the postal address the physical card deck is sent to (premium users), saves it on the
 * server and marks it saved with pref shipping_detail = "yes".
 */
public class Shipping_Activity extends Activity {
    /**
     * Read by the submit handler and again by getParams when Volley builds the request body.
     */
    EditText name, address, city, zip, country, phone;
    TextView submit, back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_screen);
        name = (EditText) findViewById(R.id.ship_name);
        address = (EditText) findViewById(R.id.ship_address);
        city = (EditText) findViewById(R.id.ship_city);
        zip = (EditText) findViewById(R.id.ship_zip);
        country = (EditText) findViewById(R.id.ship_country);
        phone = (EditText) findViewById(R.id.ship_phone);
        submit = (TextView) findViewById(R.id.ship_submit);
        back = (TextView) findViewById(R.id.ship_back);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first empty field is reported, in the order name, address, city, zip,
                // country, phone; spaces alone count as empty.
                if (isEmpty(name)) {
                    Toast.makeText(getApplicationContext(), "Please enter name", Toast.LENGTH_SHORT).show();
                } else if (isEmpty(address)) {
                    Toast.makeText(getApplicationContext(), "Please enter address", Toast.LENGTH_SHORT).show();
                } else if (isEmpty(city)) {
                    Toast.makeText(getApplicationContext(), "Please enter city", Toast.LENGTH_SHORT).show();
                } else if (isEmpty(zip)) {
                    Toast.makeText(getApplicationContext(), "Please enter zip code", Toast.LENGTH_SHORT).show();
                } else if (isEmpty(country)) {
                    Toast.makeText(getApplicationContext(), "Please enter country", Toast.LENGTH_SHORT).show();
                } else if (isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), "Please enter phone", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isConnected()) {
                    Toast.makeText(Shipping_Activity.this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
                } else {
                    saveShippingDetail();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back just finishes, returning to the screen that started this one without
                // saving.
                finish();
            }
        });
    }

    private static boolean isEmpty(EditText field) {
        return field.getText().toString().trim().isEmpty();
    }

    private void saveShippingDetail() {
        // Created per request and captured by both listeners, which dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(Shipping_Activity.this);
        pDialog.setMessage("Saving...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/hlss-app/restapi/save_shipping_detail", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Expects {"data":{"status":..., "message":...}}, like the other restapi replies.
                // A reply that comes after the screen is destroyed, as on a rotation, finds the
                // dialog's window already removed, and dismiss would throw.
                if (!isDestroyed()) pDialog.dismiss();
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // On success the pref is set before finishing, and the server's message or a
                    // fallback is shown.
                    if (data.getString("status").equals("success")) {
                        AppPreferences.savePref(Shipping_Activity.this, "shipping_detail", "yes");
                        Toast.makeText(Shipping_Activity.this, data.optString("message", "Shipping details saved"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Unlike the success branch, this reads "message" with getString, so a
                        // failure reply without it throws and shows the generic toast from the
                        // catch.
                        Toast.makeText(Shipping_Activity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Shipping_Activity.this, "Something went wrong on server. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed()) pDialog.dismiss();
                // Network errors show the same text as an unparseable reply.
                Toast.makeText(Shipping_Activity.this, "Something went wrong on server. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", Utils.getBasicAuthString());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The user_id comes from the pref stored at login or registration.
                params.put("user_id", AppPreferences.getPref(Shipping_Activity.this, "user_id"));
                params.put("name", name.getText().toString().trim());
                params.put("address", address.getText().toString().trim());
                params.put("city", city.getText().toString().trim());
                params.put("zip", zip.getText().toString().trim());
                params.put("country", country.getText().toString().trim());
                params.put("phone", phone.getText().toString().trim());
                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff, so a timed-out POST can be sent
        // again by the library.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide Volley queue under the "string_req" tag.
        AnalyticsApplication.getInstance().addToRequestQueue(request, "string_req");
    }
}
