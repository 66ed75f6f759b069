/*
 * Builds one page of a ViewPager hosted by ImaginationMainActivity. The page shows a styled HTML
 * passage, buttons that turn to the neighbouring pages, a button that opens AddToFlow_Activity for
 * this page's card, and a play/pause button for the page's audio. Playback uses one MediaPlayer
 * field that is rebuilt on every start, prepared asynchronously and resumed from length1, while a
 * Handler task counts the remaining time down in textView5. The first_audio_pressed flag is shared
 * by the click handler, the player callbacks and the visibility hook: true means the next tap
 * starts audio, false means it pauses. When the page becomes visible it advances a progress record
 * in the "MyPrefs2" preferences, and when it is hidden or its view is destroyed it stops and frees
 * the player.
 */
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

public class Imagination_Screen2 extends Fragment{

    TextView textPrev;
    TextView textNext;
    TextView textView1;
    TextView textView2;
    TextView textView7;
    TextView textView5;
    ImageView imageView1;
    ImageView imageView4;

    /**
     * Preferences handle and its editor, fetched again in setUserVisibleHint each time the page is
     * shown, so the progress update works on current values.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    MediaPlayer mp1;
    /**
     * Name of the preferences file. Imagination_Screen3 declares the same name, so both pages read
     * and write the same "CARD" and "CARDSWIPED" entries.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    /**
     * Local copies of the "CARDSWIPED" and "CARD" preference strings; update holds the parsed
     * count while it is being raised.
     */
    String cards_swiped = "";
    String card_number = "";
    float update = 0;
    String audioname1 ="";
    /**
     * Position in ms saved when the audio is paused or the page is hidden while playing. Every new
     * player seeks here, so playback resumes where it stopped instead of restarting. It starts at 0.
     */
    int length1;
    /**
     * Play/pause toggle state. It is true when the next tap on imageView4 should start audio
     * (initially, and after a pause, finish, failure or hide). It is false while a player is
     * preparing or playing, so the next tap pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Track length in ms, read when the player is prepared; the countdown subtracts the current
     * position from it.
     */
    int total_duration;
    DatabaseHelper dbhelper;

