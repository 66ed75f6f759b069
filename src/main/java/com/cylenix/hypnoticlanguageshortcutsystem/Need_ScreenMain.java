/*
 * Shows the opening page of the Need section: an overall progress percentage with two pie-style
 * indicators, a Continue link, and one audio clip with a countdown. Progress is computed once per
 * created view from the shared CARDSWIPED fraction plus fixed bonuses for four flags read through
 * AppPreferences. A tap on imageView3 either starts a new MediaPlayer, which prepares in the
 * background and resumes at length1, or pauses it. first_audio_pressed links the tap handler and
 * the player callbacks. Hiding the page or destroying its view stops the countdown and releases
 * the player.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Need_ScreenMain extends Fragment {

    /**
     * True means the next tap starts playback. onPrepared also checks it, so a pause tapped during
     * preparation keeps the clip from starting.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    ImageView imageView3;
    TextView textView1, textView2, textView3, textView4, textView5, txtContinue,textView6;
    MediaPlayer mp1;
    int percentage;
    int total_duration;
    /**
     * Resume point in ms, saved on pause or hide and set to 0 when the clip finishes.
     */
    int length1;
    ProgressIndicator mProgressIndicator1,mProgressIndicator2;
    String cards_swiped = "";
    /**
     * With max at 1, update is a fraction and the percentage is simply update times 100.
     */
    float max = 1;
    float update = 0;
    boolean threadRunning = false;
    SharedPreferences sharedpreferences;
    /**
     * Need_Screen7 uses a preference file with this same name, so its CARDSWIPED increments show
     * up here.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences.Editor editor;
    String audioname1 = "";

    private Handler mHandler = new Handler();
    /**
     * Countdown of the remaining time, total minus current position. For example, 185000 ms total
     * at 60000 ms shows "2:05". It reposts every 100 ms until removeCallbacks runs on hide, on a
     * new start, when playback ends or fails, or on destroy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Every path that sets mp1 to null removes this task first, so mp1 is not null while
            // the task is scheduled.
            int current_position = mp1.getCurrentPosition();
            // Logs on each tick, ten times per second while playing.
            Log.d("Strat", String.valueOf(current_position));
            int remaining = total_duration - current_position;

            String playtime = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining), TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining)));
            Log.d("Remaining Position Audio", playtime);
            textView6.setText(playtime);

            mHandler.postDelayed(this, 100);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.need_main_screen,container,false);
        dbhelper = new DatabaseHelper(getActivity());
        // A new view always starts stopped, which matches the play icon.
        first_audio_pressed = true;
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 = view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = view.findViewById(R.id.determinate_progress_indicator2);

        Typeface LatoLight = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Light.ttf");
        Typeface LatoBlack = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Black.ttf");



        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textView3 = (TextView)view.findViewById(R.id.textView3);
        textView4 = (TextView)view.findViewById(R.id.textView4);
        textView5 = (TextView)view.findViewById(R.id.textView5);
        textView6 = (TextView)view.findViewById(R.id.textView6);

        textView1.setTypeface(LatoLight);
        textView2.setTypeface(LatoLight);
        textView3.setTypeface(LatoBlack);
        textView4.setTypeface(LatoBlack);
        textView5.setTypeface(LatoBlack);

        // Foreground and background start as the same color, so the pies look empty. The
        // foreground colors change below only when saved progress exists.
        mProgressIndicator1.setForegroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setPieStyle(true);

        mProgressIndicator2.setForegroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setPieStyle(true);



        txtContinue = (TextView)view.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(LatoBlack);
        // Jumps the host pager to fixed position 9; the cast fails if the host is not
        // ImaginationMainActivity.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(9);
            }
        });

        // Writes CARDSWIPED back with its own value, or with an empty string if it was absent, so
        // the key exists. commit writes synchronously, before the read below.
        editor.putString("CARDSWIPED",sharedpreferences.getString("CARDSWIPED",""));
        editor.commit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        // An empty value means no progress yet, so the pies stay empty and textView1 keeps its
        // layout text.
        if (cards_swiped.length() == 0) {
            Log.d("ProgressCardsSwiped???????",String.valueOf(cards_swiped.length()));
        }
        else {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#a293c6"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#8571b3"));
            // Float.valueOf parses the stored decimal string, such as "0.2".
            update = Float.valueOf(cards_swiped);
            String audioProfile = AppPreferences.getPrefP(getContext(),"AUDIOPROFILE");
            // Each flag adds a fixed bonus: 0.05 for an audio profile, 0.05 for a completed share,
            // 0.1 for premium and 0.1 for the first card flow. The bonuses alone can reach 0.3.
            if (audioProfile.equals("audio")) {
                update += 0.05F;
            }
            String fromShare = AppPreferences.getPrefSShare(getContext(),"FROMSHARE");
            if (fromShare.equals("sharedone")) {
                update += 0.05F;
            }
            String premium = AppPreferences.getPref(getContext(),"premium");
            if (premium.equals("yes")) {
                update += 0.1F;
            }
            String firstCardFlow = AppPreferences.getPref(getContext(),"first_card_flow");
            if (firstCardFlow.equals("yes")) {
                update += 0.1F;
            }
            // For example, "0.2" with premium and first_card_flow gives 0.4 and so 40. The int
            // cast truncates, so 0.457 would show 45.
            percentage = (int)((update / max) * 100);
            // The indicators receive the fraction itself, while textView1 gets the whole-number
            // percentage.
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));
        }

        imageView3 = (ImageView)view.findViewById(R.id.imageView3);

        // Resolved once per created view; a null result is reported on tap as no audio.
        final String audioPath = Utils.getAudioPath(getActivity(), "need_0", "Need", 9);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else {

                    // Only paths with the remote prefix need a connection; other paths skip the
                    // check.
                    if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        if (first_audio_pressed) {
                            imageView3.setImageResource(R.drawable.pause_need);

                            // A new player is made on each start, and it resumes at length1, the
                            // position saved on the last pause or hide.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                // Releasing the previous player before making a new one keeps at
                                // most one player alive.
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try {
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Ignores a prepare from a player that was already
                                        // replaced, or from one whose start was cancelled by a
                                        // pause tap before preparing finished.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        mp.seekTo(length1);
                                        mp.start();

                                        // Read after prepare, so the first countdown tick 100 ms
                                        // later already has the real total.
                                        total_duration = mp.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));
                                        String playtime1 = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                        Log.d("Total Audio length", playtime1);
                                        textView6.setText(playtime1);
                                        updateText();
                                    }
                                });
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        // Only the current player resets the button. Returning
                                        // true marks the error handled, so MediaPlayer does not
                                        // call the completion listener after it.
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
                                        // Resets the resume point so the next start plays from the
                                        // beginning.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // setDataSource failed, so the player is released. The return
                                // skips the flag change below, so the page stays stopped.
                                mp1.release();
                                mp1 = null;
                                imageView3.setImageResource(R.drawable.play_need);
                                return;
                            }
                            // onPrepared arrives later through the Looper, after this handler
                            // returns, so it sees false unless pause was tapped in between.
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {
                            imageView3.setImageResource(R.drawable.play_need);
                            if (mp1 != null) {
                                if (mp1.isPlaying()) {
                                    mp1.pause();
                                    // Saved only while the player is really playing; during
                                    // preparation, length1 keeps its old value.
                                    length1 = mp1.getCurrentPosition();
                                }
                            }
                            first_audio_pressed = true;
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Stores msg in the arguments bundle under "msg", which Android keeps when it recreates the
     * fragment.
     */
    public static  Need_ScreenMain newInstance(String msg) {
        Need_ScreenMain f = new  Need_ScreenMain();
        Bundle bdl = new Bundle();
        bdl.putString("msg", msg);
        Log.d("Need_ScreenMain Page", bdl.toString());
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only logs; progress is not recomputed until the view is created again.
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");
        }
        else {
            // On hide, the countdown stops, a playing player saves its position and is stopped,
            // and any player is released; the next tap plays again from length1.
            Log.d("MainScreen Imagination", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // The position is read before stop, so a later start resumes from here.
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
        // Stops the countdown before clearing mp1, so no tick runs against a released or null
        // player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText()
    {
        // Schedules the first tick 100 ms after playback starts; the task reposts itself after
        // that.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
