/*
 * Drives the e-mail sign-up form: onCreate sends a screen-view hit, applies the fonts and wires
 * the register and back buttons. doRegister checks the fields in order, then posts them with an
 * auth header through the app-wide Volley queue behind a modal progress dialog. On a "success"
 * status the listener stores the returned user in AppPreferences, opens TutorialActivity and
 * finishes this screen. Any other status, a parse failure or a network error leaves the form open
 * with a toast. The dialog is created per request and is only dismissed if the activity still
 * exists.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E-mail sign-up, the counterpart of MailLoginActivity: creates the account on the server and,
 * as a login does, stores the user and opens the tutorial. Back returns to MainActivity.
 */
public class MailRegistrationActivity extends Activity {

    EditText et_name, et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_registration);

        // Runs on every onCreate, so a recreation such as a rotation sends another screen-view
        // hit.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Register with Email");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        et_name = (EditText) findViewById(R.id.reg_name);
        et_email = (EditText) findViewById(R.id.reg_email);
        et_password = (EditText) findViewById(R.id.reg_password);

        Typeface type = Typeface.createFromAsset(getAssets(), Utils.fontOpenSRegular);
        TextView title = (TextView) findViewById(R.id.reg_title);
        title.setTypeface(type);
        et_name.setTypeface(type);
        et_email.setTypeface(type);
        et_password.setTypeface(type);

        Typeface type_bold = Typeface.createFromAsset(getAssets(), Utils.fontOpenSBold);
        TextView register = (TextView) findViewById(R.id.action_register);
        register.setTypeface(type_bold);
        // The register tap only calls doRegister; nothing stops a second tap except the
        // non-cancelable dialog that doRegister shows once the fields pass.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        View back = findViewById(R.id.title_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void doRegister() {

        // Only the first failing field gets focus and an error, checked in the order name, email,
        // password; the name is trimmed, so spaces alone count as empty.
        if (et_name.getText().toString().trim().length() == 0) {
            et_name.requestFocus();
            et_name.setError("Please enter your Name");
        } else if (et_email.length() == 0 || !Utils.isValidEmail(et_email.getText().toString())) {
            et_email.requestFocus();
            et_email.setError("Please enter a valid Email");
        } else if (et_password.length() == 0) {
            et_password.requestFocus();
            et_password.setError("Please enter your Password");
        } else {

            // Not cancelable, so the user cannot dismiss it and send the form again while the
            // request is pending.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Registering...");
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://portal.example/hlss-app/restapi/register", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        // Expects {"data":{"status":..., "LogUser":[{"name","id","premium"}]}}; a
                        // missing key or an empty LogUser array throws JSONException and ends in
                        // the catch below.
                        JSONObject jObj = new JSONObject(response);
                        JSONObject data = jObj.getJSONObject("data");

                        String success = data.getString("status");
                        if (success.equals("success")) {
                            // Stored exactly as MailLoginActivity stores a login.
                            JSONArray jsonArray = data.getJSONArray("LogUser");
                            AppPreferences.savePref(MailRegistrationActivity.this.getApplicationContext(), "HLSSLOGIN", jsonArray.getJSONObject(0).getString("name"));
                            AppPreferences.savePref(MailRegistrationActivity.this.getApplicationContext(), "user_id", jsonArray.getJSONObject(0).getString("id"));
                            AppPreferences.savePref(MailRegistrationActivity.this.getApplicationContext(), "premium", jsonArray.getJSONObject(0).getString("premium"));
                            AppPreferences.savePref(MailRegistrationActivity.this.getApplicationContext(), "login_method", "email");
                            Toast.makeText(MailRegistrationActivity.this.getApplicationContext(), "Registration Successful", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(MailRegistrationActivity.this, TutorialActivity.class);
                            // The user's name travels to the tutorial as the "key2" extra.
                            i.putExtra("key2", jsonArray.getJSONObject(0).getString("name"));
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                            // Finishing removes the form from the back stack, so back from the
                            // tutorial does not return to it.
                            finish();

                        } else {
                            // The server's message is shown when present, otherwise a fallback;
                            // the form stays filled so the user can correct it and tap again.
                            Toast.makeText(MailRegistrationActivity.this.getApplicationContext(), data.optString("message", "Registration failed"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MailRegistrationActivity.this, "Something went wrong on server. Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    // A reply that comes after the screen is destroyed, as on a rotation, finds the
                    // dialog's window already removed, and dismiss would throw.
                    if (!isDestroyed()) pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure or HTTP error ends here.
                    if (!isDestroyed()) pDialog.dismiss();
                    Toast.makeText(MailRegistrationActivity.this.getApplicationContext(), "Registration failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", Utils.getBasicAuthString());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley reads these values when it builds the request body, not when the
                    // button is tapped; the name is sent trimmed, the email and password as typed.
                    params.put("name", et_name.getText().toString().trim());
                    params.put("email", et_email.getText().toString());
                    params.put("password", et_password.getText().toString());
                    params.put("device_type", "android");
                    // Sends the stored FCM_TOKEN pref as the device token.
                    params.put("device_token", AppPreferences.getPref(MailRegistrationActivity.this, "FCM_TOKEN"));
                    return params;
                }

            };
            // no timeout-based retries, so an account is never created twice
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // With a retry count of 0, a timeout goes straight to onErrorResponse; Volley delivers
            // both callbacks on the main thread, which the dialog and toasts need.
            AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
        }
    }

    //keep keyboard hidden when activity starts
    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, not only at creation, so the keyboard also stays closed when
        // returning to the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        // Does not call super: back always starts a fresh MainActivity and finishes this screen,
        // whatever activity lay below it.
        Intent i = new Intent(MailRegistrationActivity.this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
    }
}
