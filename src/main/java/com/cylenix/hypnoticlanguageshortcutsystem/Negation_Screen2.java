/*
 * Pager page that shows one formatted example script, plays its narration through a single
 * play/pause button, and records course progress when the page becomes visible. onCreateView wires
 * the prev/next links, the add-to-flow button and the audio toggle. Each start builds a new
 * MediaPlayer that seeks to the saved position, and its prepared callback starts a 100 ms
 * countdown loop. setUserVisibleHint advances a progress value in SharedPreferences only when the
 * stored card marker names the previous page; on hide it stops the countdown and releases the
 * player. The click handler, player callbacks and visibility changes share first_audio_pressed,
 * length1 and mp1.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Negation_Screen2 extends Fragment
{
    TextView textPrev, textNext, textView5;
    TextView textView1, textView2, textView7, textViewnxt;

    ImageView imageView4;
    ImageView imageView1;

    DatabaseHelper dbhelper;

    /**
     * Current player, or null when none exists; a new one is made on every start and released on
     * hide, on a failed setDataSource or when the view is destroyed.
     */
    MediaPlayer mp1;
    /**
     * Position in ms that the next start seeks to; saved on pause or hide and set back to 0 when a
     * track completes.
     */
    int length1;
    /**
     * True when the next tap on the audio button should start playback, false while the player is
     * preparing or playing.
     */
    private boolean first_audio_pressed;

    /**
     * Track length in ms, set in onPrepared and read by the countdown task.
     */
    int total_duration;
    String card_number="";
    /**
     * Progress value kept as a decimal string under CARDSWIPED.
     */
    String cards_swiped="";
    float update=0.0f;

    String audioname1="";

    private Handler mHandler = new Handler();

    /**
     * Preference file holding the CARDSWIPED, CARD and AUDIO keys that this page reads and writes.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.negation_screen2, container, false);
        dbhelper = new DatabaseHelper(getActivity());


        // A new view always starts in the stopped state, so the first tap plays.
        first_audio_pressed=true;
        textPrev = (TextView)view.findViewById(R.id.textPrev);
        textNext = (TextView)view.findViewById(R.id.textNext);
        textView5  = (TextView)view.findViewById(R.id.textView5);
        // The cast needs the host activity to be ImaginationMainActivity; any other host throws
        // ClassCastException on tap.
        textPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(41);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(43);
            }
        });

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textViewnxt = (TextView)view.findViewById(R.id.textViewnxt);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7.setTypeface(tf);
        textView2.setTypeface(tf);
        textViewnxt.setTypeface(tf);

        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(tf1);

        String inputString = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I don't know if you can</b> <i style='font-family:Lato-Italic'>remember</i> the last time you were in <i style='font-family:Lato-Italic'>a deep and pleasant trance</i>. And <b>I don't know if you can</b> take a deep breath in and <i style='font-family:Lato-Italic'>re-experience</i> it again as you breathe out. <b>I don't know if you can</b> continue to <i style='font-family:Lato-Italic'>deepen the feelings of relaxation</i>," +
                " because <b>I really don't know if you can</b> <i style='font-family:Lato-Italic'>experience that trance deepening all by itself</i>.</body></html>";
        textView7.setText(Html.fromHtml(inputString));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView)view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the add-to-flow screen with this page's card template and its color code
                // 36, then swaps in the slide animations.
                Intent p = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "I don't know if you can __________");
                bundle.putInt("cardcolor", 36);
                p.putExtras(bundle);
                startActivity(p);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView)view.findViewById(R.id.imageView4);

        // Resolved once per view; a null result means the clip has no source, which the click
        // handler reports instead of playing.
        final String audioPath=Utils.getAudioPath(getActivity(),"negation_2","Negation",43);
        imageView4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (audioPath == null)
                {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }
                else if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected())
                {
                    // A path with the remote prefix needs a network connection, checked at tap
                    // time; other paths skip this check.
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }

                else
                {
                    if(first_audio_pressed==true)
                    {
                        imageView4.setImageResource(R.drawable.page_pause);

                        // Cancels any queued countdown so only one loop runs, and frees a leftover
                        // player, such as one paused while it was still preparing.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        if (mp1 != null) {
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();
                        try
                        {
                            mp1.setDataSource(audioPath);
                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Ignores a player that has since been replaced, and one the
                                    // user paused before preparation finished; that one stays
                                    // unstarted until the next start or hide releases it.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    // Resumes at the saved position; after a completion length1 is
                                    // 0, so playback starts from the beginning.
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration=mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));
                                    // Formats the length as m:ss: 125000 ms gives 2 minutes and
                                    // 125 - 120 = 5 seconds, shown as 2:05.
                                    String s = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                    Log.d("Total Audio length", s);
                                    textView5.setText(s);
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Only the current player resets the button; returning true
                                    // marks the error handled, so the completion listener is not
                                    // called as well.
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
                                    // Reset so the next tap replays from the start rather than
                                    // seeking to the end.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            mp1.prepareAsync();
                        }
                        catch (IOException e)
                        {
                            // The player is discarded and the flag stays true, so the next tap
                            // tries again from scratch.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        // Set after prepareAsync returns; onPrepared runs later on the main thread
                        // and sees false unless the user taps pause before then.
                        first_audio_pressed=false;
                    }
                    else if(first_audio_pressed==false)
                    {
                        imageView4.setImageResource(R.drawable.page_play);
                        // A player that is still preparing is not playing, so no position is
                        // saved; the flag change alone makes onPrepared skip starting it.
                        if(mp1!=null && mp1.isPlaying())
                        {
                            mp1.pause();
                            length1=mp1.getCurrentPosition();
                        }
                        first_audio_pressed=true;
                    }
                }
            }
        });

        return view;
    }

    public static Negation_Screen2 newInstance(String text)
    {
        // Stores the given text under "msg" in the fragment arguments.
        Negation_Screen2 f = new Negation_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Negation_Screen1 Page", b.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress is counted only while the page is both visible and resumed; every other call
        // goes to the stop-and-release branch.
        if(isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number=sharedpreferences.getString("CARD","");
            // Counts only when the marker names the previous card; writing Nega2 below means a
            // later visit to this page adds nothing.
            if(card_number.equals("Nega1"))
            {
                // CARDSWIPED must parse as a float here. A stored "0.41" becomes 0.42 and is
                // written back as "0.42"; "#.##" rounds off float error and the US symbols force a
                // dot separator.
                update=Float.valueOf(cards_swiped);
                update+=0.01;


                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                DecimalFormat df=new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                // All three writes go out together in one apply.
                editor.putString("AUDIO","no");
                editor.putString("CARD","Nega2");
                editor.apply();

                // apply updates the in-memory preferences at once, so this read already returns
                // the new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);

            }

        }
        else
        {
            Log.d("Negation_Screen2", "No");
            // Leaving the page stops the countdown loop first; otherwise it keeps reposting itself
            // every 100 ms. The player is released, after saving its position if it is playing.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null)
            {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // With the icon and flag reset, the next tap builds a new player that seeks to the
                // saved length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    public void updateText()
    {
        // Schedules only the first tick; the runnable reposts itself after that.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable()
    {
        // Remaining time is total minus position: 125000 - 65000 = 60000 ms shows "1:00". The task
        // reposts itself every 100 ms until removed, e.g. when the page is hidden or playback ends.
        public void run()
        {
            // mp1 is read without a null check, so the task must be removed before mp1 is released
            // or nulled, as each release path in this class does.
            long currentDuration = mp1.getCurrentPosition();
            int diff=total_duration-(int)currentDuration;

            Log.d("Strat", String.valueOf(currentDuration));


            String ss= String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long)diff),TimeUnit.MILLISECONDS.toSeconds((long)diff) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)diff)));

            textView5.setText(ss);
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // The countdown stops before the player is freed because the task reads mp1; no position
        // is saved on this path.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
