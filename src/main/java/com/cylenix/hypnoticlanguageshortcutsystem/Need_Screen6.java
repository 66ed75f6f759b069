/*
 * Presents a card page in the host activity's pager with formatted text, links to pager items 13
 * and 15, a shortcut into AddToFlow_Activity, and playable audio. Tapping play releases any old
 * MediaPlayer, creates and prepares a new one, and on preparation seeks, starts and begins a 100
 * ms countdown in textView5. A second tap pauses and records the position. first_audio_pressed,
 * mp1 and length1 carry that state between the click handler, the player callbacks, the visibility
 * hook and view teardown. Becoming visible bumps the stored swipe count and marks this card as
 * Need6, but only if the previous card recorded is Need5.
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

public class Need_Screen6 extends Fragment {
    TextView textPrev, textNext, textView1, textView2, textView7, textView5;
    ImageView imageView1, imageView4;
    DatabaseHelper dbhelper;
    /**
     * True means the next tap plays, false means it pauses. It turns false only after a player has
     * been queued for preparation, and back to true on pause, error, completion or hide.
     */
    private boolean first_audio_pressed;
    /**
     * Replaced on every start. Callbacks compare their player with this field so a replaced player
     * cannot change the page.
     */
    MediaPlayer mp1;
    /**
     * Resume point in milliseconds, captured when playback is paused or the page is hidden.
     */
    int length1;

    private Handler mHandler = new Handler();
    /**
     * Milliseconds, refreshed in every onPrepared; the countdown subtracts the position from it.
     */
    int total_duration;
    String card_number = "";
    String cards_swiped = "";
    float update = 0;
    /**
     * Same file name as Need_Screen5, so the CARD chain from Need5 to Need6 is read from one
     * place.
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
        View the_view = inflater.inflate(R.layout.need_screen6, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // A fresh view always begins in the play state.
        first_audio_pressed = true;
        textPrev = the_view.findViewById(R.id.textPrev);
        textNext = the_view.findViewById(R.id.textNext);
        textView5 = the_view.findViewById(R.id.textView5);

        // Requires an ImaginationMainActivity host for the cast; it jumps to pager item 13, and
        // the next button to item 15.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(13);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(15);
            }
        });
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");
        textView7 = the_view.findViewById(R.id.textView7);
        textView2 = the_view.findViewById(R.id.textView2);
        textView1 = the_view.findViewById(R.id.textView1);
        textView1.setTypeface(font1);
        textView7.setTypeface(font);
        textView2.setTypeface(font);
        // Only the b and i tags survive Html.fromHtml here, as bold and italic spans.
        String htmlText = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I need to tell you</b> that <i style='font-family:Lato-Italic'>going into trance</i> is the most <i style='font-family:Lato-Italic'>wonderful experience</i>. And <b>I need to tell you</b> that you can <i style='font-family:Lato-Italic'>go into trance</i> wherever and whenever you need to. <b>I also need to tell you that you</b> that you really should <i style='font-family:Lato-Italic'>discover the pleasures of going into trance</i> by yourself. And <b>I absolutely need to tell you</b> to enjoy the experience fully.</body></html>";
        textView7.setText(Html.fromHtml(htmlText));
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = the_view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sentence goes under "whichcard" and 12 under "cardcolor" for the opened
                // activity.
                Intent in = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "I need to tell you __________");
                b.putInt("cardcolor",12);
                in.putExtras(b);
                startActivity(in);
                // Must follow startActivity directly to replace the default transition with the
                // slide animations.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4 = the_view.findViewById(R.id.imageView4);
        // Looked up once when the view is built. A null result makes every tap show "Audio not
        // Available".
        final String audioPath = Utils.getAudioPath(getActivity(), "need_6", "Need", 15);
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
                        // A new MediaPlayer is created on every start, and it seeks to length1 so
                        // playback picks up where the last pause or hide left it.
                        if(first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            // Stops the old countdown first, because it would otherwise keep
                            // reading the player about to be released.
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
                                        // Returns when a newer start has replaced this player, or
                                        // when a second tap arrived before preparation finished
                                        // and set the flag back to true. In that case the player
                                        // stays prepared but silent until the next start releases
                                        // it.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        mp.seekTo(length1);
                                        mp.start();
                                        total_duration = mp.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));
                                        // Splits milliseconds into minutes and leftover seconds.
                                        // For example, 61500 ms gives 1 minute and 61 - 60 = 1
                                        // second, shown as 1:01.
                                        String hms = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                        );
                                        Log.d("Total Audio length", hms);
                                        textView5.setText(hms);
                                        // Begins the repeating tick 100 ms from now.
                                        updateText();
                                    }
                                });
                                // Handled errors return true, so the completion listener is not
                                // called as well. The UI resets only for the current player, and
                                // length1 keeps the resume point.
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
                                        // Back to 0, so the next tap plays the track from its
                                        // start.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Asynchronous: the prepared or error listener fires later, after
                                // this handler has already set the flag to false.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                // Reached when setDataSource throws. The early return keeps
                                // first_audio_pressed true and mp1 null.
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            first_audio_pressed = false;
                        } else {
                            if(first_audio_pressed != true){
                                imageView4.setImageResource(R.drawable.page_play);
                                if(mp1 != null){
                                    // During preparation the player is not playing yet, so the tap
                                    // only flips the flag and onPrepared then declines to start.
                                    if(mp1.isPlaying()){
                                        mp1.pause();
                                        // Saved after the pause so the next start seeks to this
                                        // exact point.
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


    public static Need_Screen6 newInstance(String text)
    {

        Need_Screen6 f = new Need_Screen6();
        Bundle b = new Bundle();
        // The text is kept in the fragment's arguments under "msg".
        b.putString("msg", text);
        Log.d("Need_Screen6 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed for the progress update. Visible but not yet resumed takes
        // the else branch instead.
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Only the step from Need5 counts, and it records Need6, so later visits to this page
            // leave the count alone.
            if(card_number.equals("Need5"))
            {
                // Expects a numeric CARDSWIPED; Float.valueOf throws on an empty or non-numeric
                // string. For example, 0.13 becomes about 0.14, with float rounding.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Need6");
                editor.apply();
                // Sees the new value, since apply updates memory immediately and writes to disk in
                // the background.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        }
        else
        {
            Log.d("Need 6","No");
            // On hide, the countdown is cancelled first. A track that is currently playing saves
            // its position and is stopped; any player is then released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null)
            {
                if (mp1.isPlaying())
                {
                    // Captured before stop and release so the position survives into the next
                    // player.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Puts the button back to play so the next tap takes the start branch.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // Removes the task before release, because a queued tick would read mp1. No position is
        // saved here.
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
        // Queues the first tick only; run reposts itself afterwards.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reposts itself every 100 ms to show the time left. Pausing does not cancel it; hiding the
     * page, a new start, the end or failure of playback or destroying the view does.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reads the player on every tick, so it has to be cancelled wherever mp1 is released
            // or cleared.
            int currentDuration = mp1.getCurrentPosition();

            Log.d("Strat", String.valueOf(currentDuration));
            // For example, a total of 61500 ms at position 20000 leaves 41500 ms, shown as 0:41.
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
