/*
 * Presents a page of styled text with two actions: sending this card to AddToFlow_Activity, and
 * playing its audio clip with a live remaining-time label. Tapping play creates a MediaPlayer and
 * prepares it asynchronously; onPrepared then seeks to length1 and starts. Tapping again pauses
 * and records the position. first_audio_pressed carries that state between taps and the player
 * callbacks. mHandler runs mUpdateTimeTask every 100 ms from onPrepared until removeCallbacks
 * cancels it. On becoming visible while resumed, setUserVisibleHint moves the shared progress
 * counter up by 0.01 when the stored marker reads "act4" and sets it to "act5". Hiding the page or
 * destroying its view stops the countdown and releases the player.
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

public class Action_Screen5 extends Fragment {
    TextView textView1, textView2,textView5,textView7, textNext, textPrev;
    ImageView imageView1, imageView4;
    MediaPlayer mp1;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * The same preferences name as Action_Screen4, so the CARD marker that page writes is the one
     * checked here.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String card_number = "", cards_swiped="";
    /**
     * Temporary float for the counter between parsing and re-formatting.
     */
    float update = 0;
    DatabaseHelper dbhelper;
    /**
     * length1 holds the position in ms where playback was paused or hidden and is passed to
     * seekTo on the next start. total_duration is the clip length in ms.
     */
    int length1, total_duration;
    /**
     * Play/pause switch: true means the next tap creates and prepares a player; false means a
     * start is pending or playing, so the next tap pauses.
     */
    private boolean first_audio_pressed;

    String audioname1 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.action_screen5, container, false);
        dbhelper=new DatabaseHelper(getActivity());
        // A newly built view always begins ready to play.
        first_audio_pressed = true;

        textPrev = (TextView)v.findViewById(R.id.textPrev);
        textNext = (TextView)v.findViewById(R.id.textNext);
        textView5 = (TextView)v.findViewById(R.id.textView5);

        // The host is cast to ImaginationMainActivity to reach its pager; hosting this fragment
        // elsewhere would fail on these taps.
        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(77);

            }

        });
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(79);

            }

        });


        // Typefaces come from bundled asset fonts: bold for the title view, regular for the other
        // two.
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
        // Html.fromHtml turns the marked-up passage into styled spans for a single TextView.
        textView7.setText( Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Now</b> <i>you can imagine</i> yourself <i style='font-family:Lato-Italic'>drifting</i> on a beautiful <i style='font-family:Lato-Italic'>calm</i> lake. <i>Just allow</i> yourself to <i style='font-family:Lato-Italic'>drift on that lake</i> <b>now</b> <i style='font-family:Lato-Italic'>because you can</i> <i style='font-family:Lato-Italic'>relax</i> easily <i>when you</i> <i style='font-family:Lato-Italic'>picture a calming scene</i>. <b>Now</b> <i>you'll find yourself</i> <i style='font-family:Lato-Italic'>getting more and more calm</i>. <i>And I don't know where</i> that <i style='font-family:Lato-Italic'>relaxation</i> will <i style='font-family:Lato-Italic'>begin <b>now</b></i>. <i>Perhaps</i> it will be in your chest as your <i style='font-family:Lato-Italic'>breathing</i> becomes <i style='font-family:Lato-Italic'>deep and even</i> <b>NOW</b>.</body></html>"));


        // The counter read here is read again in setUserVisibleHint before any update.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView)v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The label and color code travel as extras whichcard and cardcolor.
                Intent ii = new Intent(getActivity(),AddToFlow_Activity.class);
                Bundle bundlee = new Bundle();

                bundlee.putString("whichcard", "Now __________");
                bundlee.putInt("cardcolor", 67);
                ii.putExtras(bundlee);
                startActivity(ii);
                // Must follow startActivity directly to replace the default transition with the
                // slide animations.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });

        imageView4 = (ImageView)v.findViewById(R.id.imageView4);

        // Looked up once per view; the listener below captures this final value, and null stands
        // for no available audio.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_21", "Others", 78);

        imageView4.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // No source means only a toast; a source with the remote prefix also needs a live
                // connection before a player is built.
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


                // Starting: any queued countdown is removed so it cannot tick while the new player
                // prepares.
                if(first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_pause);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // A paused player from an earlier tap is released here; playback resumes
                    // through a new prepare and a seek to length1.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a callback from a replaced player and a prepare that
                                // finished after the user already tapped pause, which set
                                // first_audio_pressed back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Seek before start so playback continues where it was paused;
                                // after completion length1 is 0 and the clip starts over.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: 95000 ms gives 1 minute and 95 - 60 = 35 seconds, shown
                                // as 1:35.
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
                                // The countdown replaces this total after its first 100 ms delay.
                                updateText();
                            }
                        });
                        // Returning true tells MediaPlayer the error is handled, so the completion
                        // listener is not also called. The icon and switch reset only for the
                        // current player.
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
                                // Resetting length1 to 0 means the next play starts at the
                                // beginning.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Non-blocking prepare; the actual start happens in onPrepared on this
                        // thread's looper.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // setDataSource threw: the player is released and dropped and the icon
                        // reset. The early return keeps first_audio_pressed true, so the next tap
                        // retries.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Runs before onPrepared can be delivered, so the guard there sees false
                    // unless a pause tap comes first.
                    first_audio_pressed = false;
                }
                else if(!first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_play);
                    // Position is saved only if the clip is playing, not while it still
                    // prepares.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    // Set even while the player is still preparing, which makes onPrepared skip
                    // the start and keeps the earlier length1.
                    first_audio_pressed = true;

                }

            }
        });


        return v;
    }

    /**
     * The text goes into the arguments bundle under msg, which the framework restores when it
     * re-creates the fragment.
     */
    public static Action_Screen5 newInstance(String text) {

        Action_Screen5 f = new Action_Screen5();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Action_Screen5", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only a call that is both visible and resumed counts; any other call runs the cleanup
        // branch.
        if (isVisibleToUser && isResumed()) {



            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // The act4 marker comes from Action_Screen4; switching it to act5 keeps a revisit from
            // adding again.
            if (card_number.equals("act4")){
                // Example: stored "1.2" plus 0.01 is a float near 1.21; the #.## pattern with US
                // symbols stores "1.21" with a dot, which Float.valueOf reads back on the next
                // step.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat formatter = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", formatter.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD","act5");
                // apply changes the in-memory values at once and writes to disk later, so the
                // getString below returns the new counter.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else {
            // Leaving the page stops the countdown. The player saves its position and is stopped if
            // it is playing at that moment, and released in any case.
            Log.d("Action_Screen5", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!= null){
                if(mp1.isPlaying()){
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }

                // After release the page shows play, and the reset switch makes the next tap build
                // a new player that seeks to length1.
                mp1.release();
                mp1 = null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }
    public void updateText(){
        // The first tick comes after 100 ms. The task keeps reposting itself until removeCallbacks
        // is called on hide, new start, end of playback, error or destroy.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The no-argument constructor ties it to the creating thread's looper, where the countdown may
     * update views.
     */
    private Handler mHandler = new Handler();

    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Example: total_duration 95000 and position 30000 leave 65000 ms, shown as 1:05.
            long currentDuration = mp1.getCurrentPosition();
            long timeLeft = total_duration - currentDuration;
            textView5.setText(
                    String.format("%d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                            TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))));

            // The task keeps reposting itself until removeCallbacks drops the pending post.
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // The countdown is cancelled first so no tick reaches the player after it is released with
        // the view.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
