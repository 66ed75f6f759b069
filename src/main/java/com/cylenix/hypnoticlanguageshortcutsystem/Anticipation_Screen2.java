/*
 * The next pager page after Anticipation_Screen1, built the same way. It shows its own paragraph,
 * opens the add-to-flow screen for its card, and toggles playback of one audio clip with a
 * countdown of the time left. A tap prepares a new MediaPlayer asynchronously, and onPrepared
 * seeks to the saved position, starts, and schedules the repeating countdown on mHandler. Becoming
 * visible counts this page's progress once, keyed on the "CARD" value the previous page wrote.
 * Hiding the page or destroying its view stops the countdown and releases the player.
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

/**
 * Progress is counted only when the stored "CARD" is "ant1", the value Anticipation_Screen1
 * writes; it is then moved on to "ant2".
 */
public class Anticipation_Screen2 extends Fragment {
    TextView textPrev,textNext;
    TextView textView5,textView1,textView2,textView7;
    ImageView imageView1, imageView4;
    /**
     * Last "CARD" value read, deciding whether this visit still has to be counted.
     */
    String card_number = "";
    /**
     * "CARDSWIPED" text, parsed with Float.valueOf and raised by 0.01.
     */
    String cards_swiped = "";
    float update = 0.0f;
    String audioname1 = "";
    /**
     * length1 is the position in ms that the next player resumes from; total_duration is filled in
     * onPrepared and used by the countdown.
     */
    int length1, total_duration;
    /**
     * True means a tap plays; false means a player was started and a tap pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Same preferences file as Anticipation_Screen1, so both pages read and write the same
     * progress keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    MediaPlayer mp1;
    private Handler mHandler = new Handler();
    SharedPreferences sharedpreferences;
    DatabaseHelper dbhelper;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.anticipation_screen2, container, false);
        dbhelper = new DatabaseHelper(getActivity());

        // The page starts stopped, so the first tap on imageView4 plays.
        first_audio_pressed = true;
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        textView5 = (TextView) view.findViewById(R.id.textView5);
        // Prev and Next go to fixed pager indexes 66 and 68.
        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(66);

            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(68);
            }
        });
        Typeface lato_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface lato_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textView1 = (TextView)view.findViewById(R.id.textView1);

        textView1.setTypeface(lato_bold);
        textView7.setTypeface(lato_regular);
        textView2.setTypeface(lato_regular);

        String paragraph7 = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Sooner or later you will eventually go into a trance. Now I don't know if you'll go into a trance comfortably " +
                "straight away...eventually you'll find yourself relaxed and deeply at peace. So eventually you'll find yourself wondering about your unconscious mind's capacity to make positive changes, which means that " +
                "you'll eventually go into a deep trance NOW!</body></html>";
        // The markup becomes spans, and the body style attribute sets no font on the TextView; the
        // typeface above does that.
        textView7.setText(Html.fromHtml(paragraph7));


        // Get The stored values
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // This value is refreshed in setUserVisibleHint before it is used.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                // The card label and the color code 57 are passed to AddToFlow_Activity.
                bundle.putString("whichcard", "Eventually __________");
                bundle.putInt("cardcolor", 57);
                i.putExtras(bundle);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });



        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // Resolved once per view. Null makes every tap show "Audio not Available".
        final String audioPath = Utils.getAudioPath(getActivity(),
                "others_10", "Others", 67);


        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The connectivity check applies only to paths under the CDN prefix.
                if (audioPath.startsWith("http://cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (first_audio_pressed == true) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Each play tap creates a new player and resumes from length1, the position
                    // saved on the last pause or hide, or 0 before any pause or hide.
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
                                // This skips a player already replaced by a later tap, or one
                                // paused during preparation. Otherwise the audio would start
                                // although the user paused.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));

                                // Example: total_duration 61000 ms gives 1 minute and 61 - 60 = 1
                                // second, shown as "1:01".
                                String total_audio_length = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );

                                Log.d("Total Audio length", total_audio_length);
                                textView5.setText(total_audio_length);
                                // The first countdown run comes 100 ms later.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player's error resets the UI. Returning true
                                // means the completion listener is not called for this error.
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
                                // The next tap plays from the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Returns immediately; playback starts in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // setDataSource threw. The player is dropped and the play icon shown, and
                        // the flag stays true so the next tap tries again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Flipped after queuing preparation, so onPrepared sees false unless a pause
                    // tap arrives first.
                    first_audio_pressed = false;
                }
                else if (first_audio_pressed == false) {
                    imageView4.setImageResource(R.drawable.page_play);
                    // A player still preparing is not playing, so no position is saved. The flag
                    // change makes onPrepared skip the start.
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

    /**
     * Factory that stores the text under "msg" in the fragment's arguments.
     */
    public static Anticipation_Screen2 newInstance(String text) {

        Anticipation_Screen2 f = new Anticipation_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Anticipation_Screen2", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The progress update needs the page both visible and resumed. Any other call falls
        // through to stopping playback.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            if(card_number.equals("ant1")){
                // Example: "0.66" plus 0.01 gives 0.67, written back as "0.67".
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                // Formatting with US symbols keeps a dot separator that Float.valueOf can read
                // back. "#.##" rounds to two decimals and drops trailing zeros.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                // Now write progress
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // Writing "ant2" prevents a second count on a later visit.
                editor.putString("CARD", "ant2");
                editor.apply();

                // apply updates memory at once, so this read sees the new value even before the
                // disk write ends.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Anticipation_Screen2", "No");
            // The countdown is stopped before the player goes away.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Any player is released, after saving its position and stopping it if it plays. The
            // icon and flag are reset so the next tap starts fresh.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The play icon and flag are reset, so the next tap builds a new player resuming
                // at length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }
    // Shows the remaining playback time
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reschedules itself every 100 ms until removeCallbacks removes it.
        public void run() {
            // Example: total 61000 ms and current 30000 ms leave 31000 ms, shown as "0:31".
            int currentDuration = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));
            final String time_remianing = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(total_duration - currentDuration),TimeUnit.MILLISECONDS.toSeconds(total_duration - currentDuration)
                    -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration -currentDuration))
            );

            textView5.setText(time_remianing);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Posts the first run only; the runnable reposts itself every 100 ms after that.
     */
    public void updateText() {

        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    @Override
    public void onDestroyView() {
        // The countdown is removed before the release, so it cannot touch a released mp1. The flag
        // is reset in onCreateView if the view comes back.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
