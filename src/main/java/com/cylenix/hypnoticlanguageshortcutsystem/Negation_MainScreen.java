/*
 * Shows the user's overall progress and offers play and pause for one audio track on a pager page.
 * onCreateView reads the stored progress from shared preferences and adds fixed bonuses for
 * several app preference flags. It then shows the result on two pie indicators and as a whole
 * percentage. Each start builds a new MediaPlayer and prepares it asynchronously; onPrepared seeks
 * to the saved position, shows the total length and starts a Handler task that shows the remaining
 * time every 100 ms. mp1, length1, first_audio_pressed and that task are shared by the tap
 * handler, the player listeners, setUserVisibleHint and onDestroyView, which stop the task and
 * reset or release the player when playback ends or the page goes away.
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

public class Negation_MainScreen extends Fragment {

    TextView textView1,textView2,textView3,textView4,textView5,textView6,txtContinue;
    /**
     * Progress as a decimal string from the CARDSWIPED preference, such as "0.35"; an empty string
     * means nothing has been recorded yet.
     */
    String cards_swiped="";
    /**
     * max is the value of full progress, so percentage is update times 100; update holds the
     * parsed progress plus any bonuses.
     */
    float max = 1,update=0;
    boolean threadRunning=false;
    ProgressIndicator mProgressIndicator1, mProgressIndicator2;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;

    int percentage;
    MediaPlayer mp1;
    /**
     * Position in milliseconds where the next start resumes; set on pause or hide and reset to 0
     * when the track completes.
     */
    int length1;
    String audioname1 = "";
    DatabaseHelper dbhelper;
    ImageView imageView3;
    /**
     * True when the next tap should start playback and false when it should pause; onPrepared also
     * reads it to see whether a pause came in while the player was still preparing.
     */
    private boolean first_audio_pressed;
    /**
     * Track length in milliseconds, set in onPrepared and used by the countdown task.
     */
    int total_duration;

    public Negation_MainScreen() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.negation_main_screen, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 = (ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (ProgressIndicator) view.findViewById(R.id.determinate_progress_indicator2);

        Typeface font_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        textView4 = (TextView) view.findViewById(R.id.textView4);
        textView5 = (TextView) view.findViewById(R.id.textView5);
        textView6 = (TextView) view.findViewById(R.id.textView6);
        textView1.setTypeface(font_light);
        textView2.setTypeface(font_light);
        textView3.setTypeface(font_bold);
        textView4.setTypeface(font_bold);
        textView5.setTypeface(font_bold);

        // Foreground and background start the same color, so the pies show no visible fill until
        // the green foregrounds are set below once progress exists.
        mProgressIndicator1.setForegroundColor(Color.parseColor("#d7cce5"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#d7cce5"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#cabadb"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#cabadb"));
        mProgressIndicator2.setPieStyle(true);

        txtContinue = (TextView) view.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(font_bold);
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is cast to ImaginationMainActivity to reach its pager, and
                // Continue moves it to page 41.
                ImaginationMainActivity act = (ImaginationMainActivity) getActivity();
                act.pager.setCurrentItem(41);
            }
        });

        // Writes the key back with its current value and commits it synchronously, so a missing
        // key is stored as an empty value before it is read again.
        editor.putString("CARDSWIPED", sharedpreferences.getString("CARDSWIPED", ""));
        editor.commit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        // With no stored progress the indicators keep their initial colors and value and textView1
        // keeps its layout text.
        if (cards_swiped.length() != 0) {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#95cf9c"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#64bf77"));
            update = Float.valueOf(cards_swiped);
            // Each flag that is set adds a fixed bonus: 0.05 for the audio profile, 0.05 for a
            // finished share, 0.10 for premium and 0.10 for first_card_flow, up to 0.30 in all.
            if (AppPreferences.getPrefP(getContext(), "AUDIOPROFILE").equals("audio")) {
                update += 0.05f;
            }
            if (AppPreferences.getPrefSShare(getContext(), "FROMSHARE").equals("sharedone"))
                update += 0.05f;
            if (AppPreferences.getPref(getContext(), "premium").equals("yes")) {
                update += 0.10f;
            }

            if (AppPreferences.getPref(getContext(), "first_card_flow").equals("yes")) {
                update += 0.10f;
            }
            // With max 1 this is update times 100, truncated by the int cast; for example, a
            // stored 0.3 plus the premium bonus gives about 0.4 and shows 40, or one less if float
            // rounding lands just below.
            percentage = (int) ((update / max) * 100);
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText("" + percentage);
        }

        imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        // Resolved once when the view is built; a null path makes every tap show only the "not
        // available" toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "negation_0", "Negation", 41);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                //if audio file is present from cloud and internet is not there
                if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (first_audio_pressed) {

                    imageView3.setImageResource(R.drawable.pause_need);
                    // A new player is built for each start and resumes at length1, the position
                    // saved by the last pause or hide (0 before either).
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The countdown is stopped and any earlier player is released before a new one
                    // is made, so the page never holds two native players.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Skips a stale player that a later tap has replaced, and a player
                                // that finished preparing after the user had already tapped pause.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes at length1, which is 0 on the first play or after a
                                // completion.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Formats as minutes and zero-padded seconds; for example, 125000
                                // ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "2:05".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length", hms);

                                textView6.setText(hms);
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Any player's error shows the toast, but only the current one
                                // resets the button and the state.
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView3.setImageResource(R.drawable.play_need);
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
                                imageView3.setImageResource(R.drawable.play_need);
                                // Clearing length1 makes the next tap play the track from the
                                // start.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Returns before preparation ends; playback begins only in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // setDataSource failed, so the player is dropped and first_audio_pressed
                        // stays true, which lets the next tap try again.
                        mp1.release();
                        mp1 = null;
                        imageView3.setImageResource(R.drawable.play_need);
                        return;
                    }
                    // Set only after preparation has been requested; a tap before onPrepared runs
                    // takes the pause branch and flips it back, and onPrepared then does not
                    // start.
                    first_audio_pressed = false;
                } else if (!first_audio_pressed) {

                    imageView3.setImageResource(R.drawable.play_need);
                    // While the player is still preparing it is not playing, so length1 keeps its
                    // earlier value.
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

    public static Negation_MainScreen newInstance(String text) {

        // The text is stored in the arguments Bundle under "msg", which the framework keeps when
        // it re-creates the fragment.
        Negation_MainScreen f = new Negation_MainScreen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Negation_MainScreen Page", b.toString());
        f.setArguments(b);

        return f;
    }

    /**
     * Runs on every visibility change. Hiding the page stops the countdown, saves the position of
     * a playing player in length1 and releases the player, so the next tap plays from there.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible and resumed page takes this branch; any other call, including visible but
        // not resumed, stops the task and releases the player.
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");
        }
        else {
            // If we are becoming invisible, then...
            Log.d("MainScreen Imagination", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null) {
                if (mp1.isPlaying()) {
                    // The position is read before stop(), since a stopped player must be prepared
                    // again before it can report a position.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The button and flag are reset only when a player existed, so a hide with no
                // player leaves them as they are.
                imageView3.setImageResource(R.drawable.play_need);
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment, where the text view is updated.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the remaining audio time and reposts itself
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Reads the current player each run, so the same task serves every new player made by
            // the tap handler.
            long currentDuration = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));

            // Remaining time is total minus position; for example, 125000 − 65500 = 59500 ms gives
            // 0 minutes and 59 seconds, shown as "0:59".
            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration - currentDuration), TimeUnit.MILLISECONDS.toSeconds(total_duration - currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration - currentDuration)));
            Log.d("Remaining Position Audio", hms);
            textView6.setText(hms);

            // Running this task again every 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Starts updating the remaining time text
     */
    public void updateText() {
        // The first run is 100 ms after playback starts; each run then posts itself again.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // The task is removed before the player is released so that no later run reads a released
        // player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
