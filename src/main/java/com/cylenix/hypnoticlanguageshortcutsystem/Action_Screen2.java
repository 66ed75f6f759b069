/*
 * Shows one scripted language card with its narration. onCreateView inflates the layout, fills and
 * styles the script, and wires three controls: prev/next pager jumps, an add-to-flow button, and a
 * play/pause button for an audio file that Utils resolves. The playback state lives in shared
 * fields: mp1 is the current player, first_audio_pressed says whether the next press plays, and
 * length1 is the resume point. While audio plays, mUpdateTimeTask reposts itself through mHandler
 * to show the time left. setUserVisibleHint advances a progress counter in "MyPrefs2" when the
 * card is shown and tears the player down when it is hidden.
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

public class Action_Screen2 extends Fragment{

    TextView textPrev, textNext, textView1, textView2, textView7, textView5;
    ImageView imageView1,imageView4;
    SharedPreferences sharedpreferences;
    DatabaseHelper dbhelper;
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * Progress step read from the CARD preference; setUserVisibleHint acts only when it equals
     * "act1".
     */
    String card_number = "";
    /**
     * Counter text from CARDSWIPED, a decimal string such as "1.24", parsed and rewritten in
     * setUserVisibleHint.
     */
    String cards_swiped = "";
    /**
     * Counter value after 0.01 is added, before it is formatted back to text.
     */
    float update=0;
    String audioname1 = "";
    MediaPlayer mp1;
    /**
     * True when the next play-button press should start playback; false while a player is
     * preparing or playing, so the next press pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Position in milliseconds to resume from; set on pause or hide, and reset to 0 when the track
     * completes.
     */
    int length1;
    /**
     * Track length in milliseconds, taken once the player is prepared; the countdown subtracts the
     * current position from it.
     */
    int total_duration;
    /**
     * Carries the countdown callbacks; each path that stops or drops a player removes
     * mUpdateTimeTask first, so no tick keeps running for it.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.action_screen2, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        // Reset on every view creation so the button starts in the play state.
        first_audio_pressed = true;
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        textView5 = (TextView) view.findViewById(R.id.textView5);

        // Jumps the host's pager straight to item 74; the cast requires the host activity to be
        // ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(74);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(76);
            }
        });

        // Both fonts are built from asset files each time the view is created: bold for textView1,
        // regular for the script and textView2.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(typeface1);
        textView7.setTypeface(typeface);
        textView2.setTypeface(typeface);

        // The script is HTML markup, so Html.fromHtml turns its i and b tags into italic and bold
        // spans before display.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Now I want you to</i> <i style='font-family:Lato-Italic'>relax</i> <b>immediately</b> <i>by</i> <i style='font-family:Lato-Italic'>focusing your attention inside</i>. <i>And I don't know if you can, Mary</i>, sense yourself <i style='font-family:Lato-Italic'>relaxing <b>immediately</b></i>, <i>or if</i> your body will know it before you do. <i>Because</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind can <i style='font-family:Lato-Italic'>make changes <b>immediately</b></i> without <i>your conscious mind becoming aware of</i> the <i style='font-family:Lato-Italic'>transformation</i>. <i>NOW find yourself</i> <i style='font-family:Lato-Italic'>in hypnosis</i> <b>immediately!</b></body></html>"));

        // Opens the same private "MyPrefs2" file that setUserVisibleHint reads and writes.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AddToFlow_Activity for this card, passing its label as "whichcard" and the
                // fixed number 64 as "cardcolor".
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle extras = new Bundle();
                extras.putString("whichcard", "Immediately __________");
                extras.putInt("cardcolor", 64);
                intent.putExtras(extras);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        // Resolved once per view; a null path makes each play press show "Audio not Available"
        // instead of building a player.
        final String audiopath_original = Utils.getAudioPath(getActivity(), "others_18", "Others", 75);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audiopath_original == null)
                {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Remote audio needs a connection, so a press without one only shows an error and
                // leaves the button and player as they were.
                if(audiopath_original.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // True means idle or paused, so this press plays; the else branch pauses.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // A new player is built on every play press. It resumes from length1, the
                    // position saved at the last pause or hide, or 0 on the first play.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The old player is freed before being replaced; callbacks it still delivers
                    // are then ignored by the mp != mp1 checks.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        mp1.setDataSource(audiopath_original);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Skips a stale player replaced by a later press, and a player
                                // whose start was cancelled by a pause or hide before preparation
                                // finished.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resume point: after a pause at 42,000 ms, length1 is 42000 and
                                // playback restarts there.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));

                                // Whole minutes plus leftover seconds: 125,000 ms gives 2 minutes
                                // and 125 - 120 = 5 seconds, shown as "2:05".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                Log.d("Total Audio length", hms);
                                textView5.setText(hms);
                                // Starts the countdown loop 100 ms from now.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the button; an error from a
                                // replaced one just logs and toasts.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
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
                                imageView4.setImageResource(R.drawable.page_play);
                                // A finished track restarts from the beginning on the next press.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background and returns at once; playback begins
                        // only in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set only after prepareAsync is queued, so a second press during preparation
                    // takes the pause branch and onPrepared then declines to start.
                    first_audio_pressed = false;
                } else {
                    if (!first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_play);
                        // A player that is still preparing is not playing, so length1 keeps its
                        // earlier value while the flag flips back to true.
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
     * Builds the fragment with msg stored under the "msg" argument key.
     */
    public static Action_Screen2 newInstance(String msg) {
        Action_Screen2 f = new Action_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        Log.d("Action_Screen2", b.toString());

        f.setArguments(b);

        return f;
    }

    /**
     * Called as the card gains or loses visibility; it can arrive before the view exists, so the
     * visible branch also requires isResumed.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only when shown to the user and resumed; otherwise stop playback
        if (isVisibleToUser && this.isResumed()) {


            Log.d("Action_Screen2","YES");

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            // Only "act1" triggers the update, and it is rewritten to "act2", so a second visit
            // finds "act2" and skips the increment.
            card_number = sharedpreferences.getString("CARD", "");
            if (card_number.equals("act1")) {
                // Adds 0.01 to the stored counter, so "1.23" becomes about 1.24 as a float;
                // CARDSWIPED must hold a number here, since Float.valueOf throws
                // NumberFormatException otherwise.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Rounds to at most two decimals and always uses a dot separator, so the next
                // Float.valueOf can parse the result: 1.2400001 is written as "1.24" and 2.0 as
                // "2".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "act2");
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the read just below already returns the new counter.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Calls updateUserProfile(false) on the application singleton once the counter has
                // moved.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else{
            Log.d("Action_Screen2","No");
            // The countdown stops before the player goes away, so mUpdateTimeTask does not read a
            // released mp1.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1 != null) {
                // A playing player's position is kept so the next play press resumes there.
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                // The player is released on each hide, so the next play press builds a new one.
                // mp1 is non-null only while the view exists, because onDestroyView clears it, so
                // imageView4 is set here.
                mp1.release();
                mp1 = null;
                first_audio_pressed = true;
                imageView4.setImageResource(R.drawable.page_play);
            }
        }
    }

    /**
     * Countdown tick: time left is total_duration minus the current position, e.g. 125000 - 60500
     * = 64500 ms, shown as "1:04".
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long currentDuration =  mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));
            long timeLeft = total_duration;
            timeLeft -= currentDuration;
            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))
            );
            textView5.setText(hms);
            // Reschedules itself every 100 ms. Only removeCallbacks ends the loop.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Schedules only the first tick; after that the runnable keeps itself going.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Stops the countdown and frees the player as the view goes, so no tick writes to textView5
     * afterwards and the player does not outlive the view.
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
