/*
 * Shows a progress page with a pie-style completion figure taken from shared preferences, and lets
 * the user play, pause and resume one narration track. onCreateView reads the stored swipe score,
 * adds bonuses from other preference flags and shows the total as a percentage. It then wires a
 * play/pause image and a continue link to the host's pager. The click handler, the player
 * callbacks, setUserVisibleHint and onDestroyView share mp1, length1 and first_audio_pressed,
 * while mHandler drives a 100 ms countdown through mUpdateTimeTask. Hiding the page or destroying
 * its view stops the countdown and releases the player.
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

public class Pseudo_MainScreen  extends Fragment {
    TextView textView1,txtContinue,textView2,textView3,textView4,textView5,textView6;
    ImageView imageView3;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2";
    ProgressIndicator mProgressIndicator1,mProgressIndicator2;
    DatabaseHelper dbhelper;
    /**
     * Resume position in milliseconds. It is saved on pause or hide, passed to seekTo on the next
     * start, and reset to 0 when the track completes.
     */
    int length1;
    MediaPlayer mp1;
    int percentage;
    /**
     * Track length in milliseconds, set in onPrepared and read by the countdown task to compute
     * the remaining time.
     */
    int total_duration;
    String cards_swiped="";
    /**
     * Divisor for the percentage; at 1 the stored score already counts as a fraction of the whole.
     */
    float max=1;
    /**
     * True when the next tap on the play image starts playback, false while a start is pending or
     * playing. The prepared and error listeners also read it.
     */
    private boolean first_audio_pressed;
    float update=0;
    boolean threadRunning=false;
    String audioname1="";
    /**
     * Created on the main thread, so posted ticks run there and may update views.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pseudo_main_screen, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // A fresh view starts in the stopped state, so the first tap takes the start branch.
        first_audio_pressed=true;
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        mProgressIndicator1 =(ProgressIndicator)v.findViewById(R.id.determinate_progress_indicator1);
        mProgressIndicator2 =(ProgressIndicator)v.findViewById(R.id.determinate_progress_indicator2);

        Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Light.ttf");
        Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Black.ttf");

        textView1=(TextView)v.findViewById(R.id.textView1);
        textView2=(TextView)v.findViewById(R.id.textView2);
        textView3=(TextView)v.findViewById(R.id.textView3);
        textView4=(TextView)v.findViewById(R.id.textView4);
        textView5=(TextView)v.findViewById(R.id.textView5);
        textView6=(TextView)v.findViewById(R.id.textView6);

        textView1.setTypeface(face1);
        textView2.setTypeface(face1);
        textView3.setTypeface(face2);
        textView4.setTypeface(face2);
        textView5.setTypeface(face2);

        mProgressIndicator1.setForegroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setBackgroundColor(Color.parseColor("#fcd9c1"));
        mProgressIndicator1.setPieStyle(true);
        mProgressIndicator2.setForegroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setBackgroundColor(Color.parseColor("#f9c9ab"));
        mProgressIndicator2.setPieStyle(true);
        txtContinue=(TextView)v.findViewById(R.id.txtContinue);
        txtContinue.setTypeface(face2);
        txtContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(33);

            }
        });

        // Writes CARDSWIPED back with its own value, or empty when absent, and commits
        // synchronously before the value is read below.
        editor.putString("CARDSWIPED", ""+sharedpreferences.getString("CARDSWIPED", ""));
        editor.commit();
        cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
        // An empty score leaves the indicators at their initial colors and value. A non-empty one
        // must parse as a float, or Float.valueOf throws NumberFormatException.
        if(cards_swiped.length()==0){
            Log.d("Progress Cards Swiped???????",String.valueOf(cards_swiped.length()));
        }
        else
        {
            mProgressIndicator1.setForegroundColor(Color.parseColor("#f7ba8d"));
            mProgressIndicator2.setForegroundColor(Color.parseColor("#f39f66"));
            update=Float.valueOf(cards_swiped);
            // Each flag adds a fixed bonus: 0.05 each for the audio profile and the share, and 0.1
            // each for premium and the first card flow, so all four together add 0.3.
            if(AppPreferences.getPrefP(getContext(),"AUDIOPROFILE").equals("audio")){
                update=update+(float)0.05;
            }
            if(AppPreferences.getPrefSShare(getContext(),"FROMSHARE").equals("sharedone")){
                update=update+(float)0.05;
            }
            if(AppPreferences.getPref(getContext(),"premium").equals("yes")){
                update=update+(float)0.1;
            }
            if(AppPreferences.getPref(getContext(),"first_card_flow").equals("yes")){
                update=update+(float)0.1;
            }
            // The int cast truncates, so an update of 0.457 shows as 45, not 46.
            percentage = (int)((update/max)*100);

            // Both indicators get the same raw fraction, not the percentage.
            mProgressIndicator1.setValue(update);
            mProgressIndicator2.setValue(update);
            textView1.setText(""+percentage);
        }

        imageView3=(ImageView)v.findViewById(R.id.imageView3);
        // Resolved once per view creation. When it is null, every tap only shows a toast.
        final String audioPath=Utils.getAudioPath(getActivity(), "logic_0", "Pseudo Logic",33);
        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(audioPath==null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Remote audio needs a connection
                if (audioPath.startsWith("http://cdn.example")) {
                    if (!Utils.isConnected())
                    {
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The start branch; the else branch below pauses.
                if(first_audio_pressed==true){
                    imageView3.setImageResource(R.drawable.pause_need);
                    // A new player is created on every start. seekTo(length1) resumes from the
                    // position saved on pause or hide, which is 0 before either.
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
                                // Ignores a stale player that a later tap has replaced. It also
                                // ignores a start the user cancelled by tapping again before
                                // preparation finished, since that tap set the flag back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL",String.valueOf(total_duration));
                                // Formats milliseconds as m:ss. For example, 125000 gives 2
                                // minutes and 125 - 120 = 5 seconds, shown as 2:05.
                                String strTime = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length",strTime);
                                textView6.setText(strTime);
                                // Starts the remaining-time countdown only once playback has
                                // really begun.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Errors from a player already replaced are only reported and
                                // leave the current state untouched.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView3.setImageResource(R.drawable.play_need);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView3.setImageResource(R.drawable.play_need);
                                // Finishing clears the resume point, so the next tap plays from
                                // the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background, and onPrepared arrives later on the
                        // main thread after this handler has set the flag to false.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // The return skips the flag change below, so the next tap tries a fresh
                        // player again.
                        mp1.release();
                        mp1 = null;
                        imageView3.setImageResource(R.drawable.play_need);
                        return;
                    }
                    first_audio_pressed=false;
                }
                else if(first_audio_pressed==false){
                    imageView3.setImageResource(R.drawable.play_need);
                    // A tap during preparation finds the player not yet playing. It only flips the
                    // flag, which makes onPrepared skip the start.
                    if(mp1!=null) {
                        if (mp1.isPlaying()) {
                            mp1.pause();
                            length1 = mp1.getCurrentPosition();
                        }
                    }
                    first_audio_pressed=true;
                }
            }
        });



        return v;
    }

    /**
     * Builds the fragment with the given text stored in its arguments under msg.
     */
    public static Pseudo_MainScreen newInstance(String text) {

        Pseudo_MainScreen f = new Pseudo_MainScreen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Pseudo_MainScreen Page",b.toString());
        f.setArguments(b);

        return f;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving the page stops the ticker and releases the player, after saving the position
        // of a playing one, so the next tap resumes there.
        if (isVisibleToUser && isResumed()) {
            Log.d("MainScreen Imagination","YES");

        }
        else {
            Log.d("MainScreen Imagination","No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1 != null){
                if(mp1.isPlaying()) {
                    // A paused player already holds its position in length1 from the pause, so
                    // only a playing one is read here.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The icon and flag are reset only when a player existed, which also means the
                // view had been created.
                imageView3.setImageResource(R.drawable.play_need);
                first_audio_pressed = true;
            }
        }
    }


    public void updateText (){
        // The first tick runs 100 ms after playback starts.
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    //-----------------------------AUDIO--------------------------------------
    private Runnable mUpdateTimeTask = new Runnable(){
        public void run() {
            // Reads mp1 directly, so the task must be removed before mp1 is released or nulled, as
            // each release path in this class does.
            int progress = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(progress));
            // Remaining time: with 125000 total and 5000 played, 120000 shows as 2:00.
            int temp = total_duration-progress;
            String strTime = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(temp),
                    TimeUnit.MILLISECONDS.toSeconds(temp) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(temp)));
            Log.d("Remaining Position Audio",strTime);
            textView6.setText(strTime);
            // Reposts itself every 100 ms until removeCallbacks runs when the page is hidden or
            // playback ends.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // The ticker is removed first so a pending tick cannot read a released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
