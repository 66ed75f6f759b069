/*
 * Shows a progress page with two pie indicators and a percentage, plus a play/pause button for one
 * audio track with a countdown of its remaining time. onCreateView computes progress once, from
 * the stored CARDSWIPED value plus bonuses read from other preferences, and wires the continue
 * link and the audio button. Each audio start builds a fresh MediaPlayer in mp1 and prepares it
 * asynchronously; once prepared, it seeks to length1, starts, and schedules mUpdateTimeTask
 * through mHandler. The fields first_audio_pressed, length1, mp1 and total_duration are shared by
 * the click handler, the player callbacks, the countdown task and the lifecycle methods, which
 * must keep them consistent.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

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

public class Language_MainScreen extends Fragment {
    TextView textView1,textView2,textView3,textView4,textView5,textView6;
    /**
     * Whole-number percent of update over max, truncated by the int cast and written to textView1.
     */
    int percentage;
    String audioname1 = "";
    String cards_swiped = "";
    /**
     * max is the full-progress value, so an update of 1.0 is 100 percent; update is the summed
     * progress set on both indicators.
     */
    float max = 1,update = 0;
    boolean threadRunning = false;
    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    TextView txtContinue;
    ImageView  imageView3;
    /**
     * True when the next tap on imageView3 starts playback and false when it pauses; completion,
     * error and hiding the page also set it back to true.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    /**
     * Playback position in milliseconds to resume from; saved on pause or hide and reset to 0 on
     * completion.
     */
    int length1 ;
    /**
     * Current player, or null before the first start and after hiding or view destruction; each
     * start replaces it with a new instance.
     */
    MediaPlayer mp1;

    SharedPreferences sharedpreferences;
    /**
     * Same preference file as Language_Screen1, which reads and writes the same CARDSWIPED key.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * Track length in milliseconds, read once the player is prepared; the countdown subtracts the
     * current position from it.
     */
    int total_duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.language_main_screen, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();
        mProgressIndicator1 = (ProgressIndicator) v.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (ProgressIndicator) v.findViewById(R.id.determinate_progress_indicator2);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");

        textView1 = (TextView) v.findViewById(R.id.textView1);
        textView2 = (TextView) v.findViewById(R.id.textView2);
        textView3 = (TextView) v.findViewById(R.id.textView3);
        textView4 = (TextView) v.findViewById(R.id.textView4);
        textView5 = (TextView) v.findViewById(R.id.textView5);
        textView6 = (TextView) v.findViewById(R.id.textView6);

        textView1.setTypeface(tf);
        textView2.setTypeface(tf);
        textView3.setTypeface(tf1);
        textView4.setTypeface(tf1);
        textView5.setTypeface(tf1);

        // PROGRESS
        mProgressIndicator1.setForegroundColor(Color.parseColor("#d9b177"));
        // Foreground and background start in one colour, so the pie shows no visible fill until
        // the CARDSWIPED branch below gives the foreground a different shade.
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#d9b177"));
        mProgressIndicator1.setPieStyle(true);

        mProgressIndicator2.setForegroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setPieStyle(true);

        txtContinue = (TextView) v.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(tf1);
        // Moves the activity's pager to page 58.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(58);
            }
        });


        // Writes back the stored CARDSWIPED, or an empty string when it is absent, so the key
        // exists afterwards; commit() writes synchronously before the value is read again.
        editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", ""));
        editor.commit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        // An empty value means no progress yet: both indicators keep their single colour and
        // textView1 keeps its layout text.
        if (cards_swiped.length() != 0) {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f5d29e"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#f1c17a"));
            // Language_Screen1 writes this value with a '.' decimal point, which Float.valueOf
            // parses.
            update = Float.valueOf(cards_swiped);

            // Each matching preference adds a fixed bonus: 0.05 for the audio profile, 0.05 for
            // sharing, 0.1 for premium and 0.1 for the first card flow, so the bonuses add at most
            // 0.3.
            if(AppPreferences.getPrefP(getContext(), "AUDIOPROFILE").equals("audio")) {
                update = update + (float) 0.05;
            }

            if(AppPreferences.getPrefSShare(getContext(), "FROMSHARE").equals("sharedone")) {
                update = update +(float) 0.05;
            }

            if(AppPreferences.getPref(getContext(), "premium").equals("yes")) {
                update = update +(float) 0.1;
            }
            if(AppPreferences.getPref(getContext(), "first_card_flow").equals("yes")) {
                update = update +(float) 0.1;
            }

            // With max at 1 this is update times 100, truncated: CARDSWIPED 0.3 with only the
            // premium bonus gives 0.4 and 40. Nothing here caps update at max.
            percentage = (int) ((update / max) * 100);
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));
        }


        //LISTEN
        imageView3 = (ImageView) v.findViewById(R.id.imageView3);
        // Resolved once per view. A null path means no audio, and a path with the remote prefix
        // needs a network connection, checked on each tap.
        final String audioPath = Utils.getAudioPath(getActivity(),"others_0","Others", 57);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }else if(audioPath.startsWith("http://audio-cdn.example")){
                    if(!Utils.isConnected()){
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    }else {
                        // first_audio_pressed true means the next tap starts playback. Each start
                        // builds a new MediaPlayer and seeks to length1, the position saved at the
                        // last pause or hide, so playback resumes where it stopped.
                        if (first_audio_pressed) {
                            imageView3.setImageResource(R.drawable.pause_need);
                            // Stops any countdown tied to the old player before that player is
                            // released and replaced.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try {
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Skips a stale player replaced by a later tap, and a
                                        // player whose start was cancelled by a pause tap before
                                        // preparation finished; either one stays prepared but
                                        // silent.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // length1 is 0 on the first play and after completion, so
                                        // playback starts from the beginning in those cases.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));

                                        // Minutes and leftover seconds: 185000 ms gives 3 minutes
                                        // and 185 - 180 = 5 seconds, shown as 3:05.
                                        String dur = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                        );
                                        Log.d("Total Audio length", dur);
                                        textView6.setText(dur);

                                        updateText();
                                    }
                                });
                                // Returning true marks the error handled, so MediaPlayer does not
                                // also call the completion listener. Only the current player
                                // resets the icon and toggle; an error from a replaced player just
                                // shows the toast.
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        if (mp == mp1) {
                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                            imageView3.setImageResource(R.drawable.play_need);
                                            first_audio_pressed = true;
                                        }
                                        return true;
                                    }
                                });
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView3.setImageResource(R.drawable.play_need);
                                        // Clears the resume point so the next tap plays from the
                                        // start.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Preparation is asynchronous, so first_audio_pressed becomes
                                // false below before onPrepared runs, which is the state its guard
                                // requires for starting.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                // setDataSource failed: the player is dropped, and returning early
                                // leaves first_audio_pressed true so the next tap retries.
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView3.setImageResource(R.drawable.play_need);
                                return;
                            }
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {
                            imageView3.setImageResource(R.drawable.play_need);

                            // A player still preparing is not playing, so no position is saved;
                            // flipping the flag then makes onPrepared skip the start.
                            if (mp1 != null && mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }

                            first_audio_pressed = true;
                        }
                    }
                }else{
                    // Local path: the same start and pause sequence as the remote branch.
                    if (first_audio_pressed) {
                        imageView3.setImageResource(R.drawable.pause_need);
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        if (mp1 != null) {
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();
                        try {
                            mp1.setDataSource(audioPath);
                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration = mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    String dur = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );
                                    Log.d("Total Audio length", dur);
                                    textView6.setText(dur);

                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    if (mp == mp1) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView3.setImageResource(R.drawable.play_need);
                                        first_audio_pressed = true;
                                    }
                                    return true;
                                }
                            });
                            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView3.setImageResource(R.drawable.play_need);
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            mp1.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView3.setImageResource(R.drawable.play_need);
                            return;
                        }
                        first_audio_pressed = false;
                    } else if (!first_audio_pressed) {
                        imageView3.setImageResource(R.drawable.play_need);

                        if (mp1 != null && mp1.isPlaying()) {
                            mp1.pause();
                            length1 = mp1.getCurrentPosition();
                        }

                        first_audio_pressed = true;
                    }
                }
            }
        });

        return v;
    }

    /**
     * mUpdateTimeTask is posted and removed only through this handler, so removeCallbacks here is
     * what stops the countdown.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs on the main-thread handler every 100 ms and shows total minus current position as a
     * countdown. It reposts itself until its callbacks are removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Example: total_duration 185000 and position 65000 leave 120000 ms, shown as 2:00.
            int audio_started = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(audio_started));
            int remaining_duration = total_duration - audio_started;
            String dur = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_duration),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration))
            );
            Log.d("Remaining Position Audio",dur);

            textView6.setText(dur);
            // Keeps the countdown running until removeCallbacks is called by a new start, an
            // error, completion, hiding the page or destroying the view.
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Creates the page and stores the given text in its arguments under msg.
     */
    public static Language_MainScreen newInstance(String text) {

        Language_MainScreen f = new Language_MainScreen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Language_MainScreen Page",b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");

        }
        else {
            Log.d("MainScreen Imagination", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A playing player saves its position in length1 and is stopped; a playing or paused
            // player is then released, and the icon goes back to play.
            if(mp1!=null){
                if(mp1.isPlaying()){
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                imageView3.setImageResource(R.drawable.play_need);
                // Resetting the flag makes the next tap build a new player, which resumes from the
                // length1 saved above.
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Starts the countdown 100 ms after playback begins; onPrepared calls it each time a player
     * starts.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask,100);
    }

    @Override
    public void onDestroyView() {
        // The countdown is removed before the player is released so the task does not read a
        // released player; length1 stays in the fragment.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
