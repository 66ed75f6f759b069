/*
 * Shows a share screen with two share buttons and a slide-in side menu. The Facebook button opens
 * a ShareDialog for a fixed link. The Twitter button first makes sure there is an active session,
 * signing in if needed, and then opens the tweet composer while a receiver waits for its upload
 * broadcast. Both success paths end in actionPostShared, which writes preference flags and
 * finishes the activity. onActivityResult hands results to the CallbackManager and the
 * TwitterAuthClient, which the share and sign-in callbacks depend on, and onDestroy unregisters
 * any receiver that is still registered.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

public class ProfileShare_Activity extends Activity
{

    SharedPreferences.Editor editor2 ,editor3 = null;

    /**
     * Side menu labels. They are bound again from each newly inflated side menu, so they always
     * point at the latest copy.
     */
    TextView textView2, textView3, textView4, textView5, textView6, textViewAbout_the_app,
             textViewDownloadAudio, textFeedback;

    /**
     * imageViewCross comes from each inflated side menu, while share_facebook and share_twitter
     * are bound once from the screen layout in onCreate.
     */
    ImageView imageViewCross, imageViewMenu, share_facebook, share_google, share_twitter;
    /**
     * The menu's Go Premium view. textView4's listener calls performClick on it for non-premium
     * users, so it relies on this being bound in the same inflation that set up textView4.
     */
    ImageView goPremiumImg;

    /**
     * The side menu currently attached to the window. It is null until the first menu tap and is
     * replaced on every later tap.
     */
    View viewControl;
    /**
     * Created only when a Twitter tap finds no active session. While it is non-null,
     * onActivityResult passes results to it, and that is how its authorize callback is reached.
     */
    TwitterAuthClient twitterAuthClient;
    SharedPreferences sharedpreferences2, sharedpreferences3;

    /**
     * Value stored under "FROMSHARE" in the SShare file, read once in onCreate. It is the empty
     * string when nothing was ever saved.
     */
    String share_screen ="";

    /**
     * Name of the preference file that holds the card keys "CARD" and "CARDSWIPED".
     */
    public static final String MyPREFERENCES2 = "MyPrefs2";
    /**
     * Name of the preference file that holds the "FROMSHARE" key.
     */
    public static final String MyPREFERENCES3 = "SShare";

    String card_number="";
    String cards_swiped="";

    LayoutInflater controlInflater = null;
    /**
     * Slide animations. The show animation runs when the menu opens and the hide animation when
     * the cross is tapped.
     */
    private Animation animInsShow, animInsHide;


    /**
     * Created in onCreate before any share tap is possible. The share dialog callback is
     * registered on it, and it only fires once onActivityResult forwards the result.
     */
    CallbackManager callbackManager;


    float updates = (float)0.00;
    /**
     * Non-null only while a receiver is registered. Every path that unregisters it sets it back to
     * null, so the null checks before unregistering hold.
     */
    BroadcastReceiver broadcastReceiver;



    /**
     * Reads stored preference values, binds the share buttons and loads the menu animations. It
     * then installs three listeners: menu, Facebook and Twitter. The share work and the menu work
     * happen later, on taps.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileshare_screen);

        // If "FROMSHARE" was never written, getString returns the default "", and that empty value
        // is what gets logged.
        sharedpreferences3 = getSharedPreferences(MyPREFERENCES3, Context.MODE_PRIVATE);
        editor3 = sharedpreferences3.edit();

        share_screen = sharedpreferences3.getString("FROMSHARE", "");
        Log.d("ShareValue", share_screen);

        sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();

        // Both card values fall back to "" when the keys are absent.
        cards_swiped = sharedpreferences2.getString("CARDSWIPED", "");
        card_number = sharedpreferences2.getString("CARD", "");

        share_facebook = (ImageView) findViewById(R.id.imageViewfb);

        callbackManager = CallbackManager.Factory.create();


        share_twitter = (ImageView) findViewById(R.id.imageViewtw_plus);


        animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
        animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imageViewMenu = (ImageView) findViewById(R.id.imageView1);


        // Menu tap handler. It rebuilds the whole side menu and its listeners on every tap instead
        // of reusing the earlier copy.
        imageViewMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each menu tap removes the previous side menu, then inflates a new one and layers
                // it over the screen content. The fields below are rebound to the newest copy.
                if (viewControl != null && viewControl.getParent() != null) {
                    ((ViewGroup) viewControl.getParent()).removeView(viewControl);
                }
                controlInflater = LayoutInflater.from(ProfileShare_Activity.this);
                viewControl = controlInflater.inflate(R.layout.side_menu, null);
                // FILL_PARENT in both directions makes the added menu cover the entire screen,
                // above the layout set in onCreate.
                ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                addContentView(viewControl, layoutParamsControl);
                viewControl.setVisibility(View.VISIBLE);
                viewControl.startAnimation(animInsShow);

                // The font is loaded from assets on every menu open and applied to all eight
                // labels.
                Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

                textView2 = (TextView) viewControl.findViewById(R.id.textView2);
                textView3 = (TextView) viewControl.findViewById(R.id.textView3);
                textView4 = (TextView) viewControl.findViewById(R.id.textView4);
                textView5 = (TextView) viewControl.findViewById(R.id.textView5);
                textView6 = (TextView) viewControl.findViewById(R.id.textView6);
                textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
                textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
                textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);

                textView2.setTypeface(myTypeface);
                textView3.setTypeface(myTypeface);
                textView4.setTypeface(myTypeface);
                textView5.setTypeface(myTypeface);
                textView6.setTypeface(myTypeface);
                textViewAbout_the_app.setTypeface(myTypeface);
                textViewDownloadAudio.setTypeface(myTypeface);
                textFeedback.setTypeface(myTypeface);

                imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);

                // Closing only runs the hide animation and sets GONE. The view stays attached
                // until the next menu tap removes it.
                imageViewCross.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v) {

                        viewControl.startAnimation(animInsHide);
                        viewControl.setVisibility(View.GONE);

                    }
                });

                // Opens the tutorial with a "key1" extra. It uses the
                // slide_left_in/slide_right_out transition, the reverse of the other entries.
                textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, TutorialActivity.class);

                        i_prem2.putExtra("key1", "Login success");
                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                        finish();

                    }
                });


                textView3.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Like most entries, this starts the target screen and then calls finish,
                        // so this activity is not left on the back stack.
                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, MYProfile_Activity.class);
                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();


                    }
                });

                textView4.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        // Only a stored "premium" value of "yes" opens the card flow. Any other
                        // value leads to Go Premium, as in the other screens' menus.
                        if (AppPreferences.getPref(ProfileShare_Activity.this,"premium").equals("yes"))
                        {
                            Intent i_prem2 = new Intent(ProfileShare_Activity.this, MyCardFlow_Activity.class);

                            startActivity(i_prem2);
                            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                            finish();
                        }
                        else
                        {
                            // Sends the tap through the Go Premium listener set below, which opens
                            // Premium_Activity. For non-premium users that listener was set during
                            // this same inflation.
                            goPremiumImg.performClick();
                        }

                    }
                });

                // The training, shuffle, about, download and feedback entries all follow one
                // pattern: start the screen, apply the slide transition, finish.
                textView5.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, TrainingResources_Activity.class);


                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    }
                });
                textView6.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, Shuffle_Activity.class);


                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    }
                });
                textViewAbout_the_app.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, AboutTheApp_Screen.class);


                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    }
                });
                textViewDownloadAudio.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, DownloadAudio_Activity.class);


                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    }
                });

                textFeedback.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {

                        Intent i_prem2 = new Intent(ProfileShare_Activity.this, FeedbackActivity.class);


                        startActivity(i_prem2);

                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    }
                });

                // The menu's Go Premium is hidden for premium users, as in the other screens' menus.
                goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
                // The premium value is read once per inflation. A change made while the menu is
                // open is only picked up on the next menu tap.
                if (AppPreferences.getPref(ProfileShare_Activity.this, "premium").equals("yes"))
                {
                    goPremiumImg.setVisibility(View.GONE);
                }
                else
                {
                    goPremiumImg.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent i_prem2 = new Intent(ProfileShare_Activity.this, Premium_Activity.class);
                            startActivity(i_prem2);
                            overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                            finish();
                        }
                    });
                }
            }
        });

        // Facebook share. Every tap builds a new dialog and a new callback registration on the
        // shared CallbackManager.
        share_facebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://training.example/app/share.php"))
                        .build();
                // AUTOMATIC mode lets the SDK choose how to show the share UI on the device.
                ShareDialog shareDialog = new ShareDialog(ProfileShare_Activity.this);
                shareDialog.show(linkContent,ShareDialog.Mode.AUTOMATIC);

                // onSuccess leads to actionPostShared. An error is only printed, and a cancel does
                // nothing, so the user stays on this screen in both cases.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
                {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {
                        actionPostShared();
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        error.printStackTrace();
                    }

                    @Override
                    public void onCancel()
                    {

                    }

                });


            }});

        // If a session already exists, the composer opens at once. Otherwise sign-in runs first,
        // and the composer only opens from the success callback.
        share_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TwitterCore.getInstance().getSessionManager().getActiveSession() != null) {
                    openSharingDialogTwitter();
                }
                else
                {
                    // A fresh client is made for each sign-in attempt. Its result comes back
                    // through onActivityResult.
                    twitterAuthClient = new TwitterAuthClient();
                    twitterAuthClient.authorize(ProfileShare_Activity.this, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> twitterSessionResult) {
                            final TwitterSession session = twitterSessionResult.data;
                            // A success result with no session data opens nothing. A failure shows
                            // the exception text as a toast.
                            if (session != null) {
                                openSharingDialogTwitter();
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            Toast.makeText(ProfileShare_Activity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });




    }


    /**
     * Shared end point for both networks. It saves "auto_share" as "no" and "FROMSHARE" as
     * "sharedone" through AppPreferences, shows a toast, and finishes the screen.
     */
    private void actionPostShared()
    {
        AppPreferences.savePref(ProfileShare_Activity.this,"auto_share","no");
        Toast.makeText(this, "Successfully Shared!", Toast.LENGTH_SHORT).show();
        AppPreferences.savePrefSShare(ProfileShare_Activity.this,"FROMSHARE","sharedone");
        finish();

    }

    /**
     * Registers the upload receiver before starting the composer, so a result broadcast that
     * arrives as soon as the composer posts is not missed.
     */
    private void openSharingDialogTwitter() {

        // Both upload actions pass the filter, but onReceive only acts on UPLOAD_SUCCESS.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        // A receiver left from an earlier tap is dropped, so only one listens.
        if (broadcastReceiver != null)
        {
            this.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // Listens for the tweet composer's upload result
        broadcastReceiver =  new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction()))
                {
                    // Unregister before actionPostShared, which finishes the activity. A failure
                    // broadcast is ignored; the receiver stays until the next tap or onDestroy.
                    context.unregisterReceiver(this);
                    broadcastReceiver = null;

                    actionPostShared();
                }

            }
        };
        // From API 33 on, the receiver is registered as not exported, so broadcasts sent by other
        // apps do not reach it. The composer runs inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            this.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.registerReceiver(broadcastReceiver, intentFilter);
        }

        // Reads the active session at call time. On the sign-in path, this method runs from the
        // authorize success callback.
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();




        // The composer opens with the link already filled in as the tweet text. The user can still
        // edit it or leave without posting.
        startActivity(new ComposerActivity.Builder(ProfileShare_Activity.this)
                .session(twitterSession)
                .text("https://training.example/app/share.php")
                .createIntent());

    }

    /**
     * The result goes to both the Facebook and Twitter objects with the same arguments. The null
     * checks matter mostly for twitterAuthClient, which only exists after a sign-in attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (callbackManager != null)
        {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (twitterAuthClient != null)
        {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Cleans up a receiver that is still registered, for example after a failure broadcast or when
     * the composer was left without posting. This runs before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null)
        {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }
}
