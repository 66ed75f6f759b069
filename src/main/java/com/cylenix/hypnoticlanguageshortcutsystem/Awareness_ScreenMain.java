/*
 * Shows a completion percentage built from stored preferences and plays one audio clip with a
 * play/pause button and a remaining-time countdown. onCreateView reads the CARDSWIPED preference,
 * adds fixed bonuses for four other preference flags, and drives two pie indicators and a
 * percentage label. Each tap on the image either builds and prepares a new MediaPlayer or pauses
 * the current one; first_audio_pressed decides which, and length1 carries the resume position
 * between players. A Handler runnable refreshes the countdown every 100 ms; completion, an error
 * on the current player, hiding the page and destroying the view all remove it, and hiding or
 * destroying also releases the player.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Awareness_ScreenMain extends Fragment {
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    /**
     * Holds the stored CARDSWIPED text, later parsed as a float; an empty string means no progress
     * is drawn.
     */
    String cards_swiped = "";
    boolean threadRunning = false;
    public static final String MyPREFERENCES = "MyPrefs2" ;

    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    TextView textView1, textView2, textView3, textView4, textView5, txtContinue, textView6;

    ImageView imageView3;

    DatabaseHelper dbhelper;

    /**
     * True means the next tap starts or resumes playback; false means the next tap pauses.
     */
    private boolean first_audio_pressed;
    //All audios checks Play/Pause
    int length1;
    /**
     * Current player, or null before the first tap, after hiding or destroying the view, or after
     * a data-source failure.
     */
    MediaPlayer mp1;
    String audioname1 = "";
    /**
     * Clip length in milliseconds, set in onPrepared and read by the countdown task.
     */
    int total_duration;
    private Handler mHandler = new Handler();

    //Play time updater here
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Every path that releases mp1 removes this task first, so the task only runs while
            // mp1 is a live player.
            int start = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(start));
            int time_left_duration = total_duration - start;
            // Example: 125000 ms left gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:05".
            final String timetext =   String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(time_left_duration) ,
                    TimeUnit.MILLISECONDS.toSeconds(time_left_duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time_left_duration))
            );
            Log.d("Remaining Position Audio", timetext);
            textView6.setText(timetext);
            // The task reposts itself every 100 ms, so the countdown keeps running until
            // removeCallbacks removes it.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * With max at 1, update is a fraction and the percentage is simply update times 100.
     */
    float max=1;
    float update=0;
    int percentage=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.awareness_main_screen, container, false);

        //DBhelper Initialzng
        dbhelper = new DatabaseHelper(getActivity());
        //Change Audio button to true as first screen
        first_audio_pressed = true;

        //Get shared preference
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 = view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = view.findViewById(R.id.determinate_progress_indicator2);

        //Custom Fonts
        Typeface type1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");
        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);
        textView3 = view.findViewById(R.id.textView3);
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        textView6 = view.findViewById(R.id.textView6);
        textView1.setTypeface(type1);
        textView2.setTypeface(type1);
        textView3.setTypeface(type2);
        textView4.setTypeface(type2);
        textView5.setTypeface(type2);
        // Foreground and background share one pale colour, so both indicators look empty unless
        // the progress branch recolours them.
        mProgressIndicator1.setForegroundColor(Color.parseColor("#d0d6e5"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#d0d6e5"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#bec8dc"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#bec8dc"));
        mProgressIndicator2.setPieStyle(true);
        txtContinue = view.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(type2);

        // The host activity must be ImaginationMainActivity, whose pager this moves to page 17.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(17);

            }
        });

        //Get and Set preferences
        editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", ""));
        // Writes the current CARDSWIPED value, or "" when absent, back synchronously so the key
        // always exists.
        editor.commit();

        //Progress updates here
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        // With no stored value the indicators stay pale and the label keeps its layout text.
        if (cards_swiped.length() == 0) {
            Log.d("Progress Cards Swiped???????", String.valueOf(cards_swiped.length()));
        } else {

            mProgressIndicator1.setForegroundColor(Color.parseColor("#808db9"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#526da4"));
            // Float.valueOf throws NumberFormatException if the stored text is not a number.
            update = Float.valueOf(cards_swiped);
            if(AppPreferences.getPrefP(getContext(),"AUDIOPROFILE").equals("audio")){
                update=update+(float)0.05;
            }//audio profile check passed
            if(AppPreferences.getPrefSShare(getContext(),"FROMSHARE").equals("sharedone")){
                update=update+(float)0.05;
            }//Shared Check passed
            if(AppPreferences.getPref(getContext(),"premium").equals("yes")){
                update=update+(float)0.1;
            }//Premium check passed
            if(AppPreferences.getPref(getContext(),"first_card_flow").equals("yes")){
                update=update+(float)0.1;
            }//First card flow check passed
            // The int cast drops the fraction; for example 0.5 swiped plus the 0.1 premium bonus
            // gives about 0.6 and a label near 60.
            percentage=(int) ((update / max) * 100);
            // Both indicators receive the fraction itself, while the label gets the whole-number
            // percentage.
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));
        }

        imageView3  =  view.findViewById(R.id.imageView3);
        //Open audio path
        final String audioPath = Utils.getAudioPath(getActivity(),"awareness_0","Awareness",17);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View imageView) {
                if (audioPath != null) {

                    //Check internet connection
                    if(audioPath.startsWith("http://audio-cdn.example")){
                        if(!Utils.isConnected()){
                            Toast.makeText(getActivity(), "Internet Connection Error",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (first_audio_pressed) {

                        imageView3.setImageResource(R.drawable.pause_need);

                        // Stops the countdown before the old player is released, so it never reads
                        // a released player.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        if (mp1 != null) {
                            mp1.release();
                        }
                        // A new player is built on every start; resuming relies on seeking to
                        // length1 rather than reusing a paused player.
                        mp1 = new MediaPlayer();
                        try {
                            mp1.setDataSource(audioPath);
                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Ignores a stale player, and also a player whose start was
                                    // cancelled by a tap during preparation, which sets
                                    // first_audio_pressed back to true.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    // length1 is 0 until a pause or a hide stores a position, and again
                                    // after the clip ends.
                                    mp.seekTo(length1);
                                    mp.start();
                                    // The total length is shown before the countdown starts.
                                    total_duration = mp.getDuration();
                                    Log.d("TOTAL",String.valueOf(total_duration));
                                    final String timetext =  String.format(Locale.getDefault(),"%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration) ,
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );
                                    Log.d("Total Audio length",timetext);
                                    textView6.setText(timetext);
                                    // Starts the remaining-time countdown once playback has begun.
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Only an error from the current player resets the button and
                                    // countdown; a stale player just shows the toast.
                                    if (mp == mp1) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView3.setImageResource(R.drawable.play_need);
                                        first_audio_pressed = true;
                                    }
                                    // Returning true marks the error handled, so MediaPlayer does
                                    // not go on to call the completion listener.
                                    return true;
                                }
                            });
                            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView3.setImageResource(R.drawable.play_need);
                                    // Resetting the position makes the next start play from the
                                    // beginning.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            // Preparation runs asynchronously; playback begins later in
                            // onPrepared.
                            mp1.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            // first_audio_pressed stays true here, so the next tap tries again
                            // with a new player.
                            mp1.release();
                            mp1 = null;
                            imageView3.setImageResource(R.drawable.play_need);
                            return;
                        }

                        // Set before preparation ends, so a tap while preparing takes the pause
                        // branch and cancels the start.
                        first_audio_pressed = false;
                    } else if (!first_audio_pressed) {
                        imageView3.setImageResource(R.drawable.play_need);
                        if (mp1 != null) {
                            // A player that has not started yet is not paused, so length1 keeps
                            // its earlier value.
                            if (mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }
                        }
                        first_audio_pressed = true;
                    }
                } else {
                    Toast.makeText(getActivity(), "Audio not Available",
                            Toast.LENGTH_SHORT).show();
                }//audioPath!=null if else ends
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before releasing the player so the runnable cannot touch it after
        // release.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the fragment and stores param1 under the "msg" key in its arguments.
     */
    public static Awareness_ScreenMain newInstance(String param1) {
        Awareness_ScreenMain fragmentFirst = new Awareness_ScreenMain();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        Log.d("Awareness_ScreenMain Page", args.toString());
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    //Fragment hidden here
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The else branch runs when the page is hidden and also when it is visible but not
        // resumed.
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");
        } else {
            // Stop playback here
            Log.d("MainScreen Imagination", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // imageView3 is touched only when mp1 exists, which needs a tap on a created view
            // first.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // A playing player saves its position in length1 and is stopped; a paused one
                    // already keeps its position there.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The next tap creates a new player that seeks to the saved length1.
                first_audio_pressed = true;
                imageView3.setImageResource(R.drawable.play_need);
            }
        }
    }

    //Schedules the remaining-time updates
    public void updateText() {
        // The first tick comes after 100 ms; from then on the runnable reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
