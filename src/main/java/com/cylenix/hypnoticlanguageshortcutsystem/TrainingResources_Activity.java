/*
 * Shows a list of training-resource offers fetched from a web service, with a slide-in side menu
 * for moving to other screens. onCreate records an analytics screen view, starts
 * FetchAllResources, attaches a footer link to the list and wires the menu icon to
 * DrawerMenuListener. The task shows a progress dialog, posts to the service in the background and
 * filters the offers into offerlist. Back on the main thread it binds offerlist to the list
 * through LazyImageLoadAdapter and dismisses the dialog. Most menu entries start another activity
 * and finish this one, while the close controls and one entry only hide the menu.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingResources_Activity extends Activity {

    private Animation animInsShow, animInsHide;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    ImageView imageViewMenu, imageViewCross;
    LazyImageLoadAdapter adapter;
    TextView scrollTextView, textView2, textView3, textView4, textView5, textView6, textViewAbout_the_app, textViewDownloadAudio, textFeedback;
    /**
     * Target of the body-less POST in doInBackground. The reply must be a JSON object with a
     * success flag and a TrainingResources array for any offer to appear.
     */
    private static final String url = "https://app-host.example/hlss-app/hlss_webservice/action.php?action=TrainingResources";
    ProgressDialog mProgressDialog;
    ListView cards_listview;
    /**
     * Written by the background task from the reply's success flag. When it is false, no offers
     * are added and the list is bound empty.
     */
    boolean status;
    LayoutInflater controlInflater = null;
    View viewControl;
    /**
     * Filled only in doInBackground and handed to the adapter in onPostExecute. The task is
     * started once per onCreate, so an activity instance does not add the same reply twice.
     */
    private List<Train_Res_First> offerlist = new ArrayList<Train_Res_First>();
    /**
     * Scratch fields reused for each JSON entry in the loop. After the task finishes they hold the
     * values of the last entry read, whether or not that entry was kept.
     */
    String offer_name = "", image_link = "", browser_link = "", description = "", end_time = "";
    /**
     * Set per entry from the is_permanent string. Exactly "1" gives true and any other value gives
     * false.
     */
    Boolean is_permanent;
    TextView textwebsite;
    ImageView goPremiumImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_resources_screen);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Training Resources");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Permits every kind of operation on the main thread, including disk and network access.
        // The offer fetch itself still runs inside the AsyncTask.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Started before cards_listview is looked up. This works because onPostExecute, which uses
        // the list, is posted to the main thread and so cannot run until onCreate has returned.
        new FetchAllResources().execute();
        cards_listview = (ListView) findViewById(R.id.cards_listview);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.training_footer, null, false);
        // The footer is added before any adapter is set, which older platform versions require of
        // addFooterView. It then stays below the offer cards once onPostExecute binds them.
        cards_listview.addFooterView(v);
        textwebsite = (TextView)v.findViewById(R.id.textwebsite);
        textwebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-host.example"));
                startActivity(intent);
            }
        });
        // Loaded once and shared by every menu copy. The show animation plays when a menu opens
        // and the hide animation on each close path.
        animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
        animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);
        imageViewMenu = (ImageView) findViewById(R.id.imageView1);
        imageViewMenu.setOnClickListener(new DrawerMenuListener());
    }

    @Override
    protected void onDestroy() {
        // A fetch still running reaches onPostExecute later, where dismiss is then a no-op.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each click removes the previous side menu, then inflates a new one and adds it over the
     * content. Closing leaves it GONE until the next click, and the fields below always point at
     * the newest copy.
     */
    private class DrawerMenuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On the first click viewControl is still null, so nothing is removed.
            if (viewControl != null && viewControl.getParent() != null) {
                ((ViewGroup) viewControl.getParent()).removeView(viewControl);
            }
            controlInflater = LayoutInflater.from(getApplicationContext());
            viewControl = controlInflater.inflate(R.layout.side_menu, null);
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions makes the menu cover the whole window above the
            // list.
            addContentView(viewControl, layoutParamsControl);
            viewControl.setVisibility(View.VISIBLE);
            viewControl.startAnimation(animInsShow);
            // The font is loaded from assets again on each click and applied to every menu label
            // found below.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            textView3 = (TextView) viewControl.findViewById(R.id.textView3);
            textView4 = (TextView) viewControl.findViewById(R.id.textView4);
            textView5 = (TextView) viewControl.findViewById(R.id.textView5);
            textView6 = (TextView) viewControl.findViewById(R.id.textView6);
            textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
            textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
            textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
            textView2.setTypeface(typeface);
            textView3.setTypeface(typeface);
            textView4.setTypeface(typeface);
            textView5.setTypeface(typeface);
            textView6.setTypeface(typeface);
            textViewAbout_the_app.setTypeface(typeface);
            textViewDownloadAudio.setTypeface(typeface);
            textFeedback.setTypeface(typeface);
            scrollTextView = (TextView) viewControl.findViewById(R.id.scrollTextView);
            scrollTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(v.GONE);
                }
            });
            imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            imageViewCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(v.GONE);
                }
            });
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key1 extra makes TutorialActivity show a single card deck page and hide
                    // its skip button.
                    Intent intent = new Intent(TrainingResources_Activity.this, TutorialActivity.class);
                    intent.putExtra("key1", "Login success");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    finish();
                }
            });
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingResources_Activity.this, MYProfile_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Premium status here is read through AppPreferences. A non-premium user is
                    // routed to the upgrade image's click handler instead. goPremiumImg is looked
                    // up further down in this same handler, so it is already set by the time this
                    // entry can be clicked.
                    if (AppPreferences.getPref(TrainingResources_Activity.this, "premium").equals("yes")){
                        Intent intent = new Intent(TrainingResources_Activity.this, MyCardFlow_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();
                    }
                    else{
                        goPremiumImg.performClick();
                    }
                }
            });
            // This entry only closes the menu and starts no activity.
            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(v.GONE);
                }
            });
            textView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingResources_Activity.this, Shuffle_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });
            textViewAbout_the_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingResources_Activity.this, AboutTheApp_Screen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            textViewDownloadAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingResources_Activity.this, DownloadAudio_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            textFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TrainingResources_Activity.this, FeedbackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });

            // This check reads the MyPrefs file directly under the key premium. The empty default
            // makes a missing value count as non-premium.
            SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

            goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
            String premiumString = sharedPreferences.getString("premium", "");
            if (premiumString.equals("yes")) {
                // Premium users get no upgrade image, so no listener is attached to it in that
                // case.
                goPremiumImg.setVisibility(View.GONE);
            } else {
                goPremiumImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewControl.startAnimation(animInsHide);
                        viewControl.setVisibility(v.GONE);
                        // The menu is hidden first, and then this screen is finished as the
                        // premium screen opens.
                        Intent intent = new Intent(TrainingResources_Activity.this, Premium_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Runs once, started from onCreate. The dialog created in onPreExecute is the one that
     * onPostExecute and onDestroy dismiss.
     */
    public class FetchAllResources extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(TrainingResources_Activity.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new client is made for each run. The POST carries no body, because the action is
            // chosen by the query string in url.
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            try {
                Log.d("_INSIDE_FIRST_TRY_", post.toString());
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                // The whole reply body is read as a string before parsing. If the request fails,
                // the catches below only log the error, offerlist stays empty, and onPostExecute
                // still binds it.
                String responseString = EntityUtils.toString(entity);
                Log.e("response =", " " + responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    // If the success key is missing or not a boolean, JSONException is thrown and
                    // the catch skips every offer.
                    status = json.getBoolean("success");
                    if (status) {
                        JSONArray jaData = json.getJSONArray("TrainingResources");
                        // An entry that lacks any of the six keys throws, which ends the loop
                        // there. Offers added before that entry are kept.
                        for (int i = 0; i < jaData.length(); i++) {
                            JSONObject jsnobject = jaData.getJSONObject(i);
                            offer_name = jsnobject.getString("offer_name");
                            image_link = jsnobject.getString("image_link");
                            browser_link = jsnobject.getString("browser_link");
                            description = jsnobject.getString("description");
                            end_time = jsnobject.getString("end_time");
                            String permanent = jsnobject.getString("is_permanent");
                            if (permanent.equals("1")) {
                                is_permanent = true;
                            } else {
                                is_permanent = false;
                            }
                            Train_Res_First item = new Train_Res_First();
                            item.setOfferName(offer_name);
                            item.setImageLink(image_link);
                            item.setBrowserLink(browser_link);
                            item.setDescription(description);
                            item.setEndTime(end_time);
                            item.setIsPermanent(is_permanent);

                            // end_time must match this pattern and is read in the device's default
                            // time zone. The current time is formatted and parsed again with the
                            // same pattern. That way both times drop their milliseconds and share
                            // that zone before they are subtracted.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = null;
                            try {
                                date = simpleDateFormat.parse(end_time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Date currentDate = new Date();
                            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String currenttime = simpleFormat.format(currentDate);
                            Date currentTime = null;
                            try {
                                currentTime = simpleDateFormat.parse(currenttime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // An unparseable end time counts as expired
                            long difference = (date != null && currentTime != null)
                                    ? date.getTime() - currentTime.getTime() : 0;
                            // For example, an end_time two hours ahead gives a difference of
                            // 7,200,000 ms, so the offer is kept. An end time equal to now gives
                            // 0, so the offer is dropped unless is_permanent is true.
                            if (difference > 0 || is_permanent) {
                                offerlist.add(item);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after doInBackground, whether or not the fetch succeeded.
            // After any failure the list is bound with no offers, showing only the footer.
            adapter = new LazyImageLoadAdapter(TrainingResources_Activity.this, offerlist);
            cards_listview.setAdapter(adapter);
            adapter.imageLoader.clearCache();
            adapter.notifyDataSetChanged();
            // This closes the dialog opened in onPreExecute, once the list has its adapter.
            mProgressDialog.dismiss();
        }
    }
}
