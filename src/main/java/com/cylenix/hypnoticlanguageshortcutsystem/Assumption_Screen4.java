/*
 * Presents a single assumption card as a pager page, with styled text, buttons that jump to fixed
 * neighbouring pager items, a button that sends this card's template to AddToFlow_Activity, and a
 * play/pause control for the card's audio. All listeners are set up in onCreateView. The audio
 * control toggles on first_audio_pressed, either building a new MediaPlayer that seeks to length1
 * or pausing and saving the position. While audio plays, mUpdateTimeTask redraws the remaining
 * time every 100 ms. When the page is shown, setUserVisibleHint moves the shared MyPrefs2 progress
 * forward one step, and when it is hidden it tears the player down; onDestroyView does the same
 * teardown.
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

public class Assumption_Screen4 extends Fragment {

    DatabaseHelper dbhelper;
    MediaPlayer mp1;
    TextView textView1, textView7, textView2,textPrev,textNext;
    ImageView imageView1;
    TextView textView5;
    /**
     * Clip duration in milliseconds, set once the player is prepared and used as the base for the
     * time left.
     */
    int total_duration;
    /**
     * Resume position in milliseconds. It is saved on pause or when the page is hidden mid-play,
     * and cleared to 0 on completion.
     */
    int length1;

    /**
     * True means the next audio press plays; false means a player is preparing or playing and the
     * next press pauses.
     */
    private boolean first_audio_pressed;
    ImageView imageView4;

    SharedPreferences.Editor editor=null;
    SharedPreferences sharedpreferences;
    String cards_swiped="";
    String card_number="";
    float update=0.0f;

    /**
     * Shared preferences file for CARD, CARDSWIPED and AUDIO. The progress step below depends on
     * every card page using this same file.
     */
    public static final String MyPREFERENCES = "MyPrefs2";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.assumption_screen4, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textPrev=(TextView) rootView.findViewById(R.id.textPrev);
        textNext=(TextView) rootView.findViewById(R.id.textNext);
        textView5 = (TextView)rootView.findViewById(R.id.textView5);

        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity mainObj = ((ImaginationMainActivity)getActivity());
                // Pager indices here are absolute, so item 51 must be updated if pages are
                // inserted or reordered.
                mainObj.pager.setCurrentItem(51);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity mainObj = ((ImaginationMainActivity)getActivity());
                // Absolute jump to item 53 for the next page.
                mainObj.pager.setCurrentItem(53);
            }
        });

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7 = (TextView)rootView.findViewById(R.id.textView7);
        textView2 = (TextView)rootView.findViewById(R.id.textView2);
        textView1 = (TextView)rootView.findViewById(R.id.textView1);
        textView1.setTypeface(typeFace2);
        textView7.setTypeface(typeFace);
        textView2.setTypeface(typeFace);
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You can begin to</b> wonder how much <i style='font-family:Lato-Italic'>you're learning already</i>. Because <b>you can</b> <i style='font-family:Lato-Italic'>relax</i> and <b>you can</b> <i style='font-family:Lato-Italic'>focus your mind inside</i>, so that <b>you can begin to</b> <i style='font-family:Lato-Italic'>access trance</i> in a way that you haven't experienced before. And <b>you can begin to</b> <i style='font-family:Lato-Italic'>deepen</i> that <i style='font-family:Lato-Italic'>trance</i> bit by bit at the rate and pace <i style='font-family:Lato-Italic'>that feels</i> most <i style='font-family:Lato-Italic'>comfortable</i> to you.</body></html>"));



        /**
         *  Preferences to store the card swiped count - incremented when swiped to next page
         **/

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // The editor stays in a field and is reused when the page becomes visible. This
        // cards_swiped value is only the one read at view creation.
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1=(ImageView)rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), AddToFlow_Activity.class);
                //sending data to another Activity
                Bundle b = new Bundle();
                // The template text and the cardcolor number are handed over under the extras keys
                // whichcard and cardcolor.
                b.putString("whichcard", "You can begin to __________");
                b.putInt("cardcolor", 45);
                i.putExtras(b);
                startActivity(i);
                // Follows startActivity directly, so the slide animations apply to this launch.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4            = (ImageView) rootView.findViewById(R.id.imageView4);
        // Computed once per view and captured by the listener. A null result makes the button
        // report that no audio exists.
        final String audioPath= Utils.getAudioPath(getActivity(),"assumptions_" + 4,"Assumptions",53);

        imageView4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The connectivity check applies only to paths with the remote prefix; any other
                // path is played without it.
                if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A true flag means idle or paused, so this press starts playback; a false flag
                // routes to the pause branch.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Cancels any queued countdown tick before replacing mp1, so a tick never
                    // reads a released player.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // Resuming always goes through a new player. The previous one, even if merely
                    // paused, is released, and the position comes back through seekTo(length1) in
                    // onPrepared.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Returns early for callbacks from a superseded player, and when
                                // the user paused during preparation, which made
                                // first_audio_pressed true again.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Seek to the last paused position, which is 0 before any pause and
                                // after the clip ends.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Formats minutes and remaining seconds: for example, 200000 ms is
                                // 3 minutes and 200 - 180 = 20 seconds, giving 3:20.
                                String length3 = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        (TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)))
                                );
                                Log.d("Total Audio length", length3);
                                textView5.setText(length3);

                                // Begins the 100 ms countdown that replaces the total length with
                                // the time left.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only an error from the current player resets the button and
                                // flag; an error from an older player does not touch the newer
                                // state.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true tells MediaPlayer the error is handled, so the
                                // completion listener is not called as well.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Zeroing length1 makes the next play begin at the start of the
                                // clip.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // onPrepared arrives later through the main looper, after this handler has
                        // returned and set first_audio_pressed to false below.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // Reached when setDataSource throws. The player is released, and the early
                        // return leaves the flag true, so another press retries from scratch.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // onPrepared checks this value, so it must be false before playback can begin.
                    first_audio_pressed = false;

                } else if (!first_audio_pressed) {

                    // A press during preparation finds isPlaying false, so length1 is left as it
                    // was and onPrepared later declines to start.
                    imageView4.setImageResource(R.drawable.page_play);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });

        return rootView;
    }

    public static Assumption_Screen4 newInstance(String text) {

        Assumption_Screen4 f = new Assumption_Screen4();
        Bundle b = new Bundle();
        // The text goes into the arguments bundle, which the framework restores when the fragment
        // is recreated.
        b.putString("msg", text);
        Log.d("Assumption_Screen4 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    String audioname1="";
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The progress step runs only when the page becomes visible while resumed. Any other call,
        // including visible but not resumed, goes to the teardown branch.
        if (isVisibleToUser && isResumed()) {
            Log.d("Assumption_Screen4", "YES");

            /**
             *  Retrieved data from preferences to get the card swiped count
             **/

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number =sharedpreferences.getString("CARD","");

            // The step is counted only when CARD is the previous card, Ass3, and CARD is then
            // moved to Ass4. Re-entering the page, or coming from any other card, therefore does
            // not count again.
            if (card_number.equals("Ass3")) {
                // CARDSWIPED must already parse as a number, because Float.valueOf throws
                // NumberFormatException on an empty or non-numeric string. For example, 0.26
                // becomes about 0.27.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                Log.d("Update Progress", "" + update);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // At most two decimals with a dot separator in any locale, so a value such as
                // 0.27000001 is stored as 0.27 and parses again on the next step.
                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Ass4");
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }
        else {
            Log.d("Assumption_Screen4", "No");
            // The countdown is removed first so it cannot run against mp1 after the release below.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1!=null){

                // Release the player so audio stops with the page. A playing player saves its
                // position in length1 first; length1 is kept for the next play.
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Button and flag go back to idle, so the next press after returning builds a new
                // player starting at length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The self-reposting task lives on a handler that outlives the view, so it is removed
        // before the player is released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText() {

        // Queues the first tick 100 ms out; each tick then queues the next.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs this fragment.
     */
    private Handler mHandler = new Handler();

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {

            // Assumes mp1 is non-null. Each path in this class that releases or nulls mp1 removes
            // this task first.
            int currentDuration = mp1.getCurrentPosition();
            // Example: a total of 200000 ms at position 95000 ms leaves 105000 ms, which shows as
            // 1:45.
            int timeLeft = total_duration - currentDuration;
            String hms = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
            textView5.setText(hms);

            // Running this task every 100 milliseconds
            mHandler.postDelayed(this, 100);

        }
    };
}
