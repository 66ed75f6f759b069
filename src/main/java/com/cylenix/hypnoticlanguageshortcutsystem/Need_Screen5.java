/*
 * Shows one card page inside the host activity's pager. The page has the card's styled text,
 * buttons to jump to neighbouring pager items, a button that opens AddToFlow_Activity with this
 * card's sentence, and a play/pause button for the card's audio. Each start builds a fresh
 * MediaPlayer and prepares it asynchronously; once it is prepared, a Runnable on mHandler rewrites
 * textView5 with the time left every 100 ms. The click handler, the player callbacks,
 * setUserVisibleHint and onDestroyView all share the playback state in first_audio_pressed, mp1
 * and length1. When the page becomes visible, the progress kept in the MyPrefs2 preferences
 * advances, but only if the recorded card is Need4.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Need_Screen5 extends Fragment
{
    TextView textPrev, textNext, textView1, textView2, textView7, textView5, textViewnxt, textViewanxt;
    ImageView imageView1, imageView4;
    DatabaseHelper dbhelper;
    /**
     * True when the next tap on imageView4 starts playback. False while a start is pending or
     * audio plays, so the next tap pauses. Errors, completion and hiding the page set it back to
     * true.
     */
    private boolean first_audio_pressed;
    /**
     * Null before the first start, after a setDataSource failure, and after the page is hidden or
     * its view destroyed. onPrepared and onError ignore any player that is no longer this one.
     */
    MediaPlayer mp1;
    /**
     * Playback position in milliseconds, saved on pause or hide so the next play resumes there. It
     * is 0 before the first pause or hide and after playback ends.
     */
    int length1;

    private Handler mHandler = new Handler();
    /**
     * Track length in milliseconds, taken from getDuration each time a player finishes preparing.
     */
    int total_duration;
    String card_number = "";
    String cards_swiped = "";
    float update = 0;
    /**
     * Need_Screen6 uses the same file name, so both pages read and write the same CARD and
     * CARDSWIPED keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String audioname1 = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View the_view = inflater.inflate(R.layout.need_screen5, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // Reset for every new view, so the first tap always takes the start branch.
        first_audio_pressed = true;
        textPrev = the_view.findViewById(R.id.textPrev);
        textNext = the_view.findViewById(R.id.textNext);
        textView5 = the_view.findViewById(R.id.textView5);

        // The cast requires the host to be ImaginationMainActivity; any other host throws
        // ClassCastException on click. This button moves the pager to item 12, the next button to
        // item 14.
        textPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(12);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(14);
            }
        });
        textView7 = the_view.findViewById(R.id.textView7);
        textViewnxt = the_view.findViewById(R.id.textViewnxt);
        textViewanxt = the_view.findViewById(R.id.textViewanxt);
        textView2 = the_view.findViewById(R.id.textView2);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");
        textView1 = the_view.findViewById(R.id.textView1);
        textView1.setTypeface(font1);
        textView7.setTypeface(font);
        textViewnxt.setTypeface(font);
        textViewanxt.setTypeface(font);
        textView2.setTypeface(font);

        // Html.fromHtml turns the b and i tags into bold and italic spans for textView7.
        String htmlText = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You should discover for yourself that</b> <i style='font-family:Lato-Italic'>relaxation brings</i> feelings of <i style='font-family:Lato-Italic'>peace and tranquility</i>. <b>You should have discovered for yourself</b>, by now, <b>that</b> <i style='font-family:Lato-Italic'>you can go into a calming, relaxing place</i> inside your mind, by <i style='font-family:Lato-Italic'>thinking on a peaceful scene</i>. So <b>you really should discover for yourself</b> that you can <i style='font-family:Lato-Italic'>drift into hypnosis</i> naturally without a care in the world.</body></html>";
        textView7.setText(Html.fromHtml(htmlText));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = the_view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes this card's sentence under "whichcard" and the number 11 under
                // "cardcolor".
                Intent in = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "You really should discover for yourself that __________");
                b.putInt("cardcolor",11);
                in.putExtras(b);
                startActivity(in);
                // Called right after startActivity so the slide animations replace the default
                // transition.
                getActivity().overridePendingTransition (R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4 = the_view.findViewById(R.id.imageView4);
        // Resolved once per view and made final so the listener can capture it. Null means there
        // is no audio for this card, and that is checked before anything else.
        final String audioPath = Utils.getAudioPath(getActivity(), "need_5", "Need", 14);
        imageView4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else{
                    // Remote audio needs a connection; local files play offline
                    if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    }else{
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            // The countdown is cancelled before the old player is released,
                            // because each tick reads mp1.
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
                                        // Skips a player that a later start has replaced. It also
                                        // skips a start cancelled by a second tap before
                                        // preparation finished: that tap finds nothing playing,
                                        // keeps length1 and sets the flag back to true, so nothing
                                        // starts.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        mp.seekTo(length1);
                                        mp.start();
                                        total_duration = mp.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));
                                        // Formats milliseconds as m:ss. For example, 125000 ms
                                        // gives 2 minutes and 125 - 120 = 5 seconds, shown as
                                        // 2:05.
                                        String hms = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                        );
                                        Log.d("Total Audio length", hms);
                                        textView5.setText(hms);
                                        // The first tick comes 100 ms later and replaces the total
                                        // with the time left.
                                        updateText();
                                    }
                                });
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not also call the completion listener. length1 is kept, so the
                                // next start retries from the same point.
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
                                        // Resetting to 0 makes the next tap play from the
                                        // beginning. The finished player stays in mp1 until the
                                        // next start, a hide or onDestroyView releases it.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Returns at once; onPrepared or onError runs later.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            // Set only once preparation is queued; onPrepared starts playback only
                            // while this is still false.
                            first_audio_pressed = false;
                        } else {
                            if (first_audio_pressed != true) {
                                imageView4.setImageResource(R.drawable.page_play);
                                if (mp1 != null) {
                                    if (mp1.isPlaying()) {
                                        mp1.pause();
                                        // Read after pausing, so the saved point is exactly where
                                        // playback stopped.
                                        length1 = mp1.getCurrentPosition();
                                    }
                                }
                                first_audio_pressed = true;
                            }
                        }
                    }

                }

            }
        });
        return the_view;
    }


    public static Need_Screen5 newInstance(String text)
    {

        Need_Screen5 f = new Need_Screen5();
        Bundle b = new Bundle();
        // The argument is stored under the key "msg".
        b.putString("msg", text);

        Log.d("Need_Screen5 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible branch also requires the fragment to be resumed. A page made visible before
        // it resumes falls into the else branch, which only stops audio.
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Advances only when the recorded card is Need4, and then records Need5. Showing this
            // page again finds Need5 and adds nothing.
            if(card_number.equals("Need4"))
            {
                // CARDSWIPED must hold a number here, since Float.valueOf throws on an empty or
                // non-numeric string. For example, 0.12 becomes about 0.13, with float rounding.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Need5");
                editor.apply();
                // apply updates the in-memory values at once, so this read already sees the new
                // count.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else
        {
            // Leaving the page stops the countdown. A playing track saves its position in length1
            // and is stopped; any player is then released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null)
            {
                if (mp1.isPlaying())
                {
                    // The position is saved before stop and release, so the next start can seek
                    // back to it.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Resets the button and flag, so the next tap builds a new player that resumes at
                // length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Cancelled before release, because a pending tick reads mp1. Unlike a hide, this does not
        // save length1.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null)
        {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText()
    {
        // Posts only the first tick; each tick reposts itself. A second call without
        // removeCallbacks would run two chains at once.
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    /**
     * Shows the remaining time every 100 ms. It keeps running while playback is paused and stops
     * when the page is hidden, playback starts again, ends or fails, or the view is destroyed.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {
            // Because this reads mp1, every place that releases or clears mp1 removes this task
            // first.
            int currentDuration = mp1.getCurrentPosition();
            // For example, a total of 125000 ms at position 30000 leaves 95000 ms, shown as 1:35.
            int end = total_duration - currentDuration;

            String str = "%d:%02d";

            String hms3 = String.format(str,
                    TimeUnit.MILLISECONDS.toMinutes(end),
                    TimeUnit.MILLISECONDS.toSeconds(end) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end)));

            textView5.setText(hms3);
            mHandler.postDelayed(this, 100);
        }
    };
}
