/*
 * Shows the next Assumptions page: an example text, links to pager items 49 and 51, a button that
 * opens AddToFlow_Activity with the "Sooner or later" template, and a play/pause button for its
 * clip. A click builds a player and prepares it in the background, and onPrepared resumes from
 * length1 and schedules a countdown that updates textView5 every 100 ms. Pause, completion, error,
 * hiding and view teardown each cancel the countdown and reset first_audio_pressed or release the
 * player. setUserVisibleHint continues the progress chain: when it is visible and resumed with
 * CARD equal to "Ass1", it adds 0.01 to CARDSWIPED and stores CARD as "Ass2".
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

public class Assumption_Screen2 extends Fragment {

    TextView textView1, textView7,textView2,textView5,textPrev,textNext;
    ImageView imageView1,imageView4;
    SharedPreferences.Editor editor=null;
    SharedPreferences sharedpreferences;
    DatabaseHelper dbhelper;
    /**
     * Text copy of the CARDSWIPED preference, refreshed from preferences before each progress
     * step.
     */
    String cards_swiped="";
    /**
     * Copy of the CARD preference. Only the value "Ass1" lets this page add progress.
     */
    String card_number="";
    /**
     * CARDSWIPED plus 0.01, computed when this page's step runs.
     */
    float update=0;
    /**
     * Last paused (or hidden) position in ms. It is passed to seekTo when a new player starts,
     * and it is 0 until the first pause or hide and again after the clip ends.
     */
    int length1;
    MediaPlayer mp1;
    public static final String MyPREFERENCES = "MyPrefs2";
    String audioname1="";
    /**
     * True means the next audio click starts playback; false means playback was requested and the
     * next click pauses it.
     */
    private boolean first_audio_pressed;
    /**
     * Clip length in ms from getDuration, set when the player is prepared.
     */
    int total_duration;

    public Assumption_Screen2 () {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layoutView = inflater.inflate (R.layout.assumption_screen2,
                container, false);

        dbhelper = new DatabaseHelper (getActivity ());
        first_audio_pressed = true;
        textPrev=layoutView.findViewById(R.id.textPrev);
        textNext=layoutView.findViewById(R.id.textNext);
        textView5=layoutView.findViewById(R.id.textView5);
        // Moves the host's pager to item 49; the host must be ImaginationMainActivity for the cast
        // to work.
        textPrev.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem (49);
            }
        });
        // Moves the pager to item 51.
        textNext.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem (51);
            }
        });

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = layoutView.findViewById (R.id.textView7);
        textView2 = layoutView.findViewById (R.id.textView2);
        textView1 = layoutView.findViewById (R.id.textView1);
        textView1.setTypeface (bold);
        textView7.setTypeface(font);
        textView2.setTypeface(font);

        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Sooner or later</b> you will <i style='font-family:Lato-Italic'>go into a trance</i>, just like <b>sooner or later</b> you will begin to <i style='font-family:Lato-Italic'>feel the comfort of relaxation</i>, which means that <b>sooner or later</b> you will <i style='font-family:Lato-Italic'>sink deeply into a relaxed state</i> in which <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind takes you on a <i style='font-family:Lato-Italic'>wonderful journey inside</i>. <b>Sooner or later</b> you'll get to appreciate and <i style='font-family:Lato-Italic'>enjoy that now</i>!</body></html>"));

        sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped=sharedpreferences.getString("CARDSWIPED","");

        imageView1=layoutView.findViewById(R.id.imageView1);
        // Passes this card's template under "whichcard" and the integer 43 under "cardcolor" to
        // AddToFlow_Activity. The transition override follows startActivity so the slide
        // animations apply to this start.
        imageView1.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "Sooner or later __________");
                b.putInt("cardcolor", 43);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4= layoutView.findViewById (R.id.imageView4);
        String section = "Assumptions";
        int page = 51;
        // Looked up once per view and captured by the click listener; if it is null, every click
        // only shows "Audio not Available".
        String audiopath1 = Utils.getAudioPath(getActivity(), "assumptions_2", section, page);
        imageView4.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                if (audiopath1!=null) {

                    // Only a path with this remote prefix requires a connection; other paths skip
                    // the check.
                    if (! audiopath1.startsWith ("http://audio-cdn.example") || Utils.isConnected ()) {

                        if (first_audio_pressed) {

                            imageView4.setImageResource (R.drawable.page_pause);
                            // Each start creates its own player. It is prepared in the background
                            // and starts once ready.
                            mHandler.removeCallbacks (mUpdateTimeTask);
                            // Releasing the previous player before replacing it keeps a single
                            // live player referenced by mp1.
                            if (mp1 != null) {
                                mp1.release ();
                            }
                            mp1 = new MediaPlayer ();
                            try {
                                mp1.setDataSource (audiopath1);
                                mp1.setOnPreparedListener (new MediaPlayer.OnPreparedListener () {
                                    @Override
                                    public void onPrepared (MediaPlayer mp) {
                                        // Returns without starting if mp1 now points at another
                                        // player, or if a pause or hide set the flag while this
                                        // one was preparing. The callback comes as a later
                                        // message, after the click handler has set the flag to
                                        // false, so an uninterrupted start proceeds.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Seeks to the saved position, which is 0 on the first
                                        // play and after the clip ends.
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
                                        // For example, 245000 ms is 4 minutes, and 245 − 240 = 5
                                        // seconds, shown as "4:05" until the first tick overwrites
                                        // it.
                                        textView5.setText (total);

                                        // Starts the remaining-time ticks.
                                        updateText ();
                                    }
                                });
                                mp1.setOnErrorListener (new MediaPlayer.OnErrorListener () {
                                    @Override
                                    public boolean onError (MediaPlayer mp, int what, int extra) {
                                        // The error counts as handled by returning true, which
                                        // stops MediaPlayer from also firing completion. The UI is
                                        // reset only for the current player, so an old player's
                                        // error cannot touch a newer start.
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
                                        // Completion stops the ticks and zeroes length1, so the
                                        // next play starts from the beginning.
                                        mHandler.removeCallbacks (mUpdateTimeTask);
                                        imageView4.setImageResource (R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Asynchronous preparation keeps the click fast; playback begins
                                // in onPrepared.
                                mp1.prepareAsync ();
                            } catch (IOException e) {
                                // On a setDataSource failure the player is freed and the icon
                                // reset. The flag stays true because of the return, so the next
                                // click retries.
                                Log.e ("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText (getActivity (), "Audio could not be played", Toast.LENGTH_SHORT).show ();
                                mp1.release ();
                                mp1 = null;
                                imageView4.setImageResource (R.drawable.page_play);
                                return;
                            }
                            // Reached only after prepareAsync succeeds, and still before
                            // onPrepared can run.
                            first_audio_pressed = false;
                        } else if (! first_audio_pressed) {

                            // The position is stored only while playing. A click during
                            // preparation just sets the flag, and onPrepared then skips the start.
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
     * Builds a page fragment with the given text stored under the "msg" argument.
     */
    public static Assumption_Screen2 newInstance (String text) {

        Assumption_Screen2 assum_f1 = new Assumption_Screen2 ();
        Bundle b = new Bundle ();
        b.putString("msg", text);
        Log.d("Assumption_Screen2 Page", b.toString());
        assum_f1.setArguments(b);

        return assum_f1;
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        // The progress step needs the fragment visible and resumed. All other calls go to the
        // stop-audio branch, including a visible call that arrives before resume.
        if (isVisibleToUser && isResumed ()) {

            sharedpreferences = getActivity ().getSharedPreferences (MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit ();
            cards_swiped = sharedpreferences.getString ("CARDSWIPED", "");
            card_number = sharedpreferences.getString ("CARD", "");

            // Advances only right after the previous page set CARD to "Ass1". Setting CARD to
            // "Ass2" keeps repeat visits from adding again.
            if (card_number.equals ("Ass1")) {
                update = (float) (Float.valueOf (cards_swiped) + 0.01);
                sharedpreferences = getActivity ().getSharedPreferences (MyPREFERENCES, Context.MODE_PRIVATE);
                // For example, "0.49" parses to 0.49, and adding 0.01 gives about 0.5 as a float,
                // which "#.##" writes as "0.5". US symbols keep a dot separator so Float.valueOf
                // can parse it back in any locale.
                DecimalFormat df3 = new DecimalFormat ("#.##", DecimalFormatSymbols.getInstance (Locale.US));
                editor.putString ("CARDSWIPED", df3.format (update));
                editor.putString ("AUDIO", "no");
                editor.putString ("CARD", "Ass2");
                // apply updates memory at once and writes the file later, so the reread below
                // already returns the new value.
                editor.apply ();

                cards_swiped = sharedpreferences.getString ("CARDSWIPED", "");
                AnalyticsApplication analyticsApplication = AnalyticsApplication.getInstance ();
                // The user profile is updated after each progress step.
                analyticsApplication.updateUserProfile (false);
            }
        } else {

            // When the page is hidden, ticks are cancelled and a playing player saves its position
            // in length1 and is stopped. Any player is then released.
            Log.d ("Assumption_Screen2","No");
            mHandler.removeCallbacks (mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying ()) {
                    length1 = mp1.getCurrentPosition ();
                    mp1.stop ();
                }
                mp1.release ();
                mp1 = null;

                // The icon and flag are reset only when a player existed, so a call before the
                // view is built does not touch imageView4.
                imageView4.setImageResource (R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView () {
        // Cancels ticks and frees the player on view teardown. The position is not saved here, so
        // length1 keeps only what a pause or hide stored.
        mHandler.removeCallbacks (mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release ();
            mp1 = null;
        }
        super.onDestroyView ();
    }

    /**
     * Bound at construction to the looper of the thread creating the fragment; the countdown runs
     * there.
     */
    private Handler mHandler = new Handler ();

    /**
     * Countdown tick that reposts itself every 100 ms until removeCallbacks is called on a new
     * start, completion, error, pause, hiding or view teardown.
     */
    private Runnable mUpdateTimeTask = new Runnable () {
        @Override
        public void run () {
            int currentPosition = mp1.getCurrentPosition ();
            Log.d ("Strat",String.valueOf (currentPosition));

            // For example, total_duration 245000 minus position 200000 leaves 45000 ms, which is 0
            // minutes and 45 seconds, shown as "0:45".
            long diff = total_duration-currentPosition;

            String etext = String.format ("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes (diff),
                    TimeUnit.MILLISECONDS.toSeconds (diff) -
                            TimeUnit.MINUTES.toSeconds (TimeUnit.MILLISECONDS.toMinutes (diff)));

            Log.d ("Remaining Position Audio",etext);
            textView5.setText (etext);

            // The repost keeps the chain running; only removeCallbacks ends it.
            mHandler.postDelayed (this, 100);
        }
    };

    public void updateText () {
        // Posts the first tick. Other paths cancel pending ticks before a new start, so chains do
        // not stack.
        mHandler.postDelayed (mUpdateTimeTask, 100);
    }
}
