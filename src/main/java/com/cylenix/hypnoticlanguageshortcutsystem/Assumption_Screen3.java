/*
 * Shows one fixed assumption card as a pager page: its styled text, buttons to the neighbouring
 * pager items, a button that opens AddToFlow_Activity with this card's template, and a play/pause
 * button for the card's audio clip. onCreateView wires every listener, and the audio button
 * alternates between building a fresh MediaPlayer that resumes at length1 and pausing it, with
 * first_audio_pressed recording which action the next press takes. While a clip plays,
 * mUpdateTimeTask reposts itself on mHandler every 100 ms to show the time left in textView5.
 * setUserVisibleHint advances the swipe progress kept in the MyPrefs2 preferences when the page is
 * shown and releases the player when it is hidden, and onDestroyView releases the player as well.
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

public class Assumption_Screen3 extends Fragment {

    DatabaseHelper dbhelper;
    MediaPlayer mp1;
    TextView textView1, textView2, textView7, textView5, textViewnxt, textViewanxt,textPrev,textNext;
    ImageView imageView1, imageView4;
    /**
     * Clip length in milliseconds, read in onPrepared; the countdown subtracts the current
     * position from it.
     */
    int total_duration;
    /**
     * Playback position in milliseconds to resume from. It is set on pause or when the page is
     * hidden while playing, and reset to 0 when the clip completes.
     */
    int length1;

    /**
     * True when the next audio press should start playback; false while a player is preparing or
     * playing, so the next press pauses.
     */
    private boolean first_audio_pressed;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    String card_number = "", cards_swiped = "";
    float update = 0.0f;

    /**
     * Preferences file holding the CARD, CARDSWIPED and AUDIO keys. Reading and writing this one
     * file lets the progress count carry from page to page.
     */
    public static final String MyPREFERENCES = "MyPrefs2";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.assumption_screen3, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textPrev=(TextView) rootView.findViewById(R.id.textPrev);
        textNext=(TextView) rootView.findViewById(R.id.textNext);

        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity mainObj = ((ImaginationMainActivity)getActivity());
                // Moves the pager to the absolute item 50 rather than stepping back by one, so
                // this index has to change if pages are added or reordered.
                mainObj.pager.setCurrentItem(50);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity mainObj = ((ImaginationMainActivity)getActivity());
                // Same absolute indexing as the previous button, here to item 52.
                mainObj.pager.setCurrentItem(52);
            }
        });

        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);
        textViewanxt = (TextView) rootView.findViewById(R.id.textViewanxt);

        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(typeFace2);
        textView7.setTypeface(typeFace);
        textViewnxt.setTypeface(typeFace);
        textViewanxt.setTypeface(typeFace);
        textView2.setTypeface(typeFace);
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Consciously</b> you can <i style='font-family:Lato-Italic'>wonder about hypnosis</i>, <b>whilst unconsciously</b> you can have the <i style='font-family:Lato-Italic'>experience</i> of <i style='font-family:Lato-Italic'>trance</i>. <b>Consciously</b> you can be un<i style='font-family:Lato-Italic'>sure</i> about <i style='font-family:Lato-Italic'>your (you're)</i> skills as <i style='font-family:Lato-Italic'>a hypnotist</i>, <b>whilst unconsciously</b> your mind can be constructing patterns and <i style='font-family:Lato-Italic'>integrating the learnings</i>. <b>Consciously</b> you can be distracted, <b>whilst unconsciously</b> the <i style='font-family:Lato-Italic'>real work gets done</i>! So <b>whilst</b> you <i style='font-family:Lato-Italic'>feel comfortable</i> <b>consciously</b>, <i style='font-family:Lato-Italic'>your (you're)</i> <b>unconscious</b>....</body></html>"));

        /**
         *  Preferences to store the card swiped count - incremented when swiped to next page
         **/

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The editor is kept in a field and reused by setUserVisibleHint. cards_swiped here only
        // holds the value read when the view was created.
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                //sending data to another Activity
                Bundle b = new Bundle();
                // The template sentence and the cardcolor value travel as extras under the keys
                // whichcard and cardcolor.
                b.putString("whichcard", "Consciously __________ ,whilst unconsciously __________");
                b.putInt("cardcolor", 44);
                i.putExtras(b);
                startActivity(i);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4            = (ImageView) rootView.findViewById(R.id.imageView4);
        // Resolved once, when the view is built, and captured by the click listener. A null result
        // is treated as no audio for this card.
        final String audioPath= Utils.getAudioPath(getActivity(),"assumptions_" + 3,"Assumptions",52);

        imageView4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only paths with the remote prefix need a network connection; any other path
                // skips this check.
                if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the flag is true nothing is playing, so this press starts playback;
                // otherwise the press pauses.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Cancels any pending tick before mp1 is replaced, so the countdown never
                    // reads a released player.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // A paused player is not resumed in place. It is released here and a new one
                    // is prepared, and playback continues from length1 through seekTo in
                    // onPrepared.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores callbacks from a player that is no longer mp1. It also
                                // refuses to start if the user pressed pause while this player was
                                // still preparing, which sets first_audio_pressed back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // This resumes from the position saved at the last pause, or from 0 on the
                                // first play and after the clip ends.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Minutes plus leftover seconds: for example, 125000 ms gives 2
                                // minutes and 125 - 120 = 5 seconds, shown as 2:05.
                                String length3 = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        (TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)))
                                );
                                Log.d("Total Audio length", length3);
                                textView5.setText(length3);

                                // Starts the 100 ms countdown loop, which overwrites the total
                                // length in textView5 with the time left.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Resets the button and flag only if the failing player is still
                                // the current one, so an error from an older player leaves a newer
                                // player's state alone.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not also call the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Clearing length1 makes the next play start from the beginning
                                // instead of the last pause point.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation is asynchronous. onPrepared is delivered through the main
                        // looper after this click handler returns, by which time
                        // first_audio_pressed has been set to false below.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // setDataSource can throw. The new player is released, and because of the
                        // early return the flag stays true, so the next press tries again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set only after preparation has been started; onPrepared needs this value to
                    // be false before it begins playback.
                    first_audio_pressed = false;

                } else if (!first_audio_pressed) {

                    // If the press comes while the player is still preparing, isPlaying is false,
                    // so length1 keeps its old value and onPrepared later returns without
                    // starting.
                    imageView4.setImageResource(R.drawable.page_play);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });
        return rootView;
    }

    public static Assumption_Screen3 newInstance(String text ) {

        Assumption_Screen3 f = new Assumption_Screen3();
        Bundle b = new Bundle();
        // The text is stored in the arguments bundle, which the framework keeps when it recreates
        // the fragment.
        b.putString("msg", text);
        Log.d("Assumption_Screen3 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    String audioname1 = "";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The progress update runs only when the page becomes visible while resumed. Every other
        // call, including visible but not yet resumed, falls into the cleanup branch.
        if (isVisibleToUser && isResumed()) {

                    /* Fragment is visible */

            /**
             *  Retrieved data from preferences to get the card swiped count
             **/

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number =sharedpreferences.getString("CARD","");

            // The swipe is counted only when the saved CARD is the previous card, Ass2, and CARD
            // is then set to Ass3. Returning to this page, or arriving from any other card,
            // therefore adds nothing.
            if (card_number.equals("Ass2")) {
                // Expects CARDSWIPED to hold a number, because Float.valueOf throws
                // NumberFormatException on an empty or non-numeric string. For example, 0.25
                // becomes about 0.26 here.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                 sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                // Writes at most two decimals with a dot separator whatever the device locale, so
                // float noise such as 0.26000002 is stored as 0.26 and Float.valueOf can parse it
                // next time.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Ass3");
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

               AnalyticsApplication.getInstance().updateUserProfile(false);

            }
       }


        else {

            Log.d("Assumption_Screen3", "No");
            // Stops the countdown first so it cannot read mp1 after the release below.
            mHandler.removeCallbacks(mUpdateTimeTask);

            if(mp1 != null){

                // The player is released so audio doesn't carry on onto another page. A playing
                // player saves its position in length1 first, so the next play resumes there.
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Resets the button and flag so that a press after returning builds a new player,
                // which resumes from the saved length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
                }

    }

    @Override
    public void onDestroyView() {
        // The handler is not tied to the view, and the task reposts itself, so it has to be
        // removed before the player is released or it would keep firing.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText() {

        // Schedules the first countdown tick 100 ms out; after that the task reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {

            // Needs mp1 to be non-null. Each path in this class that releases or nulls mp1 removes
            // this task beforehand.
            int currentDuration = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));
            // Example: a total of 125000 ms at position 63500 ms leaves 61500 ms, which is
            // formatted as 1:01.
            int timeLeft = total_duration - currentDuration;
            String hms = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
            textView5.setText(hms);
            // Running this task every 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };
}