    /**
     * Factory that stores the given text in the arguments bundle under "msg" before the pager
     * attaches the fragment.
     */
    public static Imagination_Screen2 newInstance(String text) {

        Imagination_Screen2 f = new Imagination_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    /**
     * Inflates the page, resets the toggle and wires all click handlers; the audio source is
     * resolved once here and captured by the play listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.imagination_screen2, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // Reset on every new view so that the first tap on the new view always starts playback.
        first_audio_pressed = true;

        textPrev = (TextView)view.findViewById(R.id.textPrev);
        textNext = (TextView)view.findViewById(R.id.textNext);
        // Page indices are absolute: this page turns back to item 1 and forward to item 3. The
        // cast requires the host activity to be ImaginationMainActivity, or a ClassCastException
        // is thrown.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(1);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(3);
            }
        });

        // Fonts are loaded from the app assets each time the view is created; Html.fromHtml turns
        // the b and i tags below into bold and italic spans over textView7's regular typeface.
        Typeface bold =  Typeface.createFromAsset( getActivity().getAssets(), "fonts/Lato-Bold.ttf" );
        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        Typeface typeFace= Typeface.createFromAsset( getActivity().getAssets(), "fonts/Lato-Regular.ttf" );
        textView7.setTypeface(typeFace);
        String data ="<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Just pretend</b> that <i " +
                "style='font-family:Lato-Italic'>you are a great hypnotic subject</i>. <b>Act as if</b> <i style='font-family:Lato-Italic'>you " +
                "are going into hypnosis</i> and soon your mind forgets to pretend. Why not <b>make believe</b> <i style='font-family:Lato-Italic'>" +
                "you are going deeper and deeper into trance</i>. As Erickson used to say, \"You can <i style='font-family:Lato-Italic'>pretend</i> " +
                "anything <i style='font-family:Lato-Italic'>and master it</i>!\" What, then, if you were to <b>just pretend</b> that <i " +
                "style='font-family:Lato-Italic'>you are deeply in trance NOW</i>!</body></html>";
        textView7.setText(Html.fromHtml(data));
        textView2.setTypeface(typeFace);

        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(bold);


        // Only CARDSWIPED is cached here; the progress update itself happens in
        // setUserVisibleHint.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor =sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView)view.findViewById(R.id.imageView1);

        // Opens AddToFlow_Activity with this page's card text and colour code 1 in the extras,
        // then swaps in the slide animations for the transition.
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(),AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard","Just Pretend __________");
                bundle.putInt("cardcolor",1);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });

        textView5 = (TextView)view.findViewById(R.id.textView5);


        imageView4 = (ImageView)view.findViewById(R.id.imageView4);
        // Resolved once per view from the page key, section name and index. A null result means
        // there is no audio, and the string's prefix decides whether a network check is needed.
        final String audioPath = Utils.getAudioPath(getActivity(), "img_2", "Imagination", 3);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Three outcomes: no path shows a toast, a remote path plays only when
                // Utils.isConnected() reports a connection, and any other path plays directly. The
                // start and pause logic is identical in the two playable branches.
                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }else if (audioPath.startsWith("http://cdn.example")) {
                    if(!Utils.isConnected()){
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    }else{
                        // Start branch. It cancels pending countdown ticks and releases the
                        // previous player before building a fresh one, so two players never hold
                        // audio at once.
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try {

                                // setDataSource can throw IOException. The catch frees the
                                // half-built player, restores the play icon and returns before the
                                // flag is cleared, so the next tap tries again.
                                mp1.setDataSource(audioPath);
                                // Runs when asynchronous preparation ends. It does nothing if this
                                // player has already been replaced or the user tapped pause in the
                                // meantime, so a late prepare never starts stale or unwanted
                                // audio.
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Resume point: 0 on first play or after completion,
                                        // otherwise the position saved by a pause or by hiding the
                                        // page.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        // Formats the total as minutes and zero-padded seconds:
                                        // 125000 ms gives 2 minutes, and 125 - 120 = 5 seconds,
                                        // shown as "2:05".
                                        String duration = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds((long) total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration)));
                                        textView5.setText(duration);
                                        // The countdown's first tick comes 100 ms later and then
                                        // replaces the total with the remaining time.
                                        updateText();
                                    }
                                });
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not also call the completion listener. The UI is reset only if
                                // the failing player is still the current one; errors from a
                                // replaced player just show the toast.
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        if (mp == mp1) {
                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                            imageView4.setImageResource(R.drawable.page_play);
                                            first_audio_pressed = true;
                                        }
                                        return true;
                                    }
                                });
                                // End of track: stop the countdown, show the play icon and clear
                                // the resume point so the next start begins at 0. The finished
                                // player is kept until the next start releases it.
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView4.setImageResource(R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Preparation runs asynchronously; playback begins in onPrepared,
                                // not here.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            // Set right after prepareAsync and before onPrepared is delivered
                            // through the main looper, which lets onPrepared detect a pause tap
                            // made during preparation.
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {

                            // Pause branch. If the player is still preparing, isPlaying is false
                            // and length1 keeps its old value; the flag change alone makes
                            // onPrepared skip starting.
                            imageView4.setImageResource(R.drawable.page_play);


                            if (mp1 != null && mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }
                            first_audio_pressed = true;

                        }

                    }
                }

                else {

                    // Same start/pause toggle as the remote branch, without the connectivity
                    // check.
                    if (first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_pause);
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
                                    String duration = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds((long) total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration)));
                                    textView5.setText(duration);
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
                                        imageView4.setImageResource(R.drawable.page_play);
                                        first_audio_pressed = true;
                                    }
                                    return true;
                                }
                            });
                            mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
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
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        first_audio_pressed = false;
                    } else if (!first_audio_pressed) {

                        imageView4.setImageResource(R.drawable.page_play);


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
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the countdown ticks run there.
     */
    private Handler mHandler = new Handler();
    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {


            // Example: a total of 125000 ms and a position of 61000 ms leave 64000 ms, shown as
            // "1:04".
            int current_duration = mp1.getCurrentPosition();
            int remaining_time = total_duration - current_duration;

            String duration = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) remaining_time),
                    TimeUnit.MILLISECONDS.toSeconds((long) remaining_time) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining_time)));
            textView5.setText(duration);


            // Reschedules itself, so the countdown keeps running until removeCallbacks is called
            // on start, completion, error, hide or view destruction.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Called by the pager as pages change. The visible branch runs only when the fragment is also
     * resumed; every other call, including a visible hint before resume, goes to the hide branch.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor =sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Counts the page only when the stored card is the previous one ("Icard1"), then
            // advances it to "Icard2", so revisiting this page does not count it again.
            if(card_number.equals("Icard1")) {


                // CARDSWIPED must hold a number when CARD is "Icard1", because Float.valueOf
                // throws NumberFormatException on an empty or non-numeric string. For a stored "0"
                // the sum is 0.01, and "0.01" is written back.
                update = Float.valueOf(cards_swiped);
                update += 0.01;
                editor.putString("CARDSWIPED", String.valueOf(update));
                // AUDIO is reset to "no" along with the card change.
                editor.putString("AUDIO", "no");
                editor.putString("CARD","Icard2");
                editor.apply();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so this read already sees the new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");

               // Reports to the application singleton's user profile, with false, each time the
               // page is counted.
               AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }
        else
        {
            //A fragment in the ViewPager is hidden.
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Cleanup is needed only when a player exists. Resetting the toggle and icon means the
            // next tap after returning creates a new player that seeks to length1.
            if(mp1!=null) {
                // A playing player saves its position in length1 and is stopped, and any player is
                // released. For a paused one, length1 still marks its resume point.
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                first_audio_pressed = true;
                imageView4.setImageResource(R.drawable.page_play);
            }
        }
    }
    /**
     * Starts the countdown loop. The start branch removes pending ticks before building a player,
     * so each start leaves a single chain of ticks.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Ticks are cancelled before the player is released, because the task reads mp1, which is
        // set to null just below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
