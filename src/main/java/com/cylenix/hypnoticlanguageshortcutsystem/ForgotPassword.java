/*
 * Runs a two-step password reset against a REST service. Step one checks the typed email and posts
 * it to the forgot_password endpoint; a reply whose status is not "failure" hides the step_1
 * layout and shows step_2. Step two posts the same email, a four-character token and a new
 * password to reset_password, and a "success" reply leads to MailLoginActivity once the user taps
 * OK. The visibility of step_1 and step_2 is the only state the steps share besides the email
 * field, and the back button reads it to step back or close the screen. Both requests send an
 * Authorization header from Utils, block input with a progress dialog and allow one retry.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // The regular and bold faces are applied to the views of both steps here, so step two is
        // already styled before it is first shown.
        Typeface tf = Typeface.createFromAsset(getAssets(), Utils.fontOpenSRegular);
        ((TextView)(findViewById(R.id.forgot_password_text))).setTypeface(tf);
        ((TextView)(findViewById(R.id.et_email))).setTypeface(tf);

        Typeface tf_bold = Typeface.createFromAsset(getAssets(), Utils.fontOpenSBold);
        ((TextView)(findViewById(R.id.action_next))).setTypeface(tf_bold);
        ((TextView)(findViewById(R.id.label_check_token))).setTypeface(tf);
        ((TextView)(findViewById(R.id.et_token))).setTypeface(tf);
        ((TextView)(findViewById(R.id.et_password))).setTypeface(tf);
        ((TextView)(findViewById(R.id.action_reset_password))).setTypeface(tf_bold);

        findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToken();
            }
        });
        findViewById(R.id.action_reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // step_1 is GONE only while step two is showing, so back first returns to the
                // email step; on step one it closes the screen.
                if (findViewById(R.id.step_1).getVisibility() == View.GONE){
                    findViewById(R.id.step_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.step_2).setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });

        final EditText et_password = (EditText)findViewById(R.id.et_password);
        findViewById(R.id.toggle_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation means the password shows as plain text, so each tap
                // switches between masked and plain.
                if (et_password.getTransformationMethod() == null) {
                    et_password.setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    et_password.setTransformationMethod(null);
                }
                // Moving the selection to the text length keeps the cursor after the last
                // character once the transformation changes.
                et_password.setSelection(et_password.length());
            }
        });
    }

    /**
     * Validates the email, then posts it; the method returns at once and the outcome is handled in
     * the listeners.
     */
    private void sendToken() {
        final EditText et_email = (EditText)findViewById(R.id.et_email);
        // The length check runs first, so an empty field is rejected without calling
        // Utils.isValidEmail; the error shows on the field and nothing is sent.
        if (et_email.length() == 0 || !Utils.isValidEmail(et_email.getText().toString())) {
            et_email.requestFocus();
            et_email.setError("Please enter a valid Email");
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(ForgotPassword.this);
        pDialog.setMessage("Sending Token...");
        // The dialog cannot be cancelled, so input stays blocked until one of the two listeners
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://training-service.example/hlss-app/restapi/forgot_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be an object with a "data" object holding "status" and
                    // "message"; a missing key or a non-JSON body throws JSONException, which is
                    // only logged, leaving the screen on step one with no message.
                    JSONObject jObjResult = new JSONObject(response);
                    JSONObject jObj = jObjResult.getJSONObject("data");
                    // Only the exact status "failure" keeps the user on step one; any other status
                    // moves to step two.
                    if(jObj.getString("status").equals("failure")) {
                        new AlertDialog.Builder(ForgotPassword.this)
                                .setTitle("Error")
                                .setMessage(jObj.getString("message"))
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .show();
                    } else {
                        findViewById(R.id.step_1).setVisibility(View.GONE);
                        findViewById(R.id.step_2).setVisibility(View.VISIBLE);
                        Toast.makeText(ForgotPassword.this, jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that comes after the screen is destroyed, as on a rotation, finds the
                // dialog's window already removed, and dismiss would throw.
                if (!isDestroyed()) pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            // A timeout, a network error or an HTTP error status ends here once the retry is used
            // up, and the screen stays on the current step.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed()) pDialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Request failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", Utils.getBasicAuthString());
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The email is read when Volley builds the request body, so the text the field
                // holds at that moment is what gets sent.
                params.put("email", et_email.getText().toString());
                return params;
            }
        };
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // The second argument allows one retry, so a request can go out twice; with Volley's
        // defaults of 2500 ms and a multiplier of 1, the retry waits up to 5000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        // Queued on the app-wide queue held by AnalyticsApplication under the tag "string_req",
        // which resetPassword uses too.
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Checks the token and password, then posts them with the email; the email field still holds
     * the step-one address because hiding step_1 does not clear it.
     */
    private void resetPassword() {
        final EditText et_email = (EditText)findViewById(R.id.et_email);
        final EditText et_token = (EditText)findViewById(R.id.et_token);
        final EditText et_password = (EditText)findViewById(R.id.et_password);
        // The token must be exactly four characters: "123" and "12345" are rejected, and the
        // content is not checked, so "ab c" passes.
        if (et_token.getText().toString().length() != 4) {
            et_token.requestFocus();
            et_token.setError("Please enter a valid Token");
            return;
        }
        // Any non-empty password is accepted, even a single space.
        if (et_password.getText().toString().length() == 0) {
            et_password.requestFocus();
            et_password.setError("Please enter a password");
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(ForgotPassword.this);
        pDialog.setMessage("Updating Password...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://training-service.example/hlss-app/restapi/reset_password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObjResult = new JSONObject(response);
                    JSONObject jObj = jObjResult.getJSONObject("data");
                    // Here only the exact status "success" counts, and the text is read from the
                    // key "Message" with a capital M; a reply without that key throws
                    // JSONException before any dialog or toast shows.
                    if(jObj.getString("status").equals("success")) {
                        new AlertDialog.Builder(ForgotPassword.this)
                                .setTitle("Success")
                                .setMessage(jObj.getString("Message"))
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Finishing after starting the login screen drops this
                                        // screen from the back stack, and the override applies the
                                        // fade animations to that switch.
                                        Intent intent = new Intent(ForgotPassword.this, MailLoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                                    }
                                }).show();
                    } else {
                        // Any other status keeps step two open and shows the server's text, so the
                        // user can correct the token or password.
                        Toast.makeText(ForgotPassword.this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a parse error, so each reply closes the
                // dialog while the screen still exists.
                if (!isDestroyed()) pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed()) pDialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Request failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Authorization", Utils.getBasicAuthString());
                return params;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", et_email.getText().toString());
                params.put("new_password", et_password.getText().toString());
                params.put("token", et_token.getText().toString());
                return params;
            }
        };
        int socketTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Same one-retry policy as sendToken; a retried POST sends the same token and password
        // again.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        AnalyticsApplication.getInstance().addToRequestQueue(strReq, "string_req");
    }
}
