/*
 * Shows one page of the pager in ImaginationMainActivity. The page has a styled prompt, an audio
 * clip with a play/pause button and a remaining-time countdown, and a button that opens
 * AddToFlow_Activity with this page's card template. onCreateView builds the views and wires the
 * listeners. A play tap creates a MediaPlayer; once it is prepared, the repeating mUpdateTimeTask
 * on mHandler refreshes textView5 from mp1 and total_duration. setUserVisibleHint advances a
 * progress record in the MyPrefs2 preferences when the page is reached from the previous card, and
 * tears playback down when the page is hidden. mp1, first_audio_pressed and length1 are shared by
 * the click handler, the player callbacks, the visibility code and the teardown code.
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

public class Assumption_Screen7 extends Fragment {

    TextView textPrev, textNext, textView2, textView5, textView7, textViewanxt, textView1;
    SharedPreferences sharedpreferences;

    SharedPreferences.Editor editor;
    ImageView imageView1, imageView4;
    /**
     * Awareness_Screen1 uses the same preferences file name, so both pages read and write the same
     * CARD, CARDSWIPED and AUDIO keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * card_number is the last value read from CARD. cards_swiped is the progress string from
     * CARDSWIPED, a decimal that grows by 0.01 for each card reached in order.
     */
    String card_number = "", cards_swiped = "";
    float update = 0f;
    MediaPlayer mp1;
    DatabaseHelper dbhelper;
    /**
     * True while the button shows play and the next tap should start playback; false while a start
     * is pending or audio is playing. The prepared callback also reads it to drop a start the user
     * has already cancelled.
     */
    private boolean first_audio_pressed;

    /**
     * Puts text under the "msg" argument before the pager attaches the fragment.
     */
    public static Assumption_Screen7 newInstance(String text) {

        Assumption_Screen7 f = new Assumption_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Assumption_Screen7 Page", b.toString());

        f.setArguments(b);

        return f;
    }

    String audioname1 = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.assumption_screen7, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;

        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);


        // Prev and Next jump the activity's pager to the fixed positions 54 and 56, so these
        // numbers must follow any change in page order.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(54);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(56);
            }
        });


        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textViewanxt = (TextView) rootView.findViewById(R.id.textViewanxt);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);


        // The fonts are loaded from assets each time the view is built: bold for the title,
        // regular for the body views.
        Typeface LatoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface LatoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(LatoBold);

        textView7.setTypeface(LatoRegular);
        textViewanxt.setTypeface(LatoRegular);
        textView2.setTypeface(LatoRegular);


        // The prompt is joined from HTML pieces in reading order; Html.fromHtml turns the <b> and
        // <i> tags into bold and italic spans.
        String first = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>";
        String mid1= "<b>And how will you know when</b>";
        String mid2= " <i style='font-family:Lato-Italic'>you are a great hypnotist</i>";
        String mid3= "? <b>How will you</b> be standing? <b>How will you</b> be breathing " +"<b>" +
                "and how will</b> you be talking? <b>And how will you know that</b> ";
        String mid4= "<i style='font-family:Lato-Italic'>you are going into trance</i> ";
        String mid5="yourself? <b>How will your</b> ";
        String mid6= "<i style='font-family:Lato-Italic'>internal awareness change</i>";
        String mid7= "? <b>And how will</b> that ";
        String mid8= "<i style='font-family:Lato-Italic'>trance experience</i> ";
        String mid9= "help you ";
        String mid10= "<i style='font-family:Lato-Italic'>become a great hypnotist</i> ";
        String mid11= "naturally?";
        String end = "</body></html>";

        textView7.setText(Html.fromHtml(first + mid1 + mid2 + mid3 + mid4 + mid5 + mid6 + mid7 + mid8 + mid9 + mid10 + mid11 + end));

        // CARDSWIPED is read here when the view is built and read again in setUserVisibleHint
        // before it is updated.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Opens AddToFlow_Activity with this page's fill-in template under "whichcard" and
                // the int 48 under "cardcolor". overridePendingTransition has to come right after
                // startActivity to set the slide animation for that transition.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "And how will you __________ ?");
                bundle.putInt("cardcolor", 48);
                i.putExtras(bundle);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }

        });


        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

        // Paths that begin with this prefix are streamed, so they need the connectivity check
        // below; other paths play without it.
        final String startstr = "http://audio-cdn.example";
        // Utils resolves the clip for the key assumptions_7 in category Assumptions with the
        // number 56. A null result is reported as "Audio not Available" on each tap.
        final String audioPath1 = Utils.getAudioPath(getActivity(), "assumptions_7", "Assumptions", 56);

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
                    // A new player is built on every play tap and resumes from length1, the
                    // position saved at the last pause, which is 0 on the first play and
                    // after the clip ends.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // Any earlier player is released before mp1 is replaced, so at most one player
                    // is alive at a time.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        mp1.setDataSource(audioPath1);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Skips a player that has since been replaced. It also skips a
                                // start the user cancelled by tapping pause before preparation
                                // finished, because that tap sets first_audio_pressed back to
                                // true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // The seek comes before start, so a resumed play continues at
                                // length1 ms.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();

                                Log.d("TOTAL", String.valueOf(total_duration));

                                long mSecond = total_duration;
                                // Formats the total length as minutes:seconds. For example, 185000
                                // ms gives toMinutes 3 and 185 - 180 = 5 seconds, shown as 3:05.
                                String hms1 = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(mSecond),
                                        TimeUnit.MILLISECONDS.toSeconds(mSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mSecond)));
                                Log.d("Total Audio length", hms1);

                                textView5.setText(hms1);

                                updateText();
                            }
                        });
                        // Returning true marks the error as handled, so the completion listener is
                        // not called for it. Only the current player resets the button, so an
                        // error from a replaced player leaves the UI alone.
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
                                // Resetting length1 to 0 makes the next play start from the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs asynchronously and its callbacks arrive later on the
                        // main looper, so by then first_audio_pressed has already been set to
                        // false below.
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
                    // If pause is tapped before playback has begun, nothing is paused and length1
                    // keeps its old value. Flipping the flag still cancels the pending start in
                    // onPrepared.
                    if (!first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_play);

                        if (mp1 != null) {
                            if (mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();//stores time where first play was paused
                            }
                        }
                        // The countdown task is not removed on pause, so it keeps reposting and
                        // shows the frozen remaining time.
                        first_audio_pressed = true;
                    }
                }
            }
        });


        return rootView;

    }

    /**
     * The pager calls this when the page becomes visible or hidden. Visible and resumed advances
     * progress; any other case, including visible before resume, stops the audio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number = sharedpreferences.getString("CARD", "");

            // Progress is counted only when CARD names the previous card, Ass6, and CARD then
            // becomes Ass7. Revisiting the page or arriving out of order therefore adds nothing.
            if (card_number.equals("Ass6")) {
                // CARDSWIPED must hold a number at this point, because Float.valueOf throws
                // NumberFormatException on an empty or non-numeric string. For example, "0.54"
                // becomes 0.54f, and adding 0.01 gives about 0.55.
                update = Float.valueOf(cards_swiped);
                update = (float) ((update + 0.01));  // counting no. of cards swiped

                Log.d("Update Progress", String.valueOf(update));

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // "#.##" with US symbols rounds to two decimals and always writes a dot, so a
                // short value such as "0.55" is stored and Float.valueOf can read it back on the
                // next card.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format((double) update));
                // AUDIO is reset to "no" together with the card change. apply writes to disk
                // asynchronously, but the in-memory preferences change at once, so the read below
                // sees the new value.
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Ass7");
                editor.apply();


                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Each counted card triggers updateUserProfile(false) on the application instance.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }


        } else {
            // Leaving the page stops the countdown and releases the clip so its audio does
            // not carry over to other pages.
            Log.d("Assumption_Screen7", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // mp1 is non-null only after a play tap on a built view, so imageView4 exists whenever
            // this block runs. length1 keeps the stop position, so the next play resumes there.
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
        // The task is removed before mp1 is released and cleared, because run reads mp1 on every
        // tick.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * length1 is the resume position in ms, 0 at the start and after completion. total_duration is
     * the clip length in ms, taken from the prepared player.
     */
    int length1, total_duration;
    /**
     * The handler is bound to the looper of the thread that constructs the fragment; every post
     * and removal of the countdown goes through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts the remaining-time display after 100 ms. The task reposts itself until it is removed
     * when the page is hidden, a new play starts, playback ends or the view is destroyed.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each path that releases or clears mp1 removes this task first, so run does not meet a null
     * player. For example, total_duration 185000 and position 60000 give rem 125000: 2 minutes and
     * 125 - 120 = 5 seconds, shown as 2:05.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentPosition = mp1.getCurrentPosition();

            Log.d("Strat", String.valueOf(currentPosition));
            int rem = total_duration - currentPosition;
            String hms2 = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(rem),
                    TimeUnit.MILLISECONDS.toSeconds(rem) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(rem)));
            textView5.setText(hms2);
            mHandler.postDelayed(this, 100);

        }
    };

}
