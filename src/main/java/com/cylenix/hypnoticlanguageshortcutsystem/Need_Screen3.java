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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Need_Screen3 extends Fragment {
    DatabaseHelper dbhelper;
    private boolean first_audio_pressed;
    /**
     * Playback position in milliseconds that a newly prepared player seeks to. It is saved on
     * pause or when the page is hidden, and set back to 0 when playback completes.
     */
    int length1;
    MediaPlayer mp1;
    /**
     * Preferences file name shared with Need_Screen4, so both screens read and write the same
     * CARD, CARDSWIPED and AUDIO keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    String card_number = "";
    String cards_swiped = "";
    /**
     * Progress value last computed in setUserVisibleHint and written back as the CARDSWIPED
     * string.
     */
    float update=0;
    String audioname1 = "";
    SharedPreferences.Editor editor;

    TextView textView1,textView2,textView5, textViewnxt, textView7,textPrev, textNext;
    ImageView imageView1,imageView4;
    /**
     * Length in milliseconds of the prepared audio, read in onPrepared and used by mUpdateTimeTask
     * to work out the remaining time.
     */
    int total_duration;
    /**
     * Runs mUpdateTimeTask. Every stop path (pause excepted) removes its callbacks, because the
     * task reposts itself forever.
     */
    private Handler mHandler = new Handler();
    public Need_Screen3() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.need_screen3, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        // Both links jump the pager straight to fixed pages 10 and 12, and the cast requires the
        // host activity to be ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(10);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(12);
            }
        });
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textView7 = (TextView)rootView.findViewById(R.id.textView7);
        textView2 = (TextView)rootView.findViewById(R.id.textView2);
        textViewnxt = (TextView)rootView.findViewById(R.id.textViewnxt);
        textView5 = (TextView)rootView.findViewById(R.id.textView5);
        Typeface tf_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7.setTypeface(tf_regular);
        textView2.setTypeface(tf_regular);
        textViewnxt.setTypeface(tf_regular);

        textView1 = (TextView)rootView.findViewById(R.id.textView1);
        textView1.setTypeface(tf);
        // The example is built as HTML so that Html.fromHtml renders the pattern phrase in bold
        // and the embedded commands in italics.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I know you want to</b> learn how to " +
                "<i style='font-family:Lato-Italic'>go into hypnosis</i>. <b>I know you want to</b> <i style='font-family:Lato-Italic'>experience the comfort " +
                "of going inside</i> your mind and <i style='font-family:Lato-Italic'>feel</i> the <i style='font-family:Lato-Italic'>peaceful tranquility</i> " +
                "that is there. And <b>I know you want to</b> <i style='font-family:Lato-Italic'>begin to relax into trance</i> comfortably, which is why " +
                "<b>I know you want to</b> <i style='font-family:Lato-Italic'>enjoy hypnosis NOW</i>! So go ahead and do what you want to do anyway.</body></html>"));
        // Reads the progress string at view creation. The editor obtained here is replaced when
        // the page becomes visible.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView)rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens AddToFlow_Activity with this card's pattern text and colour number 9 in
                // the extras.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle mbundle = new Bundle();
                mbundle.putString("whichcard", "i know you want to __________");
                mbundle.putInt("cardcolor", 9);
                i.putExtras(mbundle);

                startActivity(i);
                // The slide animation pair is applied to the activity switch just started, which
                // is why it follows startActivity.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4 = (ImageView)rootView.findViewById(R.id.imageView4);
        // The path is resolved once per view creation and captured by the click listener. A null
        // path means this card has no audio, and every press then only shows a toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "need_3", "Need", 12);

        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Remote audio needs a network connection
                if (audioPath.startsWith("http://media-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                // true means the next press plays and false means it pauses. It is set true in
                // onCreateView, when playback ends or fails, and whenever the player is torn down.
                if(first_audio_pressed){

                    // The icon switches to pause before preparation finishes, so a second press
                    // during preparation is handled as a pause.
                    imageView4.setImageResource(R.drawable.page_pause);

                    // A fresh player is made on every play press. It resumes from the position
                    // saved at the last pause or hide.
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
                                // Ignores callbacks from a player that has since been replaced. It
                                // also skips starting if pause was pressed while preparation was
                                // still running.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // length1 is 0 on the first play, so playback begins at the start.
                                // After a pause or hide, it continues from the saved point.
                                mp.seekTo(length1);
                                mp.start();
                                // used for the remaining time countdown
                                total_duration = mp.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // show total duration of the audio
                                String audio_length = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds((long) total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration)));
                                Log.d("Total Audio length",audio_length);
                                textView5.setText(audio_length);
                                // The countdown loop starts only here, after start(), because each
                                // tick reads mp1's current position.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the icon, flag and countdown. An
                                // error from an already replaced player still shows the toast but
                                // changes nothing else.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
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
                                imageView4.setImageResource(R.drawable.page_play);
                                // Clearing the resume point makes the next play press start from
                                // the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background, and the result arrives later through
                        // onPrepared or onError.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Cleared only once preparation has been requested. onPrepared starts playback
                    // only while this stays false.
                    first_audio_pressed = false;
                }
                else if(!first_audio_pressed){

                    imageView4.setImageResource(R.drawable.page_play);

                    // While the player is still preparing, isPlaying is false and no position is
                    // saved. Setting the flag back to true then stops onPrepared from starting
                    // playback.
                    if(mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });

        return rootView;

    }
    /**
     * Factory that stores the text under "msg" in the fragment's arguments. This class never reads
     * that argument back.
     */
    public static Need_Screen3 newInstance(String text)
    {

        Need_Screen3 f = new Need_Screen3();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Need_Screen3 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress is updated only when the page is both visible and resumed. Every other call,
        // including becoming visible before resume, goes to the teardown branch.
        if (isVisibleToUser && isResumed())
        {
            // Get data from preferences
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // Only a move from the previous card adds progress, so revisiting this page does not
            // add again. Example: CARDSWIPED "0.3" becomes about 0.31, AUDIO becomes "no" and CARD
            // becomes "Need3".
            if(card_number.equals("Need2")) {
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Need3");
                editor.apply();
                // apply saves to disk in the background but updates the in-memory preferences at
                // once, so this read already returns the new CARDSWIPED.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Passes false to AnalyticsApplication's updateUserProfile after each progress
                // change.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else
        {
            Log.d("Need 3","No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Any player is torn down; a playing one first saves its position. The next press
            // builds a new one and seeks to length1, the last paused or hidden position (0 if
            // never paused, or after playback ended).
            if(mp1 != null) {
                if(mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The icon and play flag are reset only when a player existed. With no player they
                // are already in their play state.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before the player is released and nulled, since the task reads mp1
        // on every tick. length1 is kept.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    // Counts down the remaining playback time
    public void updateText() {

        // The first tick runs 100 ms after playback starts. Each tick posts the next one, so only
        // removeCallbacks ends the loop.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            int current_position = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(current_position));
            // Example: a total of 125000 ms at position 65000 ms leaves 60000 ms, shown as "1:00".
            int final_duration = total_duration-current_position;
            String audio_remaining = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long)final_duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) final_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) final_duration)));
            Log.d("Remaining Position Audio",audio_remaining);
            textView5.setText(audio_remaining);
            // Reposting here keeps the display refreshed about ten times a second for as long as
            // playback runs.
            mHandler.postDelayed(this, 100);
        }

    };

}
