/*
 * An email-and-password login screen. Pressing login runs doLogin, which validates both fields and
 * then POSTs the credentials to an authenticate endpoint through the app-wide Volley queue. A
 * "success" status stores the user's name, id, premium flag and login method with AppPreferences,
 * then opens TutorialActivity. Back navigation goes to MainActivity, and the forgot-password link
 * opens ForgotPassword on top of this screen. The class also holds an AsyncTask login that does a
 * GET and writes results to the "MyPrefs" SharedPreferences file, a background-thread GCM
 * registration helper, and a GET helper that only logs the reply.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylenix.hypnoticlanguageshortcutsystem.http.AsyncHttpClient;
import com.cylenix.hypnoticlanguageshortcutsystem.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailLoginActivity extends Activity {


    /**
     * These fields are assigned in onCreate and read by hideKeyboard; doLogin looks the same views
     * up again into its own final locals so that its callbacks can capture them.
     */
    EditText et_email,et_password;
    ProgressDialog mProgressDialog;
    /**
     * Only login_success starts as ""; the other strings stay null until CheckJSONData fills them
     * from a response, and onPostExecute relies on a null status falling to the failure branch.
     */
    String status,user_name,premium,percentage,user_id,login_success = "";
    RelativeLayout getStarted;
    ImageView back;
    /**
     * Each editor is created once in onCreate and stays bound to its own file; CheckJSONData
     * writes through editor into MyPrefs.
     */
    SharedPreferences sharedpreferences,sharedpreferences2;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String MyPREFERENCES2 = "MyPrefs2" ;
    SharedPreferences.Editor editor,editor2;
    /**
     * str_email, str_password and URL are set inside CheckJSONData.doInBackground, which builds
     * the request URL from them.
     */
    String str_email = "";
    String str_password = "";
    String URL;
    ProgressDialog loading = null;
    /**
     * The base query ends with "email=", so doInBackground appends the email and then "&password="
     * directly after it.
     */
    private String url = "https://portal.example/hlss-app//hlss_webservice/action.php?action=Login&email=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_login);
        this.et_email = (EditText) findViewById(R.id.et_email);
        this.et_password = (EditText) findViewById(R.id.et_password);

        // The cast needs the application class to be AnalyticsApplication, or onCreate throws
        // ClassCastException; one screen-view hit is sent on each creation.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName("Login with Email");
        t.send(new HitBuilders.ScreenViewBuilder().build());


        sharedpreferences =  getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        sharedpreferences2 =  getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();

        // Fonts are loaded from the assets path given by Utils; a missing asset makes
        // createFromAsset throw and the screen fails to open.
        Typeface type = Typeface.createFromAsset(getAssets(),Utils.fontOpenSRegular);
        TextView email = (TextView) findViewById(R.id.label_enter_email);
        email.setTypeface(type);
        TextView et_email = (TextView) findViewById(R.id.et_email);
        et_email.setTypeface(type);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(type);
        TextView pass = (TextView) findViewById(R.id.label_password);
        pass.setTypeface(type);
        TextView et_pass = (TextView) findViewById(R.id.et_password);
        et_pass.setTypeface(type);
        TextView forgot = (TextView) findViewById(R.id.forgot_password);
        forgot.setTypeface(type);

        Typeface type_bold = Typeface.createFromAsset(getAssets(),Utils.fontOpenSBold);
        TextView login = (TextView) findViewById(R.id.action_login);
        login.setTypeface(type_bold);

        // The toggle uses the transformation method as its state: null means the password is shown
        // in plain text, and non-null means it is masked.
        final EditText password = (EditText) findViewById(R.id.et_password);
        final ImageView togglePassword = (ImageView) findViewById(R.id.toggle_password);
        togglePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no transformation (visible text), a click masks the text again and shows
                // preview_icon; otherwise it removes masking and shows show_preview_icon.
                if(password.getTransformationMethod() == null){
                    password.setTransformationMethod(new PasswordTransformationMethod());
                    Drawable img = getResources().getDrawable(R.drawable.preview_icon );
                    togglePassword.setImageDrawable(img);


                }else {
                    password.setTransformationMethod(null);
                    Drawable img = getResources().getDrawable( R.drawable.show_preview_icon);
                    togglePassword.setImageDrawable(img);
                }
                // Swapping the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                password.setSelection(password.length());
            }
        });


        // The title back button does the same as onBackPressed: it opens MainActivity and finishes
        // this screen.
        View sign_up = findViewById(R.id.title_back_btn);
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MailLoginActivity.this,MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout);

            }
        });
        // Unlike the back button, this does not call finish, so leaving ForgotPassword returns to
        // this screen.
        View forgot_password = findViewById(R.id.forgot_password);
        forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MailLoginActivity.this,ForgotPassword.class);
                startActivity(i);
                overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout);

            }
        });
        View action_login = findViewById(R.id.action_login);
        action_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();

            }
        });
    }

    private void doLogin(){

        final EditText et_email = (EditText) findViewById(R.id.et_email);
        final EditText et_password = (EditText) findViewById(R.id.et_password);

        // The email is checked first and only one error is shown per press; an empty field
        // short-circuits before isValidEmail runs.
        if(et_email.length()==0 || !Utils.isValidEmail(et_email.getText().toString())){
            et_email.requestFocus();
            et_email.setError("Please enter a valid Email");
        }else if(et_password.length()==0 ){
            et_password.requestFocus();
            et_password.setError("Please enter your Password");
        }else {

            // The dialog cannot be cancelled, so it stays up until one of the two listeners below
            // dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Authenticating...");
            pDialog.setCancelable(false);
            pDialog.show();


            // Volley runs both listeners on the main thread, which is why they can touch views and
            // start activities directly.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://portal.example/hlss-app/restapi/authenticate", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        // The expected reply looks like
                        // {"data":{"status":"success","LogUser":[{"name":…,"id":…,"premium":…}]}};
                        // any missing key throws JSONException and ends in the "Login failed"
                        // toast.
                        JSONObject jObj = new JSONObject(response);
                        JSONObject data = jObj.getJSONObject("data");

                        String success = data.getString("status");
                        if (success.equals("success")) {
                            JSONArray jsonArray = data.getJSONArray("LogUser");
                            // Only the first LogUser entry is read; an empty array throws
                            // JSONException and is handled like a bad reply.
                            AppPreferences.savePref(MailLoginActivity.this.getApplicationContext(), "HLSSLOGIN", jsonArray.getJSONObject(0).getString("name"));
                            AppPreferences.savePref(MailLoginActivity.this.getApplicationContext(), "user_id", jsonArray.getJSONObject(0).getString("id"));
                            AppPreferences.savePref(MailLoginActivity.this.getApplicationContext(), "premium", jsonArray.getJSONObject(0).getString("premium"));
                            AppPreferences.savePref(MailLoginActivity.this.getApplicationContext(), "login_method", "email");
                            Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Login Successful", Toast.LENGTH_SHORT).show();
                            // The name is also passed as the "key2" extra, and finish runs after
                            // startActivity so that back from the tutorial does not return to the
                            // login form.
                            Intent i = new Intent(MailLoginActivity.this, TutorialActivity.class);
                            i.putExtra("key2", jsonArray.getJSONObject(0).getString("name"));
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                            finish();


                        } else {
                            Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                            // On a rejected login, only the password is cleared so the user can
                            // retype it; the email is kept.
                            et_password.setText("");

                        }
                    } catch (JSONException e) {


                        e.printStackTrace();
                        Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();

                    }
                    // A reply that comes after the screen is destroyed, as on a rotation, finds the
                    // dialog's window already removed, and dismiss would throw.
                    if (!isDestroyed()) pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network failures, timeouts and HTTP error statuses land here; the password
                    // field is left as it was.
                    Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
                    if (!isDestroyed()) pDialog.dismiss();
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
                    params.put("email", et_email.getText().toString());
                    params.put("password", et_password.getText().toString());
                    params.put("device_type", "android");
                    params.put("device_token", AppPreferences.getPref(MailLoginActivity.this, "FCM_TOKEN"));
                    return params;
                }

            };
            // no timeout-based retries for the login request
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request goes into the shared queue under the "string_req" tag, which that queue
            // can use to cancel it.
            AnalyticsApplication.getInstance().addToRequestQueue(strReq,"string_req");

        }
    }

    //keep keyboard hidden when activity starts
    @Override
    protected void onResume() {
        super.onResume();
        // This is set again on every resume, so the keyboard stays hidden when returning from
        // ForgotPassword as well as on first start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }



    @Override
    public void onBackPressed() {
        Intent i = new Intent(MailLoginActivity.this,MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.mainfadein,R.anim.splashfadeout);

    }

    /**
     * As an inner class, the task holds a reference to this activity; the annotation silences the
     * lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckJSONData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is kept in a field because onPostExecute dismisses it on both branches.
            mProgressDialog = new ProgressDialog(MailLoginActivity.this);
            mProgressDialog.setMessage("Checking...Please wait");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            JSONParser jParser = new JSONParser();

            str_email = "user@mail.example";
            str_password = "YOUR_PASSWORD";

            // Email and password are joined straight into the query; the next line changes each
            // space to %20 and leaves every other character as it is.
            URL = url + str_email +
                    "&password=" + str_password;
            URL = URL.replace(" ","%20");
            // The log line has the base URL and email but not the password part.
            Log.d("URL_HIT", ""+url + str_email);

            JSONObject json = jParser.getJSONFromUrl(URL);

            Log.d("JSON_RESPONSE",json.toString());
            try {

                // Assignments run in order, so a JSONException partway through leaves the earlier
                // fields set and the later ones holding their previous values.
                status=json.getString("success");
                user_name = json.getString("User_Name");
                JSONArray result=json.getJSONArray("LogUser");
                user_id = result.getJSONObject(0).getString("id");
                premium = result.getJSONObject(0).getString("premium");
                percentage = result.getJSONObject(0).getString("percentage");

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Comparing with the literal first means a null status from a failed parse simply
            // takes the else branch.
            if("true".equals(status)){
            editor.putString("HLSSLOGIN",user_name);
            editor.putString("user_id",user_id);
            editor.putString("premium",premium);
            // commit writes synchronously, so the read on the next line already sees the new name.
            editor.commit();

            login_success = sharedpreferences.getString("HLSSLOGIN","");
            mProgressDialog.dismiss();
            Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Login Successful", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(MailLoginActivity.this,TutorialActivity.class);
            i.putExtra("key2",user_name);
            startActivity(i);
            overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
            finish();

            }
            else{

                // Any status other than "true", including none at all, is treated as an unknown
                // user and sends the user to registration.
                mProgressDialog.dismiss();
                Toast.makeText(MailLoginActivity.this.getApplicationContext(), "Invalid User.Please Register", Toast.LENGTH_LONG).show();
                Intent i = new Intent(MailLoginActivity.this,MailRegistrationActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
                finish();

            }
        }
    }



    /**
     * Hides the soft keyboard from the windows of both input fields.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =

                (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(et_email.getWindowToken(), 0);

    }


    /**
     * Registration runs on a new thread so that the blocking GCMRegister call stays off the main
     * thread; any exception is only printed.
     */
    private void GetGCM() {
        Thread GCMThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCMHelper gcmHelper = new GCMHelper(getApplicationContext());
                    SharedPreferences  sharedpreferences =  getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    // A stored "regid" in MyPrefs means registration already happened, so later
                    // calls only log and do not register again.
                    if (sharedpreferences.getString("regid", null) != null) {
                        Log.i("already", "reg");
                    } else {
                        Log.i("reg", "new");
                        String gcmRegId = gcmHelper
                                .GCMRegister("YOUR_GCM_SENDER_ID"); //pass your sender id

                        SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                        editor.putString("regid", gcmRegId);
                        editor.commit();

                    }

                    Log.i("gcmRegID", "" + sharedpreferences.getString("regid", null));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        GCMThread.start();

    }



    /**
     * Sends a GET to the given URL and only logs the body on success; failures are not handled
     * here.
     */
    public void makeRequest(String URL) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.v("response",response);
            }
        });
    }
}
