/*
 * Shows one pager page with an HTML-styled passage, a button that hands this card to
 * AddToFlow_Activity, and a play/pause button for the card's audio with a remaining-time label.
 * The boolean first_audio_pressed is the play/pause switch shared by the click handler and the
 * player callbacks. A play tap builds a new MediaPlayer and calls prepareAsync, and onPrepared
 * seeks to length1 and starts. A pause tap stores the position in length1. From onPrepared,
 * updateText starts a Handler task that repaints the remaining time every 100 ms until
 * removeCallbacks cancels it. When the page becomes visible while resumed, setUserVisibleHint
 * raises a progress counter in shared preferences, but only while the stored card marker is
 * "act3".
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

public class Action_Screen4 extends Fragment {
    TextView textView1, textView2,textView5,textView7, textNext, textPrev;
    ImageView imageView1, imageView4;
    MediaPlayer mp1;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Preferences file name; Action_Screen5 declares the same name, so both pages read and write
     * one shared set of CARDSWIPED, CARD and AUDIO keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String card_number = "", cards_swiped="";
    /**
     * Holds the incremented counter as a float between parsing the stored text and formatting it
     * back.
     */
    float update = 0;
    DatabaseHelper dbhelper;
    /**
     * length1 is the playback position in ms, saved on pause or hide and used to resume.
     * total_duration is the clip length in ms, read after prepare.
     */
    int length1, total_duration;
    /**
     * True when no start is pending, so the next tap plays; false from the moment a start is
     * requested, including while prepareAsync is still running.
     */
    private boolean first_audio_pressed;

    String audioname1 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.action_screen4, container, false);
        dbhelper=new DatabaseHelper(getActivity());
        // Every newly created view starts in the "next tap plays" state.
        first_audio_pressed = true;

        textPrev = (TextView)v.findViewById(R.id.textPrev);
        textNext = (TextView)v.findViewById(R.id.textNext);
        textView5 = (TextView)v.findViewById(R.id.textView5);

        // Both arrows cast the host to ImaginationMainActivity to reach its pager, so this
        // fragment must be hosted by that activity.
        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(76);

            }

        });
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(78);

            }

        });


        // Fonts are loaded from assets each time the view is created: bold for textView1, regular
        // for textView7 and textView2.
        Typeface F= Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface F1= Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");
        textView7 = (TextView)v.findViewById(R.id.textView7);
        textView2 = (TextView)v.findViewById(R.id.textView2);
        textView1 = (TextView)v.findViewById(R.id.textView1);
        textView1.setTypeface(F1);
        textView7.setTypeface(F);
        textView2.setTypeface(F);
        // The passage is parsed from an HTML string so its italic and bold spans show as styled
        // text inside one TextView.
        textView7.setText( Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>Allow yourself</i> to <i style='font-family:Lato-Italic'>relax</i> <b>fully</b> <i>so that</i> you begin to <i style='font-family:Lato-Italic'>feel a warm wave of comfort</i> <b>fully</b> spreading through your body. <i>Now if you</i> <i style='font-family:Lato-Italic'>focus</i> on your breathing, <i>you might find yourself</i> <b>fully</b> <i style='font-family:Lato-Italic'>experiencing</i> that <i style='font-family:Lato-Italic'>comfort</i> as you <b>completely</b> <i style='font-family:Lato-Italic'>go into hypnosis</i> <i>Now! Before</i> you <i style='font-family:Lato-Italic'>go into trance</i> <b>completely</b>, <i>I want you to</i> <b>fully</b> <i style='font-family:Lato-Italic'>enjoy that warm wave of relaxation going deeper and deeper</i>.</body></html>"));



        // Opens the shared preferences and an editor here; setUserVisibleHint opens them and reads
        // the counter again before it changes anything.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView)v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Sends the card's label and a color code as extras under the keys whichcard and
                // cardcolor.
                Intent ii = new Intent(getActivity(),AddToFlow_Activity.class);
                Bundle bundlee = new Bundle();

                bundlee.putString("whichcard", "Fully __________");
                bundlee.putInt("cardcolor", 66);
                ii.putExtras(bundlee);
                startActivity(ii);
                // Called right after startActivity so these slide animations replace the default
                // transition for this launch.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });

        imageView4 = (ImageView)v.findViewById(R.id.imageView4);

        // Resolved once when the view is built and captured as a final local by the click
        // listener; null means no audio source exists for this card.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_20", "Others", 77);

        imageView4.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Two guards run before any player work: a missing source only shows a toast, and
                // a source with the remote prefix also needs a connection.
                if(audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(audioPath.startsWith("http://media.example")){
                    if(!Utils.isConnected()){
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // Play branch: the pending countdown is removed first, so at most one countdown
                // task is queued.
                if(first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_pause);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // After a pause the old player still exists; resuming releases it and prepares
                    // a new one that seeks to length1, instead of calling start on the paused one.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Skips a callback from a player that has already been replaced.
                                // It also skips the case where the user tapped pause before
                                // preparing finished, which set first_audio_pressed back to true,
                                // so the clip does not start unasked.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes from the saved position; length1 is 0 after completion,
                                // so a finished clip replays from the start.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Minutes, then the leftover seconds padded to two digits.
                                // Example: 125000 ms gives 2 minutes, then 125 - 120 = 5 seconds,
                                // shown as 2:05.
                                String text = String.format(
                                        Locale.getDefault(),
                                        "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit
                                                .MILLISECONDS.toMinutes(total_duration))
                                );

                                Log.d("Total Audio length", text);
                                textView5.setText(text);
                                // The first countdown tick comes 100 ms later and replaces the
                                // total length just shown.
                                updateText();
                            }
                        });
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener. The UI reset applies only if the
                        // failing player is still the current one.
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
                                // Ends the countdown and returns to the play state; clearing
                                // length1 makes the next tap start from the beginning instead of
                                // seeking to the end.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparing asynchronously keeps the UI thread free while the source
                        // loads; the start itself happens in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // setDataSource failed: the new player is released and dropped and the
                        // icon reset. Returning here skips the line below, so first_audio_pressed
                        // stays true and the next tap tries again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set before onClick returns, and the player posts onPrepared to this thread's
                    // looper, so the onPrepared guard sees false unless the user pauses first.
                    first_audio_pressed = false;
                }
                else if(!first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_play);
                    // length1 is saved only if the clip is playing, not while it still prepares.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    // Also set when the player was still preparing, which makes onPrepared skip
                    // the start; length1 is unchanged, so the next play seeks to the earlier
                    // position.
                    first_audio_pressed = true;

                }

            }
        });


        return v;
    }

    /**
     * Puts the given text into the arguments bundle under msg; unlike constructor parameters,
     * arguments survive re-creation of the fragment.
     */
    public static Action_Screen4 newInstance(String text) {

        Action_Screen4 f = new Action_Screen4();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Action_Screen4", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The update branch needs both visibility and the resumed state; every other call,
        // including a visible but not yet resumed one, goes to the cleanup branch.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            Log.d("Action_Screen4", "YES");


            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Counts this page once, on the act3 to act4 step: afterwards CARD is act4, so showing
            // this page again adds nothing, and Action_Screen5 checks for act4.
            if (card_number.equals("act3")){
                // Example: a stored "0.76" plus 0.01 gives a float near 0.77. The #.## pattern
                // with US symbols writes "0.77" with a dot as separator, so Float.valueOf can
                // parse it on the next step.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", formatter.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD","act4");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the read just below already sees the new counter.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else {
            Log.d("Action_Screen4", "No");
            // Hidden or not resumed: stop the countdown, and release the player.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A playing player saves its resume point in length1; a paused one already has it there.
            if(mp1!= null){
                if(mp1.isPlaying()){
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }

                // The player is released whether it was playing or paused. The icon and switch are
                // reset, so the next tap builds a new player that seeks to length1.
                mp1.release();
                mp1 = null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }
    public void updateText(){
        // Starts the countdown. The task then reschedules itself every 100 ms until
        // removeCallbacks runs on hide, new start, end of playback, error or destroy.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment, and the countdown task can update views there.
     */
    private Handler mHandler = new Handler();

    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Example: total_duration 125000 and position 60500 leave 64500 ms, shown as 1:04 (1
            // minute, then 64 - 60 seconds).
            long currentDuration = mp1.getCurrentPosition();
            long timeLeft = total_duration - currentDuration;
            textView5.setText(
                    String.format("%d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                            TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));

            // Each tick reposts itself, so the loop ends only when removeCallbacks drops the
            // pending post.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // The countdown is removed before the player is released, so no tick runs against a
        // released player once the view is gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
