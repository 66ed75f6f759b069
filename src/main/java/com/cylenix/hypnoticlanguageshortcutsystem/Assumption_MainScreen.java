/*
 * Shows the flow's progress screen: two pie indicators and a percentage, a continue button that
 * moves the pager, and a play/pause button for an intro clip. The progress is computed once in
 * onCreateView from CARDSWIPED in MyPrefs2, plus fixed bonuses read through AppPreferences from
 * MyPrefsP, SShare and MyPrefs. The audio shares one MediaPlayer field and a countdown task that
 * posts itself every 100 ms. Hiding the page or destroying the view stops that task before
 * releasing the player.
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

public class Assumption_MainScreen extends Fragment
{

    /**
     * CARDSWIPED read as text; an empty value means no progress has been stored.
     */
    String cards_swiped = "";

    /**
     * Both indicators receive the same value and differ only in colour.
     */
    ProgressIndicator mProgressIndicator1;
    ProgressIndicator mProgressIndicator2;

    /**
     * Full scale for the percentage; with max at 1, a progress of 0.35 gives 35.
     */
    float max=1;
    /**
     * Progress after the bonuses are added, passed raw to both indicators.
     */
    float update = 0;
    int percentage;

    boolean threadRunning=false;


    TextView  textView1, textView2, textView3, textView4, textView5,textView6, txtContinue;

    ImageView imageView3;

    /**
     * Current player. It is null until the first play tap and after a failed setDataSource, a hide
     * or view destruction. The callbacks compare their player against it to ignore a replaced one.
     */
    MediaPlayer mp1;

    /**
     * True when the next audio tap should play; false while the clip is preparing or playing.
     */
    private boolean first_audio_pressed;

    String audioname1="";

    /**
     * Position in milliseconds where the next play resumes.
     */
    int length1;

    /**
     * Clip length in milliseconds, read once prepared; the countdown subtracts the current
     * position from it.
     */
    int total_duration;

    /**
     * Posts the countdown; every stop path halts it with removeCallbacks.
     */
    private Handler mHandler = new Handler();

    DatabaseHelper dbhelper;


    SharedPreferences sharedpreferences;
    /**
     * Same name as the "MyPrefs2" literal used below and in the card pages.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences.Editor editor;

    /**
     * Builds the view, computes the progress display and wires the continue and audio buttons.
     * Showing the page again does not refresh the progress; only a recreated view does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.assumption_main_screen,container, false);

        dbhelper=new DatabaseHelper(getActivity());


        // The page starts in play mode, so the first tap plays.
        first_audio_pressed=true;

        sharedpreferences = getActivity().getSharedPreferences("MyPrefs2",getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Cast to the custom ProgressIndicator type, so the layout must declare that type under
        // these ids.
        mProgressIndicator1 = (ProgressIndicator) rootView.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 = (ProgressIndicator) rootView.findViewById(R.id.determinate_progress_indicator2);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Light.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Black.ttf");



        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textView3 = (TextView) rootView.findViewById(R.id.textView3);
        textView4 = (TextView) rootView.findViewById(R.id.textView4);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textView6 = (TextView) rootView.findViewById(R.id.textView6);


        textView1.setTypeface(tf);
        textView2.setTypeface(tf);
        textView3.setTypeface(tf1);
        textView4.setTypeface(tf1);
        textView5.setTypeface(tf1);



        // Foreground and background start in the same light colour; the stored-progress branch
        // below darkens the foregrounds.
        mProgressIndicator1.setForegroundColor(Color.parseColor("#b3d4ee"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#b3d4ee"));

        mProgressIndicator1.setPieStyle(true);

        mProgressIndicator2.setForegroundColor(Color.parseColor("#92c4e9"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#92c4e9"));

        mProgressIndicator2.setPieStyle(true);


        txtContinue = (TextView) rootView.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(tf1);

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(49);

            }
        });


        // Writes CARDSWIPED back unchanged, or as "" when it is absent. commit saves synchronously
        // before the read below.
        editor.putString("CARDSWIPED", ""+sharedpreferences.getString("CARDSWIPED",""));
        editor.commit();

        cards_swiped= sharedpreferences.getString("CARDSWIPED", "");

        // No stored progress: the indicators keep their light colours, and no value or percentage
        // is set.
        if (cards_swiped.length() == 0) {
            Log.d("Progress Cards Swiped???????",String.valueOf(cards_swiped.length()));
        }else{

            mProgressIndicator1.setForegroundColor(Color.parseColor("#32a6dc"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#008ed1"));

            // Parses the decimal string written by the card pages, such as "0.3".
            update = Float.valueOf(cards_swiped);

            // Bonus progress for profile audio, sharing, premium and first card flow
            if(AppPreferences.getPrefP(getContext(),"AUDIOPROFILE").equals("audio")){
                update+=0.05f;
            }

            // Each bonus is a flag check, so it is added once per view creation no matter how
            // often the flag was saved.
            if(AppPreferences.getPrefSShare(getContext(),"FROMSHARE").equals("sharedone")){
                update+=0.05f;
            }

            if(AppPreferences.getPref(getContext(),"premium").equals("yes")){
                update+=0.1f;
            }
            if(AppPreferences.getPref(getContext(),"first_card_flow").equals("yes")){
                update+=0.1f;
            }

            // The cast truncates: a stored 0.3 plus the share bonus gives about 0.35 and shows 35,
            // while a sum just under 0.35 would show 34.
            percentage= (int) ((update/max)*100);
            // The indicators receive the fraction, not the percentage.
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(String.valueOf(percentage));

        }

        imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);

        // Resolved once per view creation. A null path means there is no clip, and every tap then
        // only shows a toast.
        final String audioPath= Utils.getAudioPath(getActivity(),"assumptions_0","Assumptions",49);

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(audioPath==null){

                                                                            Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }else{

                                    // Remote audio needs a connection
                                    if(audioPath.startsWith("http://media.example")&&!Utils.isConnected()){

                                                                                                // A remote path is refused without a connection
                                                                                                // before any player is built.
                                                                                                Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                                    }else{


                                                    // Same play/pause toggle as the card pages. Each
                                                    // play builds a new player and seeks to length1, the
                                                    // position saved at the last pause (0 after the clip ends).
                                                    if (first_audio_pressed){

                                                                                                imageView3.setImageResource(R.drawable.pause_need);

                                                                                                // Stops a countdown left posted by an earlier pause
                                                                                                // before the old player is released.
                                                                                                mHandler.removeCallbacks(mUpdateTimeTask);
                                                                                                if (mp1 != null) {
                                                                                                                            mp1.release();
                                                                                                }
                                                                                                mp1 = new MediaPlayer();
                                                                                                try {

                                                                                                                            // Throws IOException for a source it cannot open;
                                                                                                                            // the catch below handles that.
                                                                                                                            mp1.setDataSource(audioPath);
                                                                                                                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                                                                                @Override
                                                                                                                                public void onPrepared(MediaPlayer mp) {
                                                                                                                                    // Skips starting when a newer player has replaced
                                                                                                                                    // this one, or when pause was tapped during
                                                                                                                                    // preparation. A player skipped for the second
                                                                                                                                    // reason stays idle until the next play tap releases
                                                                                                                                    // it.
                                                                                                                                    if (mp != mp1 || first_audio_pressed) {
                                                                                                                                        return;
                                                                                                                                    }
                                                                                                                                    mp.seekTo(length1);

                                                                                                                                    mp.start();

                                                                                                                                    // The duration is read here because it is valid only
                                                                                                                                    // once the player is prepared.
                                                                                                                                    total_duration = mp.getDuration();

                                                                                                                                    Log.d("TOTAL", String.valueOf(total_duration));

                                                                                                                                    // 61000 ms gives 1 minute and 61 − 60 = 1 second,
                                                                                                                                    // shown as 1:01.
                                                                                                                                    String hms2 = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));

                                                                                                                                    Log.d("Total Audio length",hms2);

                                                                                                                                    textView6.setText(hms2);

                                                                                                                                    // The countdown replaces this total with the
                                                                                                                                    // remaining time 100 ms later.
                                                                                                                                    updateText();
                                                                                                                                }
                                                                                                                            });
                                                                                                                            // Returning true marks the error as handled, so the
                                                                                                                            // completion listener is not called afterwards. Only
                                                                                                                            // the current player resets the button and flag.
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
                                                                                                                            // Clip finished: the countdown stops, and the next
                                                                                                                            // play starts from 0.
                                                                                                                            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                                                                                                @Override
                                                                                                                                public void onCompletion(MediaPlayer mp) {
                                                                                                                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                                                                                                                    imageView3.setImageResource(R.drawable.play_need);
                                                                                                                                    length1 = 0;
                                                                                                                                    first_audio_pressed = true;
                                                                                                                                }
                                                                                                                            });
                                                                                                                            // Prepares in the background; playback begins in
                                                                                                                            // onPrepared.
                                                                                                                            mp1.prepareAsync();

                                                                                                } catch (IOException e) {

                                                                                                                            Log.e("AfterLoginActivity.this", "prepare() failed");
                                                                                                                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                                                                                                            // The half-built player is dropped, and the return
                                                                                                                            // skips the flag change below, so the button stays
                                                                                                                            // in play mode.
                                                                                                                            mp1.release();
                                                                                                                            mp1 = null;
                                                                                                                            imageView3.setImageResource(R.drawable.play_need);
                                                                                                                            return;
                                                                                                }

                                                                                // Set once prepareAsync has been called, so the next
                                                                                // tap pauses even while the clip is still preparing.
                                                                                first_audio_pressed = false;


                                                    } else if (!first_audio_pressed) {

                                                                                                // The countdown is not removed here; it keeps
                                                                                                // showing the same remaining time until a later
                                                                                                // play, completion, error, hide or view destruction
                                                                                                // removes it.
                                                                                                imageView3.setImageResource(R.drawable.play_need);

                                                                                if (mp1 != null && mp1.isPlaying()) {

                                                                                                            mp1.pause();
                                                                                                            // The position is saved only while the clip is
                                                                                                            // playing; a finished clip resets length1 to 0.
                                                                                                            length1 = mp1.getCurrentPosition();
                                                                                }
                                                    // Set even when nothing was playing, so the
                                                    // onPrepared guard leaves a still-preparing player
                                                    // unstarted.
                                                    first_audio_pressed = true;

                                                    }
                                    }
                }

            }
        });

        return rootView;

    }


    /**
     * Removes the countdown before releasing the player, so no posted run reads the null mp1.
     * length1 survives in the field for a recreated view.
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

    /**
     * Stores msg in the arguments and logs it; nothing in this class reads it back.
     */
    public static Assumption_MainScreen newInstance(String msg) {
        Assumption_MainScreen fragment = new Assumption_MainScreen();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        Log.d("Assumption_MainScreen Page", args.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only logs. Every other call takes the else branch, including one that
        // is visible but not resumed.
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination", "YES");

        } else {
            Log.d("MainScreen Imagination", "No");

            // Removed before mp1 is set to null below, because the task reads mp1.
            mHandler.removeCallbacks(mUpdateTimeTask);

            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // The position is saved only while playing, so the next play resumes there on
                    // a new player.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                // A paused or finished player is released too; the next play tap builds a fresh
                // one.
                mp1.release();
                mp1 = null;
                // Puts the button back in play mode. When mp1 is already null, the flag and icon
                // are left as they are.
                first_audio_pressed = true;
                imageView3.setImageResource(R.drawable.play_need);
            }

        }
    }

    /**
     * The first tick comes 100 ms after playback starts; each tick schedules the next.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    // Shows the remaining playback time
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads mp1 directly. Every path in this class that sets mp1 to null removes this task
        // first.
        public void run() {

            long start = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(start));

            // Remaining time: 61000 − 20000 = 41000 ms, shown as 0:41.
            long millis = total_duration - start;

            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

            Log.d("Remaining Position Audio",hms);

            textView6.setText(hms);

            // Re-posts itself, so the task runs about every 100 ms until removeCallbacks is
            // called.
            mHandler.postDelayed(this, 100);
        }
    };

}
