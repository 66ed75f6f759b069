/*
 * Shows a progress score in two pie indicators and plays one audio clip behind a play/pause
 * button. onCreateView reads a stored "CARDSWIPED" value, adds bonuses from AppPreferences flags
 * and shows the total as a percentage. Each play creates a fresh MediaPlayer that prepares
 * asynchronously. first_audio_pressed says whether the next tap plays (true) or pauses (false),
 * and length1 carries the resume position between players. Once playback starts, a Handler
 * runnable rewrites the remaining time every 100 ms until it is removed. Becoming invisible, or
 * having the view destroyed, stops the runnable and releases the player.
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

public class Linkage_MainScreen extends Fragment {


    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    TextView txtContinue, textView1, textView2, textView3, textView4, textView5, textView6;
    ImageView imageView3;
    String cards_swiped = "";
    /**
     * Since max is 1, the percentage is just update times 100.
     */
    float max = 1, update = 0;
    boolean threadRunning = false;
    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    String audioname1 = "";
    MediaPlayer mp1;

    /**
     * length1 is the resume position in ms; total_duration is the player's full length in ms.
     */
    int length1, total_duration;
    int percentage;
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;

    /**
     * The "msg" argument is stored in the bundle, but onCreateView never reads it.
     */
    public static Linkage_MainScreen newInstance(String msg) {
        Linkage_MainScreen frag = new Linkage_MainScreen();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Log.d("Linkage_MainScreen Page", bundle.toString());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.linkage_main_screen, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // Every new view starts in the play state.
        first_audio_pressed = true;
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 = v.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = v.findViewById(R.id.determinate_progress_indicator2);

        Typeface LatoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface LatoBlack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");

        textView1 = v.findViewById(R.id.textView1);
        textView2 = v.findViewById(R.id.textView2);
        textView3 = v.findViewById(R.id.textView3);
        textView4 = v.findViewById(R.id.textView4);
        textView5 = v.findViewById(R.id.textView5);
        textView6 = v.findViewById(R.id.textView6);
        textView1.setTypeface(LatoLight);
        textView2.setTypeface(LatoLight);
        textView3.setTypeface(LatoBlack);
        textView4.setTypeface(LatoBlack);
        textView5.setTypeface(LatoBlack);
        mProgressIndicator1.setForegroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setPieStyle(true);
        txtContinue = v.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(LatoBlack);

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(25);
            }
        });

        // This writes the stored value back unchanged, or "" if it is absent, so the key exists
        // afterwards; commit writes synchronously.
        editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", ""));
        editor.commit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        // An empty value means no progress: the indicators keep their light colours and no value,
        // and textView1 is left unchanged.
        if (cards_swiped.length() == 0) {
            Log.d("Progress_Cards_Swiped", String.valueOf(cards_swiped.length()));
        } else {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#db8b7f"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#cf615a"));

            // Float.valueOf throws NumberFormatException if the stored text is not a number.
            update = Float.valueOf(cards_swiped);

            // Bonuses stack. Example: a stored "0.5" with premium and first_card_flow set gives
            // 0.5 + 0.1 + 0.1 = 0.7, about 70. The int cast truncates, so float error can drop the
            // result one lower.
            if (AppPreferences.getPrefP(getContext(), "AUDIOPROFILE").equals("audio"))
                update = update + 0.05f;
            Toast.makeText(getContext(), "1 - " + update, Toast.LENGTH_SHORT).show();

            // The share bonus counts only when FROMSHARE is "sharedone" and auto_share is not
            // "yes".
            if (AppPreferences.getPrefSShare(getContext(), "FROMSHARE").equals("sharedone") && !AppPreferences.getPref(getContext(), "auto_share").equals("yes")) {
                Toast.makeText(getContext(), "2 - " + update, Toast.LENGTH_SHORT).show();

                update = update + 0.05f;

            }
            // global
            if (AppPreferences.getPref(getContext(), "premium").equals("yes"))
                update = update + 0.1f;

            // global
            if (AppPreferences.getPref(getContext(), "first_card_flow").equals("yes"))
                update = update + 0.1f;
            percentage = (int) (update / max * 100);
            // Both indicators get the same raw value, not the percentage.
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));
        }


        imageView3 = v.findViewById(R.id.imageView3);

        // The path is resolved once, when the view is created; null means there is no audio for
        // this page.
        final String audioPath = Utils.getAudioPath(getActivity(), "link_0", "Linkage",25);
        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // remote audio needs a connection
                if ((audioPath.startsWith("http://media.example")) && (!Utils.isConnected())) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (first_audio_pressed) {
                    imageView3.setImageResource(R.drawable.pause_need);
                    // A new player is created on every play. seekTo(length1) resumes from the
                    // position saved at the last pause or hide.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The old player is released before a new one is made, so only one player is
                    // held at a time.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignore a prepare from a player that has since been replaced.
                                // Also ignore it if the user paused or left the page while it
                                // prepared, which set first_audio_pressed back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: 185,000 ms is 3 minutes and 185 − 180 = 5 seconds,
                                // shown as "3:05".
                                String audioLength = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                Log.d("Total Audio length", audioLength);
                                textView6.setText(audioLength);
                                // This starts the 100 ms refresh loop.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // The UI is reset only for the current player's error. Returning
                                // true marks the error as handled, so onCompletion is not called
                                // for it.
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
                                // Resetting length1 makes the next play start from the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // prepareAsync returns at once; playback begins in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView3.setImageResource(R.drawable.play_need);
                        return;
                    }
                    // This is set after prepareAsync. onPrepared is delivered later on this same
                    // main thread, so by then it sees false and starts playback.
                    first_audio_pressed = false;
                } else if (!first_audio_pressed) {
                    imageView3.setImageResource(R.drawable.play_need);
                    if (mp1 != null) {
                        if (mp1.isPlaying()) {
                            mp1.pause();
                            length1 = mp1.getCurrentPosition();
                        }
                    }
                    first_audio_pressed = true;
                }
            }
        });

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");

        } else {
            Log.d("MainScreen Imagination", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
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
        // The runnable must stop before the release, because run() calls mp1.getCurrentPosition.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * The first tick comes 100 ms after playback starts.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The no-arg Handler binds to the looper of the thread that creates the fragment, so run()
     * touches views on that thread.
     */
    private Handler mHandler = new Handler();
    // shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // This relies on the rule that callbacks are removed before every release of mp1, so
            // mp1 is never null or released here.
            int pos = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(pos));
            // Example: a total of 185,000 ms at position 60,000 leaves 125,000 ms, shown as
            // "2:05".
            int remainMs = total_duration - pos;
            String string = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remainMs),
                    TimeUnit.MILLISECONDS.toSeconds(remainMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainMs))
            );
            Log.d("Remaining Position Audio", string);
            textView6.setText(string);
            // It reschedules itself, so the loop runs until removeCallbacks is called. Pausing
            // does not call it.
            mHandler.postDelayed(this, 100);
        }
    };
}
