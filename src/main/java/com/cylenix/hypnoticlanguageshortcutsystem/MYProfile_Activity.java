/*
 * Shows the user's profile screen: a greeting, a check mark for each onboarding step (audio,
 * share, premium, card flow, shipping) and two pie progress indicators with a percentage. onCreate
 * reads several SharedPreferences files, binds views, wires row taps to other activities and
 * installs the side-menu listener. It then calls refreshUserView, which re-reads the stored flags
 * and recomputes progress. onResume calls refreshUserView again, so changes made on other screens
 * show when the user returns. Premium status gates the card flow and deck rows, and sends
 * non-premium users to the premium screen.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class MYProfile_Activity extends Activity {
    /**
     * Handles to five preference files opened in onCreate; refreshUserView re-reads from them, so
     * they must be assigned before it first runs.
     */
    SharedPreferences sharedpreferences, sharedpreferences1, sharedpreferences2, sharedpreferences3, sharedpreferences4;
    ImageView imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
    SharedPreferences.Editor editor3 = null;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editor1;
    SharedPreferences.Editor editor2, editor4;
    TextView textViewGreat, textViewshare, textViewpremium, textViewcardflow, textViewProf, textViewIntro, textViewdeck, textViewName, textViewnumber, textViewperce, textViewnextCard;
    /**
     * Preference file names as read in this class: MyPrefs2 holds AUDIO and CARDSWIPED, SShare
     * holds FROMSHARE, MyPrefs holds HLSSLOGIN, premium and shipping_detail, MyPrefsP holds
     * AUDIOPROFILE, and FirstNewCard holds FIRSTCARDFLOW.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    public static final String MyPREFERENCES3 = "SShare";
    public static final String MyPREFERENCES1 = "MyPrefs";
    public static final String MyPREFERENCES2 = "MyPrefsP";
    public static final String MyPREFERENCES4 = "FirstNewCard";
    /**
     * Created in onCreate from the application context and used by insetFirstTable to open a
     * writable database.
     */
    DatabaseHelper dbhelper;
    String share_screen = "";
    String first_card = "";

    private ArrayList<String> author_list;

    // Define Animation for Dynamic Layout
    private Animation animInsShow;
    /**
     * Slide animations for the side menu overlay. Both are loaded in onCreate before the menu icon
     * gets its listener, and every menu open and close reuses these same objects.
     */
    private Animation animInsHide;

    //Define ImageView for Side Menu
    ImageView imageViewMenu;

    //Define Layout Object for Side Menu.
    View viewControl;
    /**
     * Current side menu overlay, replaced on each menu open. The close listeners read this field
     * when they fire, so they act on whichever copy it holds at that moment.
     */
    LayoutInflater controlInflater = null;

    // Textview Audio and Share

    String audio_profile = "";
    TextView txtTutorial, txtAtext, txtTnC, txtlogout, txtHeadA;
    ImageView goPremiumImg;

    // Define TextView for Side Menu
    TextView textView2, textView3, textView4, textView5, textView6, scrollTextView, textViewAbout_the_app, textFeedback, textViewDownloadAudio;

    // Define ImageView for Side Menu
    ImageView imageViewCross;
    // Define RelativeLayout for My Profile Screen
    RelativeLayout rlAudios, rlShare, rlPremium, rlCardflow, rlDeck;
    /**
     * Cached string flags from MyPrefs. An absent key reads as an empty string, so comparisons
     * against "yes" come out false rather than failing on null.
     */
    String login_success = "";
    String premium = "";
    String shipping_detail = "";
    // Circular Progressbar
    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    /**
     * CARDSWIPED text as stored. refreshUserView parses it as a float, so it must be empty or a
     * number such as "0.3", or Float.valueOf throws NumberFormatException.
     */
    String cards_swiped = "";
    int percentage;
    /**
     * Full-progress value: update is divided by this and scaled by 100, so an update of 1.0 shows
     * 100.
     */
    float max = 1.0F;
    /**
     * Progress total, rebuilt on every refreshUserView call from zero or the swipe value and then
     * fed to both indicators.
     */
    float update = 0;
    String clicked_audio = "";

    /**
     * Reads stored flags, binds and styles views, sets check marks, wires taps, and prepares the
     * indicators and menu animations before ending with refreshUserView. The progress indicators
     * must be found before that call, since it sets their colors and values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile_screen);
        dbhelper = new DatabaseHelper(getApplicationContext());
        ////////////////////////////////Google Analytics Code/////////////////////////////////
        //////////////////////////////////To get application define in Analytics Application Class/////////
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        //////////////////////////////////Screen Name Specify in Double Quotes////////////////
        mTracker.setScreenName("My Profile");
        // Reports a screen view named My Profile once per onCreate; returning to this screen
        // through onResume sends none.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //////////////////////////////Google Analytics Code///////////////////////////////////////

        author_list = new ArrayList<String>();

        author_list.add("By Alan Brooks");
        author_list.add("By Peter Collins");
        author_list.add("By Martin Grey");

        ///////////new card first qwipe data/////////////

        sharedpreferences4 = getSharedPreferences(MyPREFERENCES4, Context.MODE_PRIVATE);
        editor4 = sharedpreferences4.edit();
        first_card = sharedpreferences4.getString("FIRSTCARDFLOW", "");

        ///////////////////////////////////////


        sharedpreferences1 = getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);
        editor1 = sharedpreferences1.edit();
        // Login value shown after "Hi " in the greeting and passed to the tutorial screen; an
        // empty value leaves the greeting as just "Hi ".
        login_success = sharedpreferences1.getString("HLSSLOGIN", "");
        premium = sharedpreferences1.getString("premium", "");
        shipping_detail = sharedpreferences1.getString("shipping_detail", "");


        ///////////////////////////////////////////////////////////////////////////////////
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        clicked_audio = sharedpreferences.getString("AUDIO", "");

        sharedpreferences3 = getSharedPreferences(MyPREFERENCES3, Context.MODE_PRIVATE);
        editor3 = sharedpreferences3.edit();
        share_screen = sharedpreferences3.getString("FROMSHARE", "");
        Log.d("ShareValue", share_screen);

        sharedpreferences2 = getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();
        // Any non-empty AUDIOPROFILE marks the audio step done for the check mark, while the
        // progress bonus in refreshUserView needs the exact value "audio" from getPrefP.
        audio_profile = sharedpreferences2.getString("AUDIOPROFILE", "");

        ///////////////////////////fonts////////////////////////
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato-Light.ttf");
        Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

        //Relative Layout
        rlAudios = (RelativeLayout) findViewById(R.id.rlAudios);
        rlShare = (RelativeLayout) findViewById(R.id.rlShare);
        rlPremium = (RelativeLayout) findViewById(R.id.rlPremium);
        rlCardflow = (RelativeLayout) findViewById(R.id.rlCardflow);
        rlDeck = (RelativeLayout) findViewById(R.id.rlDeck);

        ///////////////ImageView//////////////////////////
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView8 = (ImageView) findViewById(R.id.imageView8);
        goPremiumImg = (ImageView) findViewById(R.id.goPremiumImg);


        //TextViews

        textViewnumber = (TextView) findViewById(R.id.textViewnumber);
        textViewperce = (TextView) findViewById(R.id.textViewperce);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewGreat = (TextView) findViewById(R.id.textViewGreat);
        textViewProf = (TextView) findViewById(R.id.textViewProf);
        textViewIntro = (TextView) findViewById(R.id.textViewIntro);
        textViewshare = (TextView) findViewById(R.id.textViewshare);
        textViewpremium = (TextView) findViewById(R.id.textViewpremium);
        textViewcardflow = (TextView) findViewById(R.id.textViewcardflow);
        textViewdeck = (TextView) findViewById(R.id.textViewdeck);
        //Set Font to All Views of Screen

        textViewnumber.setTypeface(tf);
        textViewperce.setTypeface(tf);
        textViewName.setTypeface(tf1);
        textViewGreat.setTypeface(tf1);


        textViewProf.setTypeface(tf1);
        textViewIntro.setTypeface(tf1);
        textViewshare.setTypeface(tf1);
        textViewpremium.setTypeface(tf1);
        textViewcardflow.setTypeface(tf1);
        textViewdeck.setTypeface(tf1);
        textViewName.setText("Hi " + login_success);

        // Check marks are only ever switched to right_profile, here and in refreshUserView, and
        // never back. A flag that turns off keeps its mark until the activity is recreated.
        if (premium.equals("yes")) {
            imageView6.setImageResource(R.drawable.right_profile);

        }
        if (AppPreferences.getPref(MYProfile_Activity.this, "first_card_flow").equals("yes")) {
            imageView7.setImageResource(R.drawable.right_profile);
        }
        if (audio_profile.length() > 0) {
            imageView4.setImageResource(R.drawable.right_profile);
        }
        // The share step counts as done only when FROMSHARE has any value and auto_share is not
        // "yes".
        if (share_screen.length() > 0 && !AppPreferences.getPref(MYProfile_Activity.this, "auto_share").equals("yes")) {

            imageView5.setImageResource(R.drawable.right_profile);
        }
        if (shipping_detail.equals("yes")) {
            imageView8.setImageResource(R.drawable.right_profile);
        }


        // Opens the tutorial with the login value as the "start" extra. This screen stays on the
        // back stack, and the slide animations run in the opposite direction to the other rows.
        rlAudios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(MYProfile_Activity.this, TutorialActivity.class);
                myIntent.putExtra("start", login_success);
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(MYProfile_Activity.this, ProfileShare_Activity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        // Uses the cached premium field, which refreshUserView refreshes, so a tap from a premium
        // user does nothing.
        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!premium.equals("yes")) {
                    Intent myIntent = new Intent(MYProfile_Activity.this, Premium_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                }
            }
        });

        // Premium users go to the card flow and can come back here. Others go to the premium
        // screen, and this activity finishes, so Back from there does not land here.
        rlCardflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppPreferences.getPref(MYProfile_Activity.this, "premium").equals("yes")) {
                    Intent myIntent = new Intent(MYProfile_Activity.this, MyCardFlow_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                } else {
                    Intent myIntent = new Intent(MYProfile_Activity.this, Premium_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            }
        });

        // Three outcomes: a non-premium user gets the premium screen and this one finishes; a
        // premium user without shipping_detail "yes" gets the shipping screen; a premium user with
        // shipping done gets no response.
        rlDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppPreferences.getPref(MYProfile_Activity.this, "premium").equals("yes")) {

                    if (AppPreferences.getPref(MYProfile_Activity.this, "shipping_detail").equals("yes")) {
                    } else {

                        Intent myIntent = new Intent(MYProfile_Activity.this, Shipping_Activity.class);
                        startActivity(myIntent);
                        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    }

                } else {
                    Intent myIntent = new Intent(MYProfile_Activity.this, Premium_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            }
        });
        // Right Arrow Code

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow repeats the card flow row's routing, including finishing this
                // screen for non-premium users.
                if (AppPreferences.getPref(MYProfile_Activity.this, "premium").equals("yes")){
                    Intent myIntent = new Intent(MYProfile_Activity.this, MyCardFlow_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                }else {
                    Intent myIntent = new Intent(MYProfile_Activity.this, Premium_Activity.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }


            }
        });


        // Two pie-style indicators share one value. They start in pale colors, and refreshUserView
        // darkens them once any swipe value is stored.
        mProgressIndicator1 = (ProgressIndicator) findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (ProgressIndicator) findViewById(R.id.determinate_progress_indicator2);
        mProgressIndicator1.setForegroundColor(Color.parseColor("#c1e6e7"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#c1e6e7"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#a7dcdd"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#a7dcdd"));
        mProgressIndicator2.setPieStyle(true);

        // These must be loaded before the menu listener below can run, since each menu open and
        // close starts one of them.
        animInsShow = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_show);
        animInsHide = AnimationUtils.loadAnimation(this, R.anim.popup_righttoleft_hide);


        // Installs a thread policy that permits everything, so work on this main thread passes
        // StrictMode checks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);
        imageViewMenu = (ImageView) findViewById(R.id.imageView1);

        imageViewMenu.setOnClickListener(new DrawerMenuListener());

        // Writes CARDSWIPED back with its current value, so a missing key is stored as an empty
        // string, which refreshUserView treats as zero progress.
        editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", ""));
        editor.apply();
        // Runs once here and again from onResume right after, because the lifecycle calls onResume
        // after onCreate.
        refreshUserView();
    }

    /**
     * Re-reads the flags each time the screen comes to the front, so steps finished on other
     * screens show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserView();
    }

    /**
     * Rebuilds the check marks and the progress from stored values. Progress starts from the
     * parsed CARDSWIPED number, or zero if it is empty. It adds 0.05 each for audio and share and
     * 0.1 each for premium and first card flow, so the bonuses alone reach at most 0.3.
     */
    private void refreshUserView() {
        audio_profile = sharedpreferences2.getString("AUDIOPROFILE", "");
        if (audio_profile.length() > 0) {
            imageView4.setImageResource(R.drawable.right_profile);
        }
        share_screen = sharedpreferences3.getString("FROMSHARE", "");
        if (share_screen.length() > 0 && !AppPreferences.getPref(MYProfile_Activity.this, "auto_share").equals("yes")) {

            imageView5.setImageResource(R.drawable.right_profile);
        }
        premium = sharedpreferences1.getString("premium", "");
        if (premium.equals("yes")) {
            imageView6.setImageResource(R.drawable.right_profile);

        }

        shipping_detail = sharedpreferences1.getString("shipping_detail", "");
        if (shipping_detail.equals("yes")) {
            imageView8.setImageResource(R.drawable.right_profile);
        }
        if (AppPreferences.getPref(MYProfile_Activity.this, "first_card_flow").equals("yes")) {
            imageView7.setImageResource(R.drawable.right_profile);
        }
        // Darker colors are applied only when a swipe value exists. With no value the indicators
        // keep their pale colors, even if bonuses raise the total.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        if (cards_swiped.length() == 0) {
            update = 0;
        } else {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#83d0d0"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#3abfc0"));
            update = Float.valueOf(cards_swiped);
        }
        // The bonus checks read through AppPreferences and need exact values ("audio",
        // "sharedone", "yes"). These can differ from the looser checks that set the check marks
        // above.
        if (AppPreferences.getPrefP(MYProfile_Activity.this, "AUDIOPROFILE").equals("audio")) {
            update = update + (float) 0.05;
        }
        if (AppPreferences.getPrefSShare(MYProfile_Activity.this, "FROMSHARE").equals("sharedone")) {
            update = update + (float) 0.05;
        }
        if (AppPreferences.getPref(MYProfile_Activity.this, "premium").equals("yes")) {
            update = update + (float) 0.1;
        }
        if (AppPreferences.getPref(MYProfile_Activity.this, "first_card_flow").equals("yes")) {
            update = update + (float) 0.1;
        }
        // Example: CARDSWIPED "0.3" plus premium gives an update near 0.4, about 40 percent. The
        // int cast drops the fraction, so a float total just under a whole percent shows one less.
        // Totals above 1.0 show values over 100.
        percentage = (int) ((update / max) * 100);
        mProgressIndicator1.setValue(update);
        mProgressIndicator2.setValue(update);
        // Only the number text changes here; textViewperce keeps whatever its layout sets.
        textViewnumber.setText(String.valueOf(percentage));
    }


    // Builds the row values for a first card; the row itself is not inserted.
    protected void insetFirstTable(NewCardFirst model) {
        // Opens a writable handle and closes it before returning. The ContentValues map image,
        // text, author and position from the model's getters.
        SQLiteDatabase myWritableDb = dbhelper.getWritableDatabase();

        ContentValues valuesData = new ContentValues();
        valuesData.put("image", model.getImage());
        valuesData.put("text", model.getImage_text());
        valuesData.put("author", model.getAuthor_text());
        valuesData.put("position", model.getPosition());

        myWritableDb.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Side menu controller: each tap on the menu icon builds the overlay, styles its items, and
     * wires them to close the menu, open another screen or start the premium flow.
     */
    private class DrawerMenuListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every tap removes the previous side menu, then inflates a fresh one and adds it over
            // the screen. Closing only sets it GONE, so one hidden copy stays in the view tree
            // until the next open, and the fields below always point at the newest copy.
            if (viewControl != null && viewControl.getParent() != null) {
                ((ViewGroup) viewControl.getParent()).removeView(viewControl);
            }
            // Inflated with no parent, so addContentView supplies full-screen layout params and
            // places the menu above the profile content.
            controlInflater = LayoutInflater.from(getApplicationContext());
            viewControl = controlInflater.inflate(R.layout.side_menu, null);
            ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(viewControl, layoutParamsControl);
            viewControl.setVisibility(View.VISIBLE);

            // Plays the right-to-left show animation, the same object used by every later open.
            viewControl.startAnimation(animInsShow);

            // Regular-weight font for all eight menu labels, loaded again on each open.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

            textView2 = (TextView) viewControl.findViewById(R.id.textView2);
            textView3 = (TextView) viewControl.findViewById(R.id.textView3);
            textView4 = (TextView) viewControl.findViewById(R.id.textView4);
            textView5 = (TextView) viewControl.findViewById(R.id.textView5);
            textView6 = (TextView) viewControl.findViewById(R.id.textView6);
            textViewAbout_the_app = (TextView) viewControl.findViewById(R.id.textViewAbout_the_app);
            textViewDownloadAudio = (TextView) viewControl.findViewById(R.id.textViewDownloadAudio);
            textFeedback = (TextView) viewControl.findViewById(R.id.textFeedback);
            textView2.setTypeface(tf);
            textView3.setTypeface(tf);
            textView4.setTypeface(tf);
            textView5.setTypeface(tf);
            textView6.setTypeface(tf);
            textViewAbout_the_app.setTypeface(tf);
            textViewDownloadAudio.setTypeface(tf);
            textFeedback.setTypeface(tf);

            // Tapping the scroll area, the cross or textView3 hides the menu without leaving this
            // screen.
            scrollTextView = (TextView) viewControl.findViewById(R.id.scrollTextView);
            scrollTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                }
            });


            imageViewCross = (ImageView) viewControl.findViewById(R.id.imageViewCross);
            textView2 = (TextView) viewControl.findViewById(R.id.textView2);

            imageViewCross.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                }
            });


            // Opens the tutorial with a fixed "key1" extra instead of the "start" extra that the
            // audio row sends, and finishes this screen.
            textView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(MYProfile_Activity.this, TutorialActivity.class);
                    mainIntent.putExtra("key1", "Login success");
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    finish();

                }
            });

            textView3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    viewControl.startAnimation(animInsHide);
                    viewControl.setVisibility(View.GONE);
                }
            });


            textView4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Premium users go to the card flow. Others are routed through goPremiumImg,
                    // which by the time of the tap refers to the menu's own image assigned below.
                    if (AppPreferences.getPref(MYProfile_Activity.this, "premium").equals("yes")) {

                        Intent mainIntent = new Intent(MYProfile_Activity.this, MyCardFlow_Activity.class);
                        MYProfile_Activity.this.startActivity(mainIntent);
                        MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();

                    } else {
                        // performClick runs that image's listener, which hides the menu, opens the
                        // premium screen and finishes this one.
                        goPremiumImg.performClick();
                    }

                }
            });


            // This and the remaining items each open their own screen and finish this activity, so
            // Back from there does not return to the profile.
            textView5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent mainIntent = new Intent(MYProfile_Activity.this, TrainingResources_Activity.class);
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();

                }
            });

            textView6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(MYProfile_Activity.this, Shuffle_Activity.class);
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();

                }
            });

            textViewAbout_the_app.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(MYProfile_Activity.this, AboutTheApp_Screen.class);
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });


            textViewDownloadAudio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(MYProfile_Activity.this, DownloadAudio_Activity.class);
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });






            // None of these navigation items hides the menu first; finishing the activity takes
            // the overlay away with the screen.
            textFeedback.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(MYProfile_Activity.this, FeedbackActivity.class);
                    MYProfile_Activity.this.startActivity(mainIntent);
                    MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                    finish();
                }
            });


            // Reads MyPrefs afresh on each open, so a premium status stored since onCreate hides
            // the go-premium image.
            SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES1, Context.MODE_PRIVATE);
            goPremiumImg = (ImageView) viewControl.findViewById(R.id.goPremiumImg);
            if (sharedpreferences.getString("premium", "").equals("yes")) {
                goPremiumImg.setVisibility(View.GONE);
            } else {
                // Only non-premium users get this listener; for premium users the image is hidden
                // and has none.
                goPremiumImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewControl.startAnimation(animInsHide);
                        viewControl.setVisibility(View.GONE);
                        Intent mainIntent = new Intent(MYProfile_Activity.this, Premium_Activity.class);
                        MYProfile_Activity.this.startActivity(mainIntent);
                        MYProfile_Activity.this.overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                        finish();
                    }
                });
            }


        }
    }
}
