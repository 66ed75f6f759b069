/*
 * Shows one card of the "You should remember" pattern as a page inside ImaginationMainActivity's
 * pager. It has an HTML-styled example paragraph, links to neighbouring pages, a button that opens
 * AddToFlow_Activity for this card, and a play/pause button for its audio. A play press creates a
 * MediaPlayer and prepares it asynchronously. onPrepared seeks to length1, starts playback and
 * begins a 100 ms Handler loop that shows the time remaining. The click handler, player callbacks,
 * setUserVisibleHint and onDestroyView all share mp1, length1 and first_audio_pressed. Showing the
 * page while CARD is "Need3" adds to the CARDSWIPED progress and sets CARD to "Need4".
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

public class Need_Screen4 extends Fragment {
    DatabaseHelper dbhelper;
    /**
     * true means the next press on imageView4 starts playback and false means it pauses. It is
     * reset to true when playback ends, fails or is torn down.
     */
    private boolean first_audio_pressed;
    /**
     * Milliseconds to seek to when the next player is prepared. It is set on pause or page hide
     * and cleared to 0 on completion.
     */
    int length1;
    MediaPlayer mp1;
    /**
     * Same file name as Need_Screen3, so both screens share the CARD and CARDSWIPED values that
     * chain their progress updates.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    String card_number = "";
    String cards_swiped = "";
    float update=0;
    String audioname1 = "";
    SharedPreferences.Editor editor;

    TextView textView1,textView2, textView5, textViewnxt,textView7,textPrev, textNext;
    ImageView imageView1,imageView4;
    /**
     * Audio length in milliseconds from the prepared player. It is the base that mUpdateTimeTask
     * subtracts the current position from.
     */
    int total_duration;
    /**
     * Runs the self-reposting countdown task. Teardown, completion and error paths remove its
     * callbacks to end the loop.
     */
    private Handler mHandler = new Handler();
    public Need_Screen4() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.need_screen4, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        // The links jump the pager straight to fixed pages 11 and 13, and the cast assumes the
        // host activity is ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(11);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(13);
            }
        });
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
        // HTML lets Html.fromHtml show the pattern phrase in bold and the embedded suggestions in
        // italics inside one TextView.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You should remember</b> to <i " +
                "style='font-family:Lato-Italic'>relax comfortably</i> when you need to. <b>You should remember</b> that <i style='font-family:Lato-Italic'>" +
                "relaxation</i> will make you <i style='font-family:Lato-Italic'>feel safe and calm</i>, which means <b>you really should remember</b> that " +
                "you can <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i> by simply allowing this process to occur naturally. And <b>you should" +
                " remember</b> to thoroughly <i style='font-family:Lato-Italic'>enjoy the process of learning to go into hypnosis</i>!</body></html>"));
        // Reads the stored progress at view creation. setUserVisibleHint fetches a fresh editor
        // before writing.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView)rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts AddToFlow_Activity with this card's pattern text and colour number 10 as
                // extras.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle mbundle = new Bundle();
                mbundle.putString("whichcard", "You should remember __________");
                mbundle.putInt("cardcolor", 10);
                i.putExtras(mbundle);

                startActivity(i);
                // Called right after startActivity so the slide animations apply to that
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView)rootView.findViewById(R.id.imageView4);
        // Resolved once per view creation and captured by the listener below. A null result makes
        // every press only show a toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "need_4", "Need", 13);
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

                if(first_audio_pressed){

                    // The pause icon shows immediately, so a press before preparation completes
                    // takes the pause branch.
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Each play press makes a new player and seeks to the position saved at the
                    // last pause or hide.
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
                                // Skips callbacks from a replaced player. It also skips the start
                                // when pause was pressed during preparation and the flag is true
                                // again.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes from the saved point, or from 0 on first play or after
                                // the audio finished.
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
                                // The countdown starts only after start(), because every tick
                                // reads the player's position.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only an error on the current player resets the UI state. A stale
                                // player's error just shows the toast.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error handled, so MediaPlayer does not
                                // go on to call the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Completion clears the resume point, so the next play starts at
                                // the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation is asynchronous, and the outcome comes back through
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
                    // Marks playback as requested. onPrepared checks this flag before starting.
                    first_audio_pressed = false;
                }
                else if(!first_audio_pressed){

                    imageView4.setImageResource(R.drawable.page_play);

                    // If preparation has not finished, isPlaying is false and nothing is saved.
                    // The flag change alone keeps onPrepared from starting playback.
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
     * Factory that puts the text into the arguments under "msg". Nothing in this class reads it
     * back.
     */
    public static Need_Screen4 newInstance(String text)
    {

        Need_Screen4 f = new Need_Screen4();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Need_Screen4 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress logic runs only when the page is visible and resumed. All other calls,
        // visible-but-not-resumed included, tear playback down.
        if (isVisibleToUser && isResumed())
        {
            // Get data from preferences
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // Adds progress only when arriving from the previous card, so a repeat visit does not
            // count twice. Example: "0.31" becomes about 0.32, AUDIO becomes "no" and CARD becomes
            // "Need4".
            if(card_number.equals("Need3")) {
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                Log.d("Update Progress", String.valueOf(update));
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Need4");
                editor.apply();
                // apply updates the in-memory preferences immediately, so this read sees the value
                // just written even before it reaches disk.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Calls AnalyticsApplication's updateUserProfile with false after the progress
                // change.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else
        {
            Log.d("Need 4","No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            // Any player is cleaned up; a playing one first saves its position. A later press
            // creates a new player and seeks to length1, the position from the last pause or
            // hide, or 0.
            if(mp1 != null) {
                if(mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Reset only when a player existed. Without one, the icon and flag already show
                // the play state.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    @Override
    public void onDestroyView() {
        // The countdown is removed before mp1 is released and nulled, because each tick reads mp1.
        // length1 is left as is.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    // Counts down the remaining playback time
    public void updateText() {

        // The first tick runs 100 ms after playback starts. Each tick reposts itself until
        // removeCallbacks is called.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            int current_position = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(current_position));
            // Example: total 125000 ms minus position 65000 ms leaves 60000 ms, shown as "1:00".
            int final_duration = total_duration-current_position;
            String audio_remaining = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long)final_duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) final_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) final_duration)));
            textView5.setText(audio_remaining);
            // Reposting keeps the remaining time updated about ten times a second while the loop
            // runs.
            mHandler.postDelayed(this, 100);
        }

    };

}
