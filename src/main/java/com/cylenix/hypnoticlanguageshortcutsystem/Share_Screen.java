/*
 * Shows a screen that shares a link through a Facebook share dialog or a Twitter tweet composer,
 * and counts down a 24-hour window on a progress indicator. On its first display it stores a start
 * time in AppPreferences. On later displays it turns the elapsed time into whole hours left and
 * maps them to a fill level in updateProgress. A completed share (actionPostShared), or the
 * countdown reaching zero, writes FROMSHARE into the "SShare" preferences. Either way the code
 * then rewrites the CARDSWIPED progress in "MyPrefs2" with 0.05 added and starts
 * ImaginationMainActivity with a "share" extra. The countdown only runs while FROMSHARE is still
 * empty.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Share_Screen extends Fragment
{

    ImageView share_facebook;
    ImageView share_twitter;
    /**
     * Editor for the "SShare" preferences; both share paths write FROMSHARE through it and commit
     * synchronously.
     */
    SharedPreferences.Editor editor= null;
    /**
     * Holds FROMSHARE as read back right after a write; updateProgress compares it with
     * "sharedone".
     */
    String share_screen="";
    public static final String MyPREFERENCES = "SShare";

    SharedPreferences sharedpreferences;

    public static final String MyPREFERENCES2 = "MyPrefs2" ;
    SharedPreferences sharedpreferences2;
    SharedPreferences.Editor editor2;
    /**
     * CARDSWIPED as read once in onCreateView: either empty or a float in string form, which the
     * share paths parse and raise by 0.05.
     */
    String cards_swiped ="";
    TextView textViewNumber;
    TextView textViewHours;
    String card_number="";

    /**
     * Progress value written back to CARDSWIPED; it starts at 0, so with no saved progress it
     * becomes 0.05.
     */
    float updates =0.0f;

    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private SharedPreferences mPrefs;

    TextView textView2;
    TextView textView3;

    Share_ProgressIndicator mProgressIndicator1;
    Share_ProgressIndicator mProgressIndicator2;
    float max = 1.0f;

    boolean threadRunning = false;
    BroadcastReceiver broadcastReceiver;
    String FILENAME = "AndroidSSO_data";

    private Context context;
    /**
     * Whole hours left in the 24-hour window, as a string; it stays "24" until more than 60
     * minutes have passed.
     */
    String accessTime= "24";

    public Share_Screen()
    {


    }   public static Share_Screen newInstance(String text) {

// Puts the given text into the fragment arguments under "msg"; arguments survive re-creation of
// the fragment, unlike constructor parameters.
Share_Screen f = new Share_Screen();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.share_screen, container, false);

        // The Twitter receiver is registered with and unregistered from this context, and it is
        // also the one passed to AppPreferences.
        context = container.getContext();
        share_facebook = (ImageView) view.findViewById(R.id.imageView1);


        share_twitter = (ImageView) view.findViewById(R.id.imageViewtw_plus);


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor= sharedpreferences.edit();


        sharedpreferences2 = getActivity().getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();

        // Read once here; the share handlers later work from these copies, not from fresh reads.
        cards_swiped =sharedpreferences2.getString("CARDSWIPED", "");
        card_number =sharedpreferences2.getString("CARD", "");

        Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");

        Typeface typeface_new = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");

        textViewNumber = (TextView)  view.findViewById(R.id.textViewNumber);
        textViewHours = (TextView)  view.findViewById(R.id.textViewHours);

        textView2= (TextView)  view.findViewById(R.id.textView2);
        textView3= (TextView)  view.findViewById(R.id.textView3);

        textViewNumber.setTypeface(typeface1);
        textViewHours.setTypeface(typeface);

        textView2.setTypeface(typeface_new);
        textView3.setTypeface(typeface_new);

        share_facebook.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://app.example/share.php"))
                        .build();

                ShareDialog shareDialog = new ShareDialog(getActivity());

                // AUTOMATIC lets the SDK choose between the native app and the web dialog.
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                // The cast requires the host to be ImaginationMainActivity, whose CallbackManager
                // delivers the dialog result here; only onSuccess records the share, and a cancel
                // leaves all state unchanged.
                shareDialog.registerCallback(((ImaginationMainActivity)getActivity()).  callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result)
                    {

                        actionPostShared();
                    }

                    @Override
                    public void onCancel() {
                        //do nothing
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        Log.d("FACEBOOK_SHARE_EXC_", error.toString());

                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });




        // Stores a new auth client on the host activity and opens the composer only after
        // authorisation returns a non-null session.
        share_twitter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ImaginationMainActivity)getActivity()).twitterAuthClient = new TwitterAuthClient();
                ((ImaginationMainActivity)getActivity()).twitterAuthClient.authorize(getActivity(), new Callback<TwitterSession>()
                {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        // At this point, the user is authenticated, and the user auth token and secret
                        // are accessible in the `result` object
                        TwitterSession session = result.data;

                        if (session != null) {
                            openSharingDialogTwitter();
                        }
                    }

                    @Override
                    public void failure(TwitterException e) {
                        Log.d("TWITTER_SHARE_EXC_", e.toString());

                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
        // Each indicator starts with its foreground equal to its background, so no filled part
        // shows until updateProgress gives indicator 1 a different foreground colour.
        mProgressIndicator1 = (Share_ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (Share_ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator2);

        int color1 = Color.parseColor("#fbdfcc");
        int color2 = Color.parseColor("#4e915c");
        mProgressIndicator1.setBackgroundColor(color1);
        mProgressIndicator1.setForegroundColor(color1);
        mProgressIndicator2.setBackgroundColor(color2);
        mProgressIndicator2.setForegroundColor(color2);


        // The countdown runs only while FROMSHARE is empty; once a share or an expired window has
        // written it, the indicators keep their initial state.
        if(sharedpreferences.getString("FROMSHARE", "").equals(""))
        {


            // A stored start time means the window is already running; otherwise the else branch
            // starts it now.
            if (!AppPreferences.getPref(context, "24_hour_timer").isEmpty())
            {
                try {



                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    Date c = new Date();

                    // Formatting the current time and parsing it back drops the milliseconds, so
                    // both dates have the same whole-second precision as the stored value.
                    String currentDateandTime=df.format(c);

                    Date currentDate = df.parse(currentDateandTime);

                    Date previousDate = df.parse(AppPreferences.getPref(context, "24_hour_timer"));


                    // Example: stored 10:00:00 and now 12:30:00 give 150 minutes; integer division
                    // gives 150/60 = 2, so accessTime becomes "22". After 1500 minutes it becomes
                    // "-1", which updateProgress treats as expired.
                    long diffInMinutes = (currentDate.getTime() - previousDate.getTime())
                            / (60 * 1000);

                    if (diffInMinutes > 60) {
                        accessTime = String.valueOf(24 - diffInMinutes/ 60);
                    }

                    // Runs even when accessTime is still "24", which sets a fill of 0 and shows
                    // 24.
                    updateProgress();
                }

                catch (ParseException exc)
                {

                    // If the stored start time cannot be parsed, the indicators and the hours text
                    // keep their layout values.
                    Log.d("DATE_EXC_", exc.toString());
                    exc.printStackTrace();
                }
            }
            else
            {

                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date dt = new Date();

                // Saved in the same pattern that the branch above parses.
                AppPreferences.savePref(context, "24_hour_timer", df.format(dt));
            }


        }




        return view;
    }

    /**
     * Records a share that succeeded on either platform and replaces this screen with a fresh
     * ImaginationMainActivity carrying share=sharescreen. cards_swiped must be empty or parse as a
     * float, because Float.valueOf throws on anything else.
     */
    private void actionPostShared()
    {

        AppPreferences.savePref(context, "auto_share", "no"); //will not auto-share the card

        editor.putString("FROMSHARE","sharedone");
        editor.commit();

        share_screen =sharedpreferences.getString("FROMSHARE", "");



        // Example: "0.2" becomes 0.25; an empty value becomes 0.05.
        if(cards_swiped.length()==0)
            updates = 0.05f;

        else if(cards_swiped.length()>0)
        {


            Float f = Float.valueOf(cards_swiped);
            updates =(float) (f + 0.05);
        }


        sharedpreferences2 = getActivity().getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
        // apply() clears the in-memory values at once, so the getString calls below return their
        // "" defaults. Each key then ends up holding only the new value: CARDSWIPED, for example,
        // "0.25"; AUDIO "no"; CARD the saved card number.
        sharedpreferences2.edit().clear().apply();

        editor2.putString("CARDSWIPED",sharedpreferences2.getString("CARDSWIPED","")+updates);

        editor2.putString("AUDIO",sharedpreferences2.getString("AUDIO","")+"no");

        editor2.putString("CARD",sharedpreferences2.getString("CARD","")+card_number);
        // commit writes synchronously, so the activity started next reads the new values.
        editor2.commit();

        Intent intent = new Intent(getActivity(), ImaginationMainActivity.class);
        intent.putExtra("share","sharescreen");
        startActivity(intent);

        // Finishing removes this screen, so Back does not return to it after sharing.
        getActivity(). finish();
    }


    /**
     * Registers the receiver before starting the composer so that no upload result is missed. Only
     * UPLOAD_SUCCESS leads to actionPostShared; UPLOAD_FAILURE is received but ignored.
     */
    private void openSharingDialogTwitter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        intentFilter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");

        // A receiver left from an earlier tap is dropped, so only one listens.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                    // Unregisters before actionPostShared finishes the activity; clearing the
                    // field lets onDestroy skip a second unregister.
                    context.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;

                    actionPostShared();
                }

            }
        };


        context.registerReceiver(broadcastReceiver, intentFilter);

        // The active session is the one just granted by the authorisation that led here.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        
        Intent intent = new ComposerActivity.Builder(getActivity())
                .session(session)
                .text("https://app.example/share.php")
                .createIntent();
        startActivity(intent);


    }

    @Override
    public void onDestroy() {
        // The receiver is still registered if the composer never reported success; it is removed
        // through the same context it was registered with.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroy();
    }
    /**
     * Maps hours left to a fill level: 24 or more gives 0, 22–23 gives 0.1, then each three-hour
     * band adds 0.1 down to 7–9 at 0.6; 3–6 gives 0.7 and 2 or fewer gives 0.9. For example, "20"
     * gives 0.2. accessTime must be an integer string.
     */
    private void updateProgress()
    {

        if(Integer.parseInt(accessTime)>=24)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.0f);
        }
        else if(Integer.parseInt(accessTime)<24 && Integer.parseInt(accessTime)>=22)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.1f);
        }else if(Integer.parseInt(accessTime)<=21 && Integer.parseInt(accessTime)>=19)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.2f);
        }else if(Integer.parseInt(accessTime)<=18 && Integer.parseInt(accessTime)>=16)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.3f);
        }else if(Integer.parseInt(accessTime)<=15 && Integer.parseInt(accessTime)>=13)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.4f);
        }


        else if(Integer.parseInt(accessTime)<=12 && Integer.parseInt(accessTime)>=10)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.5f);
        }

        else if(Integer.parseInt(accessTime)<=9 && Integer.parseInt(accessTime)>=7)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.6f);
        }
        else if(Integer.parseInt(accessTime)<=6 && Integer.parseInt(accessTime)>=3)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.7f);
        }

        else if(Integer.parseInt(accessTime)<=2)
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f39455"));
            mProgressIndicator1.setValue(0.9f);
        }
        textViewNumber.setText(accessTime);


        // At zero or below, the bar is filled and the displayed hours are clamped to 0.
        if(accessTime.equals("0") || Integer.parseInt(accessTime)<=0)
        {
            mProgressIndicator1.setValue(1.0f);
            textViewNumber.setText("0");

            // Reached only while FROMSHARE was empty (the guard in onCreateView), so the appended
            // value is exactly "sharedone" and the block below runs.
            editor.putString("FROMSHARE",sharedpreferences.getString("FROMSHARE","")+"sharedone");
            editor.commit();


            // Turns auto-share on here, whereas a manual share in actionPostShared turns it off.
            AppPreferences.savePref(context, "auto_share", "yes");
            share_screen =sharedpreferences.getString("FROMSHARE", "");
            Log.d("ShareValue",share_screen);

             if(share_screen.equals("sharedone"))
            {
                // With no saved progress, updates goes from 0 to 0.05; otherwise it is the saved
                // value plus 0.05, so "0.3" becomes 0.35.
                if(cards_swiped.length()==0)
                    updates = (float) (updates + 0.05);

                else if(cards_swiped.length()>0)
                {
                    Float f = Float.valueOf(cards_swiped);
                    updates= (float) (f + 0.05);  // Update the progress according to user swiped
                }


                sharedpreferences2 = getActivity().getSharedPreferences(MyPREFERENCES2, Context.MODE_PRIVATE);
                sharedpreferences2.edit().clear().apply(); //clear previous savings

                editor2.putString("CARDSWIPED",sharedpreferences2.getString("CARDSWIPED","")+updates);

                editor2.putString("AUDIO",sharedpreferences2.getString("AUDIO","")+"no");
                editor2.putString("CARD",sharedpreferences2.getString("CARD","")+card_number);

                editor2.commit();

                // Keeps the field in step with the value just committed.
                cards_swiped =sharedpreferences2.getString("CARDSWIPED", ""); //the current progress

            }
            // Unlike actionPostShared, this path starts the activity without finishing the current
            // one.
            final Intent intent = new Intent(getActivity(), ImaginationMainActivity.class);
            intent.putExtra("share","sharescreen");
            startActivity(intent);


        }



    }

}
