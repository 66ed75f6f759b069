/*
 * Runs the purchase flow in a WebView and reacts to the URLs the payment site navigates through.
 * The page is opened with the user_id stored in MyPrefs. On a customize page it sets premium to
 * yes and resets MyPrefs2 to a single progress value raised by 0.10, with AUDIO set to no and CARD
 * restored. A thank-you page leads, after two seconds, to TutorialActivity with the stored login
 * name, and a cancel page closes the activity.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PaymentActivity extends Activity {
    WebView payment_webview;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES2 = "MyPrefs2";

    public static final String MyPREFERENCES = "MyPrefs";

    SharedPreferences.Editor editor;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        payment_webview = (WebView) findViewById(R.id.payment_webview);
        payment_webview.setWebViewClient(new MyCustomBrowser());
        payment_webview.getSettings().setDomStorageEnabled(true);
        payment_webview.getSettings().setJavaScriptEnabled(true);
        // Returning false from onJsPrompt leaves JavaScript prompts to the WebView's default
        // handling.
        payment_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                return false;
            }

        });
        // When no user_id is stored, Java string concatenation appends the text null.
        String url = ("http://shop.example/hlss-app/pay/?user_id=" +sharedpreferences.getString("user_id",null));
        payment_webview.loadUrl(url);

    }

    private class MyCustomBrowser extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d("hereee","hereee - "+ url);
            // onPageStarted sees every page, because links are kept in this WebView by
            // shouldOverrideUrlLoading.
            if(url.contains("customize_x.php") || url.contains("customize_1.php") )
            {
                editor.putString("premium", "yes");
                editor.commit();
                float updateProgress = 0.0f;

                SharedPreferences sharedpreferences1 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedpreferences1.edit();
                String cardsswiped = sharedpreferences1.getString("CARDSWIPED", "");
                String cards_swiped_card = sharedpreferences1.getString("CARD", "");
                // Every key in MyPrefs2 is wiped after the values are read, so only the three keys
                // written below remain.
                sharedpreferences1.edit().clear().commit();
                if(cardsswiped.length()==0) {
                    updateProgress = (float) (0 + 0.10);
                    Log.d("Update Progress",String.valueOf(updateProgress));
                }
                else if(cardsswiped.length()>0)
                {
                    // Example: a stored "0.45" becomes about 0.55; an empty value takes the branch
                    // above and gives 0.1.
                    updateProgress = (float)(Float.valueOf(cardsswiped)+0.10);
                    Log.d("Update Progress",String.valueOf(updateProgress));

                }
                // After the clear, each getString returns "", so the stored text is just the new
                // progress value.
                editor1.putString("CARDSWIPED", sharedpreferences1.getString("CARDSWIPED", "") + String.valueOf(updateProgress));
                editor1.putString("AUDIO", sharedpreferences1.getString("AUDIO", "")+ "no");
                editor1.putString("CARD",sharedpreferences1.getString("CARD", "")+cards_swiped_card);
                editor1.apply();
            }
            if (url.contains("thankyou") || url.contains("thank_you") || url.contains("thank-you")) {


                // The 2000 ms delay keeps the thank-you page visible before TutorialActivity
                // replaces this activity.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String userName = sharedpreferences.getString("HLSSLOGIN", "");
                        Intent intent = new Intent(PaymentActivity.this, TutorialActivity.class);
                        intent.putExtra("key1", userName);
                        startActivity(intent);
                        finish();
                    }
                }, 2000);
            }
            if (url.contains("cancel.php")) {
                PaymentActivity.this.finish();
            }

        }

        /**
         * Loading every link here and returning true keeps the whole flow inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
