/*
 * Shows one pager page of the Assumptions section: a styled example text, links to the
 * neighbouring pages, a button that opens AddToFlow_Activity with this page's card template, and a
 * play/pause button for the page's audio clip. Playback state lives in mp1, length1,
 * first_audio_pressed and total_duration. The click handler, the player callbacks, the countdown
 * Runnable and the visibility and teardown hooks all share that state. A click builds and prepares
 * a new player, and onPrepared seeks to length1 and starts the 100 ms countdown; leaving the page
 * or destroying the view cancels the countdown and releases the player. When the page is visible
 * and resumed while the stored CARD is "Nega7", setUserVisibleHint adds 0.01 to the stored
 * CARDSWIPED progress and moves CARD to "Ass1".
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Assumption_Screen1 extends Fragment {

    TextView textView1, textView7,textView2,textView5,textPrev,textNext;
    TextView textViewnxt,textViewanxt;
    ImageView imageView1,imageView4;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    DatabaseHelper dbhelper;
    /**
     * card_number holds the CARD preference and cards_swiped holds the CARDSWIPED preference, a
     * decimal progress value kept as text; both are reread from preferences right before they are
     * used.
     */
    String card_number = "", cards_swiped ="";
    /**
     * Progress after this page's step, CARDSWIPED plus 0.01.
     */
    float update = 0;
    /**
     * Playback position in ms, saved on pause or when the page is hidden. A new player seeks here
     * so playback resumes where it stopped. It is 0 at first and after the clip ends.
     */
    int length1;
    MediaPlayer mp1;
    /**
     * Name of the preferences file that holds the progress keys CARD, CARDSWIPED and AUDIO.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String audioname1 = "";
    /**
     * True when no playback is requested, so the next click on the audio button builds a new
     * player. It becomes false once a start request succeeds, and pause, completion, error or
     * hiding set it back to true.
     */
    private boolean first_audio_pressed;
    /**
     * Clip length in ms, set in onPrepared and used by the countdown as the end point.
     */
    int total_duration;

    public Assumption_Screen1 () {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate (R.layout.assumption_screen1, container, false);

        dbhelper = new DatabaseHelper (getActivity ());
        first_audio_pressed = true;
        textView5=layoutView.findViewById(R.id.textView5);
        textPrev = layoutView.findViewById(R.id.textPrev);
        textNext = layoutView.findViewById(R.id.textNext);
        // Moves the host's pager to item 48. The host must be ImaginationMainActivity, or the cast
        // throws ClassCastException.
        textPrev.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                ((ImaginationMainActivity) getActivity ()).pager.setCurrentItem (48);
            }
        });
        // Moves the pager to item 50.
        textNext.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                ((ImaginationMainActivity) getActivity ()).pager.setCurrentItem (50);
            }
        });

        textView7 = layoutView.findViewById (R.id.textView7);
        textViewnxt=layoutView.findViewById(R.id.textViewnxt);
        textViewanxt=layoutView.findViewById(R.id.textViewanxt);
        textView2 = layoutView.findViewById (R.id.textView2);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView1=layoutView.findViewById(R.id.textView1);
        textView1.setTypeface(bold);
        textView7.setTypeface(font);
        textViewnxt.setTypeface(font);
        textViewanxt.setTypeface(font);
        textView2.setTypeface(font);
        // Html.fromHtml turns the b and i tags into bold and italic spans in the example text.
        textView7.setText (Html.fromHtml ( "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Will you</b> begin to <i style='font-family:Lato-Italic'>relax</i> <b>immediately, or</b> will your body take its time to <i style='font-family:Lato-Italic'>find inner peace settling (settle in) in</i>? <b>Will you</b> <i style='font-family:Lato-Italic'>go into a deep trance</i> <b>now</b> and learn, <b>or will your</b> mind <i style='font-family:Lato-Italic'>slip into</i> multiple mini <i style='font-family:Lato-Italic'>trances</i> <b>during the course of the days to come</b> to do that? <b>Will you</b> <i style='font-family:Lato-Italic'>enjoy that trance</i> <b>now, or</b> <i style='font-family:Lato-Italic'>feel deep comfort</i> <b>later?</b></body></html>" ) );

        sharedpreferences = getActivity ().getSharedPreferences (MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit ();
        // Read here as well, but setUserVisibleHint reads it again before counting, so this value
        // is not used for progress.
        cards_swiped = sharedpreferences.getString ("CARDSWIPED", "");

        imageView1 = layoutView.findViewById (R.id.imageView1);
        // Opens AddToFlow_Activity with this card's fill-in template under "whichcard" and the
        // integer 42 under "cardcolor". overridePendingTransition must come right after
        // startActivity so the slide animations replace the default transition.
        imageView1.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                Intent intent = new Intent (getActivity (), AddToFlow_Activity.class);
                Bundle b = new Bundle ();
                b.putString ("whichcard", "Will you __________ now, or __________ later?");
                b.putInt ("cardcolor", 42);
                intent.putExtras (b);
                startActivity (intent);
                getActivity ().overridePendingTransition (R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        //Audio Player Code
        imageView4 =  layoutView.findViewById (R.id.imageView4);

        String section = "Assumptions";
        int page = 50;
        // Resolved once per view and captured by the click handler, so a null result makes every
        // click show "Audio not Available".
        String audiopath1 = Utils.getAudioPath (getActivity (), "assumptions_1", section, page);

        imageView4.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                if (audiopath1 != null) {

                    // A path with this remote prefix needs a connection. Any other path plays
                    // without a connectivity check.
                    if (! audiopath1.startsWith ("http://audio-cdn.example") || Utils.isConnected ()) {

                        // The flag picks the action: true starts a new player, false pauses the
                        // current one.
                        if (first_audio_pressed) {

                            imageView4.setImageResource (R.drawable.page_pause);
                            // A new player is built on every start. It is prepared in the background
                            // and starts once ready.
                            mHandler.removeCallbacks (mUpdateTimeTask);
                            // The older player is released before the field is overwritten,
                            // because once replaced it could no longer be reached to free it.
                            if (mp1 != null) {
                                mp1.release ();
                            }
                            mp1 = new MediaPlayer ();
                            try {
                                mp1.setDataSource (audiopath1);
                                mp1.setOnPreparedListener (new MediaPlayer.OnPreparedListener () {
                                    @Override
                                    public void onPrepared (MediaPlayer mp) {
                                        // Ignores a stale player, or one whose start was cancelled
                                        // by a pause or hide during preparation. The callback
                                        // arrives as a later message, after the click handler has
                                        // already set first_audio_pressed to false, so a normal
                                        // start passes this check.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Resumes from the saved position, which is 0 on the first
                                        // play and after completion.
                                        mp1.seekTo (length1);
                                        mp1.start ();
                                        total_duration = mp1.getDuration ();
                                        Log.d ("TOTAL", String.valueOf (total_duration));

                                        // Total length as m:ss
                                        String total = String.format (Locale.getDefault (), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes (total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds (total_duration) -
                                                        TimeUnit.MINUTES.toSeconds (TimeUnit.MILLISECONDS.toMinutes (total_duration)));
                                        Log.d ("Total Audio length", total);
                                        // Shows the full length before the countdown takes over.
                                        // For example, 125000 ms is 2 minutes, and 125 − 120 = 5
                                        // seconds, giving "2:05".
                                        textView5.setText (total);

                                        // Schedules the first countdown tick 100 ms from now.
                                        updateText ();
                                    }
                                });
                                mp1.setOnErrorListener (new MediaPlayer.OnErrorListener () {
                                    @Override
                                    public boolean onError (MediaPlayer mp, int what, int extra) {
                                        // Returning true marks the error as handled, so
                                        // MediaPlayer does not also call the completion listener.
                                        // The button is reset only if mp is still the current
                                        // player, so an error from a replaced player cannot change
                                        // the state of a newer one.
                                        Log.e ("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText (getActivity (), "Audio could not be played", Toast.LENGTH_SHORT).show ();
                                        if (mp == mp1) {
                                            mHandler.removeCallbacks (mUpdateTimeTask);
                                            imageView4.setImageResource (R.drawable.page_play);
                                            first_audio_pressed = true;
                                        }
                                        return true;
                                    }
                                });
                                mp1.setOnCompletionListener (new MediaPlayer.OnCompletionListener () {
                                    @Override
                                    public void onCompletion (MediaPlayer mp) {
                                        // Clearing length1 makes the next play start from the
                                        // beginning.
                                        mHandler.removeCallbacks (mUpdateTimeTask);
                                        imageView4.setImageResource (R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Preparation runs in the background, so the click returns at once
                                // and onPrepared does the actual start.
                                mp1.prepareAsync ();
                            } catch (IOException e) {
                                // setDataSource failed, so the new player is released and the icon
                                // goes back to play. The early return leaves first_audio_pressed
                                // true, so the next click tries again.
                                Log.e ("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText (getActivity (), "Audio could not be played", Toast.LENGTH_SHORT).show ();
                                mp1.release ();
                                mp1 = null;
                                imageView4.setImageResource (R.drawable.page_play);
                                return;
                            }
                            // Set after prepareAsync, yet still before onPrepared, because that
                            // callback can only run after this click handler returns.
                            first_audio_pressed = false;
                        } else if (! first_audio_pressed) {

                            // Pausing saves the position only if the player is really playing. A
                            // click during preparation just sets the flag, and onPrepared then
                            // declines to start.
                            imageView4.setImageResource (R.drawable.page_play);
                            if (mp1 != null) {
                                if (mp1.isPlaying ()) {
                                    mp1.pause ();
                                    length1 = mp1.getCurrentPosition ();
                                }
                            }
                            first_audio_pressed = true;
                        }
                    } else {
                        Toast.makeText (getActivity (), "Internet Connection Error", Toast.LENGTH_SHORT).show ();
                    }
                } else {
                    Toast.makeText (getActivity (),"Audio not Available",Toast.LENGTH_SHORT).show ();
                }
            }
        });

        return layoutView;
    }

    /**
     * Builds a page fragment that carries the given text under the "msg" argument.
     */
    public static Assumption_Screen1 newInstance (String text) {

        Assumption_Screen1 assum_f1 = new Assumption_Screen1 ();
        Bundle b = new Bundle ();
        b.putString ("msg", text);
        Log.d ("Assumption_Screen1 Page", b.toString ());
        assum_f1.setArguments (b);

        return assum_f1;
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {

        super.setUserVisibleHint (isVisibleToUser);

        // The progress step runs only when the page is visible and the fragment is resumed. Every
        // other call takes the else branch and stops audio, including a visible call that comes
        // before resume.
        if (isVisibleToUser && isResumed ()) {

            sharedpreferences = getActivity ().getSharedPreferences (MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit ();
            cards_swiped = sharedpreferences.getString ("CARDSWIPED","");
            card_number = sharedpreferences.getString ("CARD","");

            // Progress moves only when the previous step left CARD as "Nega7". Rewriting CARD to
            // "Ass1" makes later visits skip this block, so the 0.01 is added once.
            if (card_number.equals ("Nega7")) {

                update = (float) (Float.valueOf (cards_swiped) + 0.01);
                Log.d ("Update Progress", String.valueOf (update));
                sharedpreferences = getActivity ().getSharedPreferences (MyPREFERENCES, Context.MODE_PRIVATE);
                // For example, "0.48" parses to 0.48, and adding 0.01 gives about 0.49 as a float.
                // "#.##" with US symbols writes "0.49": at most two decimals, and a dot separator
                // so Float.valueOf can read it back in any device locale.
                DecimalFormat df3 = new DecimalFormat ("#.##", DecimalFormatSymbols.getInstance (Locale.US));
                editor.putString ("CARDSWIPED", df3.format (update));
                editor.putString ("AUDIO", "no");
                editor.putString ("CARD", "Ass1");
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the reread below already sees the new CARDSWIPED.
                editor.apply ();

                cards_swiped = sharedpreferences.getString ("CARDSWIPED","");
                AnalyticsApplication analyticsApplication = AnalyticsApplication.getInstance ();
                // The user profile is updated after each progress step.
                analyticsApplication.updateUserProfile (false);
            }
        } else {

            // On leaving the page, stop the ticks and release the player. The icon
            // and flag are reset so the next visit builds a new player. A playing player first
            // saves its position in length1; a paused player is released too, with length1 kept.
            Log.d ("Assumption_Screen1","No");
            mHandler.removeCallbacks (mUpdateTimeTask);
            if (mp1 != null){
                if (mp1.isPlaying ()) {
                    length1 = mp1.getCurrentPosition ();
                    mp1.stop ();
                }
                mp1.release ();
                mp1 = null;

                // The icon is touched only when a player existed. A call that comes before the
                // view exists finds mp1 null and does nothing beyond cancelling ticks.
                imageView4.setImageResource (R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView () {
        // Teardown cancels ticks and releases the player without saving its position, so length1
        // keeps only what an earlier pause or hide stored.
        mHandler.removeCallbacks (mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release ();
            mp1 = null;
        }
        super.onDestroyView ();
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment; ticks run on that looper.
     */
    private Handler mHandler = new Handler ();

    /**
     * Reposts itself every 100 ms until removeCallbacks is called when the page is left, a new
     * play starts, playback ends or the view is destroyed.
     */
    private Runnable mUpdateTimeTask = new Runnable () {
        @Override
        public void run () {

            int currentPosition = mp1.getCurrentPosition ();
            Log.d ("Strat",String.valueOf (currentPosition));

            // Remaining time is the total minus the current position. For example, 125000 − 65500
            // = 59500 ms is 0 minutes and 59 seconds, shown as "0:59".
            long diff = total_duration-currentPosition;

            String etext = String.format ("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes (diff),
                    TimeUnit.MILLISECONDS.toSeconds (diff) -
                            TimeUnit.MINUTES.toSeconds (TimeUnit.MILLISECONDS.toMinutes (diff)));

            Log.d ("Remaining Position Audio",etext);
            textView5.setText (etext);
            // Reposting keeps the tick going; only removeCallbacks stops it.
            mHandler.postDelayed (this, 100);
        }
    };

    public void updateText () {
        // Schedules the first tick. Starts, pauses and teardown remove pending ticks, so a new
        // start does not stack a second chain.
        mHandler.postDelayed (mUpdateTimeTask, 100);
    }
}
