/*
 * Shows one page of the pager in ImaginationMainActivity. The page has a styled awareness prompt,
 * an audio clip with play/pause and a remaining-time countdown, and a button that opens
 * AddToFlow_Activity with the "Notice" card template. onCreateView wires the listeners. A play tap
 * builds a MediaPlayer whose prepared callback starts playback and begins the mUpdateTimeTask loop
 * on mHandler, which keeps textView5 current. setUserVisibleHint adds to the shared MyPrefs2
 * progress when the user arrives from the card before, and releases the player when the page is
 * hidden. The click handler, player callbacks, visibility code and onDestroyView all share mp1,
 * first_audio_pressed and length1.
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

public class Awareness_Screen1 extends Fragment {

    TextView textPrev, textNext, textView1, textView2, textView5, textView7;
    SharedPreferences sharedpreferences;

    SharedPreferences.Editor editor;
    ImageView imageView1, imageView4;
    /**
     * The same preferences file name as Assumption_Screen7, so the CARD, CARDSWIPED and AUDIO keys
     * are shared across pages.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * card_number holds the CARD value last read. cards_swiped holds the CARDSWIPED progress
     * string, which rises by 0.01 for each card reached in sequence.
     */
    String card_number = "", cards_swiped = "";
    float update = 0f;
    MediaPlayer mp1;
    DatabaseHelper dbhelper;
    /**
     * Set while the button shows play. A play tap clears it, and a pause tap, completion or error
     * sets it again; onPrepared will not start a player once it is set.
     */
    private boolean first_audio_pressed;
    String audioname1 = "";

    /**
     * Stores text under the "msg" argument of the new fragment.
     */
    public static Awareness_Screen1 newInstance(String text) {

        Awareness_Screen1 f = new Awareness_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Awareness_Screen1 Page", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.awareness_screen1, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;

        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);


        // Prev and Next move the activity's pager to the fixed positions 16 and 18, which must be
        // kept in step with the page order.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(16);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(18);
            }
        });


        // Both fonts are read from assets whenever the view is created: bold goes to textView1,
        // regular to the body text.
        Typeface ros = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface rosbold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");


        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);

        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(rosbold);


        textView7.setTypeface(ros);
        textView2.setTypeface(ros);


        // Html.fromHtml renders the <b> and <i> tags of this string as bold and italic spans in
        // textView7.
        String textview7_text =
                "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" +
                        "<b>Notice</b> that you're breathing at a certain rate and <b>you may notice</b> that your mind can begin to <i " +
                        "style='font-family:Lato-Italic'>relax</i> and <i style='font-family:Lato-Italic'>space out</i> a little. <b>You may notice</b> that you're breathing in and out and how " +
                        "with each breath <b>you can notice</b> yourself <i style='font-family:Lato-Italic'>getting calmer</i>, stiller, <i " +
                        "style='font-family:Lato-Italic'>more peaceful</i>...<b>you may have noticed</b> that <i style='font-family:Lato-Italic'>" +
                        "calm</i>...<i style='font-family:Lato-Italic'>going deeper and deeper" +
                        " inside</i> and you feel good." +
                        "</body></html>";
        textView7.setText(Html.fromHtml(textview7_text));

        textView5 = (TextView) rootView.findViewById(R.id.textView5);


        // The progress string is read at view creation; setUserVisibleHint reads it afresh before
        // changing it.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Launches AddToFlow_Activity with the template "Notice __________" under
                // "whichcard" and the int 14 under "cardcolor". The slide animation is set right
                // after startActivity, as overridePendingTransition requires.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "Notice __________");
                bundle.putInt("cardcolor", 14);
                i.putExtras(bundle);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }

        });


        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

        // Only paths with this prefix are streamed and need a live connection; any other path
        // skips the connectivity check.
        final String startstr = "http://audio-cdn.example";
        // Utils looks up the clip for key awareness_1 in category Awareness with the number 18.
        // When it returns null, each tap only shows "Audio not Available".
        final String audioPath1 = Utils.getAudioPath(getActivity(), "awareness_1", "Awareness", 18);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath1 == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (audioPath1.startsWith(startstr)) {
                    if (!Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (first_audio_pressed) {     //pressed state check
                    imageView4.setImageResource(R.drawable.page_pause);
                    // Each play tap creates a new player and seeks to length1, the last paused
                    // position, or 0 on the first play and after the clip ends.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The previous player is released before a new one is assigned, so two players
                    // never coexist.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        mp1.setDataSource(audioPath1);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a prepared event from a player that has been replaced,
                                // or one arriving after the user tapped pause during preparation.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Seeking to length1 before start resumes where the last pause or
                                // hide left off.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();

                                Log.d("TOTAL", String.valueOf(total_duration));

                                long mSecond = total_duration;
                                // Shows the full length as minutes:seconds. For example, 95000 ms
                                // is 1 minute and 95 - 60 = 35 seconds, so 1:35.
                                String hms1 = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(mSecond),
                                        TimeUnit.MILLISECONDS.toSeconds(mSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mSecond)));
                                Log.d("Total Audio length", hms1);

                                textView5.setText(hms1);

                                updateText();
                            }
                        });
                        // true tells MediaPlayer the error is handled, so no completion callback
                        // follows. The UI is reset only if mp is still the current player.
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
                                // Clearing length1 means the next play begins at 0.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation completes later through the callbacks on the main looper,
                        // after first_audio_pressed has been set to false below.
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
                } else {
                    // A pause tap before playback begins pauses nothing and keeps the old length1,
                    // but setting the flag stops onPrepared from starting the player.
                    if (!first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_play);

                        if (mp1 != null) {
                            if (mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();//stores time where first play was paused
                            }
                        }
                        // The countdown is left running on pause and keeps showing the same
                        // remaining time until something removes it.
                        first_audio_pressed = true;
                    }
                }
            }
        });


        return rootView;

    }

    /**
     * Runs on each visibility change in the pager. Visible while resumed advances progress; every
     * other case stops and releases the audio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number = sharedpreferences.getString("CARD", "");

            // Progress is added only when CARD reads Need7 from the card before; CARD then becomes
            // Aware1, so returning to this page counts nothing more.
            if (card_number.equals("Need7")) {

                // Float.valueOf throws NumberFormatException if CARDSWIPED is empty or not
                // numeric. For example, "0.16" gives 0.16f, and adding 0.01 gives about 0.17.
                update = Float.valueOf(cards_swiped);
                update = (float) (update + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // String.valueOf writes the float's decimal string with a dot whatever the locale,
                // and the next card parses it back the same way.
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Aware1");
                // apply persists in the background while the in-memory values change at once, so
                // the CARDSWIPED read below returns the updated string.
                editor.apply();


                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // The application instance is asked to update the user profile with false after
                // each counted card.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }


        } else {
            // Hiding the page stops the countdown and releases the clip so audio does not
            // continue elsewhere.
            Log.d("Aware1 1", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A non-null mp1 means a play tap happened on a built view, so imageView4 is
            // available. length1 is saved so the next play resumes at the point where it stopped.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task is removed before mp1 is released and set to null, since each tick reads mp1.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
    }

    /**
     * length1 is the resume position in ms and is reset to 0 on completion; total_duration is the
     * clip length in ms, set when the player is prepared.
     */
    int length1, total_duration;
    /**
     * Posts to the looper of the thread that creates the fragment; both scheduling and removing
     * the countdown use this handler.
     */
    private Handler mHandler = new Handler();

    /**
     * The countdown first runs after 100 ms, then reposts every 100 ms until the page is hidden, a
     * new play starts, playback ends or the view is destroyed.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Every release or clearing of mp1 is preceded by removing this task, so a tick never reads a
     * null player. For example, 240000 ms total at position 30000 leaves rem 210000: 3 minutes and
     * 210 - 180 = 30 seconds, so 3:30.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentPosition = mp1.getCurrentPosition();


            int rem = total_duration - currentPosition;
            String hms2 = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(rem),
                    TimeUnit.MILLISECONDS.toSeconds(rem) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(rem)));
            textView5.setText(hms2);
            mHandler.postDelayed(this, 100);

        }
    };
}
