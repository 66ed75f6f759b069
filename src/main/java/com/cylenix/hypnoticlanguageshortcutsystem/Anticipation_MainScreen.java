/*
 * Shows the learner's overall progress and plays the section's intro audio on one lesson pager
 * page. onCreateView wires the views, computes a progress value from the stored swiped-card
 * fraction plus preference bonuses, and feeds it to both pie indicators. A single button toggles
 * play and pause, driven by first_audio_pressed, the resume point length1 and the current player
 * in mp1. Each play tap builds a fresh player and prepares it asynchronously, and playback starts
 * only if that player is still current and no pause came in between. The countdown runnable
 * reposts itself on mHandler and is removed on pause, completion, error, hiding the page and view
 * teardown.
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

/**
 * Intro page of the Anticipation section (pager page 65): the overall progress as two pies and a
 * percentage, the section's intro audio with play/pause and a countdown, and Continue to page 66.
 */
public class Anticipation_MainScreen extends Fragment {

    /**
     * Preference file that holds CARDSWIPED, read directly here rather than through
     * AppPreferences.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * Created with the fragment; the countdown runnable is posted to it and removed from it.
     */
    private Handler mHandler = new Handler();
    /** True means the next tap starts playback, false that it pauses. */
    private boolean first_audio_pressed = true;
    /**
     * The current player, or null. It is replaced on every play tap and released when the page is
     * hidden or its view is destroyed.
     */
    MediaPlayer mp1;
    TextView textView1, textView2, textView3, textView4, textView5, textView6, txtContinue;
    ImageView imageView3;
    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    /** Position in ms of the last pause or hide; the next start resumes there. */
    int length1;
    /**
     * Duration in ms, read once playback starts; the countdown subtracts the current position from
     * it.
     */
    int total_duration;

    /** Shows the time left as m:ss every 100 ms until it is removed. */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // mp1 must be non-null while this runnable is posted, and every path that releases mp1
            // removes the runnable first. Example: a total of 185000 ms at position 60000 shows
            // "2:05".
            textView6.setText(minutes(total_duration - mp1.getCurrentPosition()));
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Passes the text as the "msg" argument, the same pattern the pager uses for every page.
     */
    public static Anticipation_MainScreen newInstance(String text) {
        Anticipation_MainScreen f = new Anticipation_MainScreen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.anticipation_main_screen, container, false);
        Typeface tfl = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface tflblack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");

        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        textView5 = (TextView) view.findViewById(R.id.textView5);
        textView6 = (TextView) view.findViewById(R.id.textView6);
        txtContinue = (TextView) view.findViewById(R.id.txtContinue);
        textView1.setTypeface(tfl);
        textView2.setTypeface(tfl);
        textView3.setTypeface(tflblack);
        textView4.setTypeface(tflblack);
        textView5.setTypeface(tflblack);
        txtContinue.setTypeface(tflblack);

        mProgressIndicator1 = (ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator2);
        // Each pie starts with its foreground equal to its background, so it looks empty. It
        // changes only once a progress value below switches to lighter foreground colours.
        mProgressIndicator1.setForegroundColor(Color.parseColor("#d9b177"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#d9b177"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setPieStyle(true);

        // Page 66 is the first Anticipation lesson page in the pager. The cast requires this
        // fragment to be hosted by ImaginationMainActivity.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(66);
            }
        });

        // The total: swiped cards plus the same bonuses as the other intro pages.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Stored as text. An empty value means nothing has been recorded, so the pies and the
        // percentage keep their layout defaults.
        String cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        if (cards_swiped.length() > 0) {
            // Example: a stored 0.5 with premium and first_card_flow both "yes" gives 0.7. The
            // label shows update × 100 cut to an int.
            float update = Float.valueOf(cards_swiped);
            if (AppPreferences.getPrefP(getContext(), "AUDIOPROFILE").equals("audio")) update += 0.05F;
            if (AppPreferences.getPrefSShare(getContext(), "FROMSHARE").equals("sharedone")) update += 0.05F;
            if (AppPreferences.getPref(getContext(), "premium").equals("yes")) update += 0.1F;
            if (AppPreferences.getPref(getContext(), "first_card_flow").equals("yes")) update += 0.1F;
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f5d29e"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#f1c17a"));
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf((int) (update * 100)));
        }

        imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        // Resolved once per view. A null path is treated as no audio for this page, and a tap then
        // only shows a toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_8", "Others", 65);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                } else if (first_audio_pressed) {
                    imageView3.setImageResource(R.drawable.pause_need);
                    // The old countdown and player are dropped before a new player is built, so
                    // only one player exists at a time.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (mp1 != null) mp1.release();
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a prepare that finishes for a player already replaced,
                                // or one the user paused before it was ready. Such a player stays
                                // prepared but never starts.
                                if (mp != mp1 || first_audio_pressed) return;
                                // Resumes at the last pause point. length1 is 0 on first play and
                                // after completion.
                                mp1.seekTo(length1);
                                mp1.start();
                                // Example: a 185000 ms file shows "3:05" at once, then the
                                // countdown updates every 100 ms.
                                total_duration = mp1.getDuration();
                                textView6.setText(minutes(total_duration));
                                mHandler.postDelayed(mUpdateTimeTask, 100);
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning true marks the error as handled, so the player does
                                // not go on to call the completion listener.
                                Log.e("Anticipation_MainScreen", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the button and the toggle; an
                                // error from a replaced player just shows the toast.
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
                                // Resetting the resume point makes the next play start from the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background, and nothing is heard until
                        // onPrepared fires.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("Anticipation_MainScreen", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // setDataSource failed, so the player is dropped. The method returns
                        // before the toggle flips, so it stays on play.
                        mp1.release();
                        mp1 = null;
                        imageView3.setImageResource(R.drawable.play_need);
                        return;
                    }
                    // Set before preparation ends. A second tap now counts as a pause, and
                    // onPrepared then declines to start.
                    first_audio_pressed = false;
                } else {
                    imageView3.setImageResource(R.drawable.play_need);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // While the player is still preparing it is not playing, so length1 keeps its
                    // previous value.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });
        return view;
    }

    /** Leaving the page stops the countdown and the audio; the next tap resumes at length1. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Unlike a pause, hiding the page releases the player; the next tap builds a new one
            // and seeks to length1. If playback was already paused, length1 already holds the
            // pause point.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                imageView3.setImageResource(R.drawable.play_need);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // length1 lives in the fragment, so it survives when the pager rebuilds this page's view.
        // The button icon is not reset here because the old view is gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            if (mp1.isPlaying()) length1 = mp1.getCurrentPosition();
            mp1.release();
            mp1 = null;
        }
        first_audio_pressed = true;
    }

    /** Milliseconds as m:ss, e.g. 185000 gives "3:05". */
    private static String minutes(int ms) {
        // Minutes are not capped at 59, so 3725000 gives "62:05".
        return String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) % 60);
    }
}
