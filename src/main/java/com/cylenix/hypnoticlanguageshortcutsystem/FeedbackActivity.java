/*
 * Collects a feedback subject and message, checks them and the connection, and then posts them to
 * the feedback endpoint with the user id and device details. The click handler validates the input
 * and shows a non-cancelable progress dialog. A Volley request carries the form, and its listeners
 * report the outcome. On success, a dialog's OK button clears the form through clearForm; a
 * server-reported failure, a malformed reply or a network error shows a message and keeps the
 * text. The back button opens TutorialActivity and finishes this screen.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
    EditText subject;
    EditText message;
    TextView submit ;
    ImageView backBtn;
    View view;
    String userID ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        subject = findViewById(R.id.subject);
        message = findViewById(R.id.message);
        submit = findViewById(R.id.submit_button);
        backBtn =findViewById(R.id.back_btn);
        // Read once when the screen is created and sent as current_user_id with every submission.
        userID = AppPreferences.getPref(FeedbackActivity.this,"user_id");

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed only for validation; getParams reads the fields again untrimmed when the
                // request is sent.
                final String sub = subject.getText().toString().trim();
                final String msg = message.getText().toString().trim();
                // The checks run in order and the first failure shows a toast and sends nothing,
                // so a blank subject is reported even when the message is also blank.
                if (sub.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter subject", Toast.LENGTH_SHORT).show();
                } else if (msg.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter feedback", Toast.LENGTH_SHORT).show();
                } else if  (!Utils.isConnected()) {
                    Toast.makeText(FeedbackActivity.this, "You are not connected to the internet", Toast.LENGTH_SHORT).show();
                }   else {
                    final ProgressDialog pDialog = new ProgressDialog(FeedbackActivity.this);
                    pDialog.setMessage("Submitting...");
                    // Not cancelable, so the user cannot close it and submit again while a request
                    // is in flight.
                    pDialog.setCancelable(false);
                    pDialog.show();
                    final StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/hlss-app/restapi/user_feedback", new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                final JSONObject jObj = new JSONObject(response);
                                final JSONObject data = jObj.getJSONObject("data");
                                String status = data.getString("status");
                                // Only the exact status "success" counts as success; any other
                                // value shows the server's message. A missing data object, status
                                // or message throws JSONException and shows the generic toast
                                // instead.
                                if (status.equals("success")) {
                                    new AlertDialog.Builder(FeedbackActivity.this)
                                            .setTitle("Success")
                                            .setMessage(data.getString("message"))
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    // The form is cleared only after the user confirms
                                                    // the success dialog.
                                                    clearForm();
                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(FeedbackActivity.this, data.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(FeedbackActivity.this, "Something went wrong on server. Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                            // A reply that comes after the screen is destroyed, as on a rotation, finds the
                            // dialog's window already removed, and dismiss would throw.
                            if (!isDestroyed()) pDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure closes the dialog with a message and leaves the
                            // form as it was.
                            if (!isDestroyed()) pDialog.dismiss();
                            Toast.makeText(FeedbackActivity.this, "Request failed. Please check your connection and try again.", Toast.LENGTH_LONG).show();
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
                // Posting parameters to feedback url
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", subject.getText().toString());
                params.put("message", message.getText().toString());
                params.put("current_user_id", userID);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int widthPixel;
                int heightPixel;

                widthPixel = metrics.widthPixels;
                heightPixel = metrics.heightPixels;
                // Height comes first, so a 1080 by 1920 pixel portrait screen is sent as
                // "1920x1080".
                String screenSize = heightPixel+"x"+widthPixel;

                        params.put("screen_size", screenSize);
                        File internal_storage = new File(getFilesDir().getAbsoluteFile().toString());
                        // Bytes are turned into whole mebibytes by integer division; for example,
                        // 5,368,709,120 free bytes gives "5120".
                        String formattedFreeSpace = Long.toString(internal_storage.getFreeSpace()/(1024*1024));
                        params.put("free_internal_storage", formattedFreeSpace);
                        // Reports "yes" only when external storage is in the mounted read-write
                        // state.
                        boolean isAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        if (isAvailable) {
                            params.put("removable_storage", "yes");
                        } else {
                            params.put("removable_storage", "no");
                        }

                        params.put("processor", Build.HARDWARE);
                        params.put("app_version", "1.8 (32)");
                        params.put("os", "Android " + Build.VERSION.RELEASE);
                        params.put("device_manufacturer", Build.MANUFACTURER);
                        params.put("model_name", Build.MODEL);
                        return params;
                        }
                    };
                    // Volley's default timeout, retry count and backoff.
                    request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Adding request to  queue
                    AnalyticsApplication.getInstance().addToRequestQueue(request, "string_req");
                }

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Goes to TutorialActivity with the same key1 extra and finishes this screen, so the
            // back key does not return here.
            Intent intent = new Intent(FeedbackActivity.this, TutorialActivity.class);
            intent.putExtra("key1", "Login success");
            startActivity(intent);
            finish();

            }
        });
    }

    /**
     * Empties both fields; it is called from the success dialog's OK button.
     */
    public void clearForm() {
        subject.setText("");
        message.setText("");
    }
}
