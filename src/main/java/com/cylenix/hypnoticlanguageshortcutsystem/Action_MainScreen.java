/*
 * Shows a progress summary and plays one audio clip. When the view is built, it reads a stored
 * number from shared preferences, adds a bonus for each set flag, and shows the result on two pie
 * indicators and as a percentage. Tapping the image toggles playback. A start tap builds a new
 * MediaPlayer and prepares it asynchronously; the prepared callback seeks, starts and begins the
 * countdown loop. A pause tap pauses the player and saves its position. The click handler, the
 * player callbacks, hiding the page and view destruction all share mp1, first_audio_pressed,
 * length1 and the posted loop, and each removes the loop before it releases the player.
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

public class Action_MainScreen extends Fragment {

    /**
     * A Handler made with no argument binds to the looper of the thread that constructs the
     * fragment, and the countdown runs on that thread.
     */
    private Handler mHandler = new Handler();
      /**
       * Countdown loop: every 100 ms it shows the time left as m:ss and then posts itself again.
       * It runs until it is removed, and it reads mp1, so mp1 must be
       * non-null while it is posted. Example: a total of 185000 ms at position 65000 ms leaves
       * 120000 ms, shown as "2:00".
       */
      private Runnable mUpdateTimeTask = new Runnable() {
          public void run() {
              int current1 = mp1.getCurrentPosition();
              Log.d("Strat", String.valueOf(current1));
              int remaining1 = total_duration - current1;
              String Remaining1 = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining1), TimeUnit.MILLISECONDS.toSeconds(remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining1)));
              Log.d("Remaining Position Audio", Remaining1);
              textView6.setText(Remaining1);
              mHandler.postDelayed(this, 100);
          }
      };
    /**
     * True means the next tap builds and starts a player. False means a player is preparing or
     * playing, so the next tap pauses it. Pausing, completion, an error and hiding the page all
     * set it back to true.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1;
    TextView textView1, textView2, textView3, textView4, textView5, textView6,txtContinue;
    ImageView imageView3;

    DatabaseHelper dbhelper;

    /**
     * The position in ms where playback was last paused or hidden; the next start seeks here, so 0
     * plays from the beginning.
     */
    int length1;
    String cards_swiped = "";
    int percentage;
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Full progress: percentage = update / max * 100, so with max 1 an update of 0.45 shows as 45.
     */
    float max = 1;
    float update=0;
    ProgressIndicator mProgressIndicator1;
    ProgressIndicator mProgressIndicator2;

    /**
     * Set in ms once the player is prepared. The countdown subtracts the current position from it.
     */
    int total_duration;
    boolean threadRunning = false;

    /**
     * Builds the fragment with the given text stored under "msg" in its arguments bundle.
     */
    public static Action_MainScreen newInstance(String text) {

        Action_MainScreen f = new Action_MainScreen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Action_MainScreen Page", b.toString());
        f.setArguments(b);

        return f;
    }

    String audioname1 = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_main_screen, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        first_audio_pressed =true;

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 = view.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = view.findViewById(R.id.determinate_progress_indicator2);
        Typeface tfl = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface tflblack = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");

        textView1 = view.findViewById(R.id.textView1);
        textView2 = view.findViewById(R.id.textView2);
        textView3 =  view.findViewById(R.id.textView3);
        textView4 = view.findViewById(R.id.textView4);
        textView5 = view.findViewById(R.id.textView5);
        textView6 = view.findViewById(R.id.textView6);
        textView1.setTypeface(tfl);
        textView2.setTypeface(tfl);

        textView3.setTypeface(tflblack);
        textView4.setTypeface(tflblack);
        textView5.setTypeface(tflblack);

        mProgressIndicator1.setForegroundColor(Color.parseColor("#d9b177"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#d9b177"));
        mProgressIndicator1.setPieStyle(true);

        mProgressIndicator2.setForegroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#cc9645"));
        mProgressIndicator2.setPieStyle(true);

        txtContinue=view.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(tflblack);
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(74);
            }
        });

        // Writes CARDSWIPED back with its own value, or "" when absent, and commits synchronously,
        // so the key exists before it is read back below.
        editor.putString("CARDSWIPED",""+sharedpreferences.getString("CARDSWIPED", ""));
        editor.commit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        // An empty value means nothing is stored, so the indicators and textView1 keep the values
        // from the layout.
        if(cards_swiped.length() == 0){
            Log.d("Progress Cards Swiped???????", String.valueOf(cards_swiped.length()));
        }
        else{
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f5d29e"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#f1c17a"));
            // The stored text must parse as a float, or Float.valueOf throws
            // NumberFormatException. Each flag that matches adds its bonus: 0.05 for the audio
            // profile, 0.05 for sharing, 0.1 for premium and 0.1 for the first card flow. Example:
            // a stored "0.5" with only premium gives about 0.6, shown as 60.
            update = Float.valueOf(cards_swiped);
            if (AppPreferences.getPrefP(getContext(),"AUDIOPROFILE").equals("audio")){
                update = update + (float) 0.05;
            }
            if (AppPreferences.getPrefSShare(getContext(),"FROMSHARE").equals("sharedone")){
                update = update + (float) 0.05;
            }
            if(AppPreferences.getPref(getContext(),"premium").equals("yes")){
                update = update + (float) 0.1;
            }
            if(AppPreferences.getPref(getContext(),"first_card_flow").equals("yes")) {
                update = update + (float) 0.1;
            }
            // The int cast truncates, so a float result just below a whole number shows one
            // percent lower.
            percentage = (int)((update / max)*100);
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));
        }
        imageView3 = (ImageView)view.findViewById(R.id.imageView3);

        // Resolved once, when the view is built, and captured by the click listener, which treats
        // null as "no audio".
        String audioPath = Utils.getAudioPath(getActivity(), "others_16", "Others", 73);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }
                else if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Start branch: the loop is removed and any old player is released before the
                    // replacement is assigned, so the countdown never reads a released player.
                    if(first_audio_pressed){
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
                                    // Ignores a player that has since been replaced. It also
                                    // returns when the user tapped pause before preparation
                                    // finished, so playback doesn't start against that tap.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    // Seeking to length1 resumes from the last pause or hide, or
                                    // plays from the start when it is 0.
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration = mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    // Example: 125000 ms is 2 whole minutes plus 125 - 120 = 5
                                    // seconds, shown as "2:05".
                                    String All1 = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );
                                    Log.d("Total Audio length", All1);
                                    textView6.setText(All1);
                                    // Schedules the first countdown tick; the loop reposts itself
                                    // after that.
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Only an error from the current player resets the icon and
                                    // flag. Returning true marks the error as handled, so
                                    // MediaPlayer doesn't go on to call the completion listener.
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
                                    // Clearing length1 makes the next tap play from the beginning
                                    // instead of seeking to the end.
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
                        // prepareAsync reports back through the looper after this handler returns,
                        // so onPrepared sees false here unless a pause tap has flipped it back.
                        first_audio_pressed = false;
                    }
                    else if(!first_audio_pressed){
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
        return view;
    }


    /**
     * The pager calls this when the page's visibility changes. Showing the page only logs; hiding
     * it tears down playback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.d("MainScreen Imagination", "YES");
        } else {
            Log.d("MainScreen Imagination", "No");
            // The countdown is removed before mp1 is released and nulled, because the loop reads
            // mp1. A playing player saves its position in length1 and is stopped; the player is
            // then released and the next tap starts again from length1.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null){
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1=null;
                imageView3.setImageResource(R.drawable.play_need);
                first_audio_pressed = true;
            }
        }
    }
    /**
     * Posts the loop once with a 100 ms delay.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The views and the player go away here, so the loop is removed first and the player released.
     * The playback position is not saved at this point.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
 }
