/*
 * Shows the "Focus your awareness on" card of the swiped sequence: styled example text,
 * previous/next links that set the host activity's pager, a button that opens AddToFlow_Activity,
 * and a play/pause button for the card's audio. The click listener, the MediaPlayer callbacks,
 * setUserVisibleHint and the countdown runnable share the playback state in mp1, length1,
 * total_duration and first_audio_pressed. Becoming visible while resumed moves the shared progress
 * from "Aware2" to "Aware3". Being hidden or losing the view releases the player.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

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

public class Awareness_Screen3 extends Fragment {

    TextView textView1, textView2, textView5, textView7,
            textPrev, textNext, textViewnxt;
    ImageView imageView1, imageView4;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    DatabaseHelper dbhelper;
    /**
     * Same preferences file name as Awareness_Screen2, so the CARD key written there as "Aware2"
     * is what this screen checks before advancing.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * length1 is the resume position in milliseconds used by seekTo; total_duration is the clip
     * length in milliseconds, the base of the remaining-time countdown.
     */
    int length1, total_duration;
    /**
     * Current player; a new instance is made on every play tap, and it is nulled after release or
     * a failed setDataSource.
     */
    MediaPlayer mp1;
    String card_number = "", cards_swiped = "";
    float update = 0;
    String audioname1 = "";
    /**
     * True means the next audio tap plays; false means a clip is preparing or playing and the next
     * tap pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Bound to the looper of the thread that creates the fragment; it runs mUpdateTimeTask every
     * 100 ms during playback.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.awareness_screen3, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        // Idle at start, so the first tap on imageView4 begins playback.
        first_audio_pressed = true;

        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        // The host must be ImaginationMainActivity; the links cast it and set its pager directly,
        // to page 18 for previous and page 20 for next.
        textPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(18);

            }
        });

        textNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(20);
            }
        });

       textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textViewnxt = (TextView) view.findViewById(R.id.textViewnxt);
        // Lato-Regular styles the body text and textViewnxt; Lato-Bold is used only for the title
        // textView1.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7.setTypeface(tf);
        textView2.setTypeface(tf);
        textViewnxt.setTypeface(tf);

        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(tf3);

        // Html.fromHtml turns the b and i tags into bold and italic spans, marking the repeated
        // key phrase inside the example text.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Focus your awareness on</b> " +
                "your right shoulder, and notice that as you do so, it <i style='font-family:Lato-Italic'>begins" +
                " to relax</i>. <i style='font-family:Lato-Italic'>Now</i>, <b>focus your awareness on</b> " +
                "the quality of <i style='font-family:Lato-Italic'>relaxation</i> that you <i style='font-family:Lato-Italic'>experience</i>" +
                " there and realize that when <b>you focus your awareness</b> your <i style='font-family:Lato-Italic'>comfort and " +
                "relaxation begin to deepen</i>. So <b>focus your awareness on</b> " +
                "the <i style='font-family:Lato-Italic'>deepening " +
                "comfort more and more</i> completely and enjoy the experience " +
                "thoroughly!</body></html>"));

        textView5 = (TextView) view.findViewById(R.id.textView5);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

        editor = sharedpreferences.edit();

        // Only fills the field; setUserVisibleHint reads CARDSWIPED again before parsing it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);

        // Sends the card's template phrase as "whichcard" and color code 16 as "cardcolor". The
        // transition call follows startActivity directly, which is when overridePendingTransition
        // applies.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("whichcard", "Focus your awareness on __________");
                mBundle.putInt("cardcolor", 16);
                intent.putExtras(mBundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // Computed once when the view is built and captured as final, so every tap uses the same
        // path; null makes each tap show "Audio not Available".
        final String audioPath= Utils.getAudioPath(getActivity(),"awareness_3","Awareness", 20);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Streamed paths with this remote prefix need Utils.isConnected() to report a
                    // connection first; all other paths go straight to the identical local
                    // play/pause branch below.
                    if (audioPath.startsWith("http://audio-cdn.example"))
                    {
                        if (!Utils.isConnected())
                        {
                            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            // Play step: show the pause icon, cancel the countdown, release any
                            // previous player, build a fresh one and prepare it asynchronously;
                            // onPrepared seeks and starts.
                            if(first_audio_pressed)
                            {
                                imageView4.setImageResource(R.drawable.page_pause);
                                // Cancels the previous countdown before its player is released and
                                // mp1 points to a new instance.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                if (mp1 != null) {
                                    mp1.release();
                                }
                                mp1 = new MediaPlayer();
                                try{
                                    //link from Cloud
                                    mp1.setDataSource(audioPath);
                                    mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // Drops callbacks from a player that a later tap has
                                            // already replaced, and does not start if pause was
                                            // tapped during preparation, which sets
                                            // first_audio_pressed back to true.
                                            if (mp != mp1 || first_audio_pressed) {
                                                return;
                                            }
                                            // length1 holds the position saved at the last pause, or 0 on
                                            // the first play and after the clip ends, so playback resumes
                                            // where it stopped.
                                            mp1.seekTo(length1);
                                            mp1.start();

                                            // Worked example: 200000 ms gives toMinutes 3 and 200
                                            // - 180 = 20 seconds, shown as "3:20".
                                            total_duration = mp1.getDuration();
                                            Log.d("TOTAL",String.valueOf(total_duration));
                                            String time = String.format(Locale.getDefault(), "%d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                    TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                            );
                                            Log.d("Total Audio length", time);
                                            textView5.setText(time);
                                            updateText();
                                        }
                                    });
                                    // Only errors from the current player reset the button and
                                    // flag. Returning true means handled, so MediaPlayer does not
                                    // also call onCompletion.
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
                                    // Resets length1 to 0 so the next play starts the clip from
                                    // the beginning.
                                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                            imageView4.setImageResource(R.drawable.page_play);
                                            length1 = 0;
                                            first_audio_pressed = true;
                                        }
                                    });
                                    // Non-blocking; the result arrives later in onPrepared or
                                    // onError.
                                    mp1.prepareAsync();

                                }catch (IOException e)
                                {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    mp1.release();
                                    mp1 = null;
                                    imageView4.setImageResource(R.drawable.page_play);
                                    return;
                                }

                                // The prepared callback is delivered through the creating thread's
                                // looper after this assignment, so onPrepared normally sees false
                                // and starts.
                                first_audio_pressed = false;
                            }
                            else {
                                // Pause step: length1 is saved only if the player is actually
                                // playing. A tap during preparation stores nothing, and onPrepared
                                // then declines to start.
                                if(!first_audio_pressed)
                                {
                                    imageView4.setImageResource(R.drawable.page_play);
                                    if (mp1!= null && mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                    first_audio_pressed = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        {
                            // Local paths take the same steps as the streamed branch, minus the
                            // connection check.
                            if(first_audio_pressed)
                            {
                                imageView4.setImageResource(R.drawable.page_pause);
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                if (mp1 != null) {
                                    mp1.release();
                                }
                                // Resuming also builds a new player; the earlier pause point comes
                                // back only through seekTo(length1) in onPrepared.
                                mp1 = new MediaPlayer();
                                try{

                                    mp1.setDataSource(audioPath);
                                    mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            if (mp != mp1 || first_audio_pressed) {
                                                return;
                                            }
                                            // length1 is 0 on the first play and after completion,
                                            // and holds the pause point after a pause.
                                            mp1.seekTo(length1);
                                            mp1.start();

                                            total_duration = mp1.getDuration();
                                            Log.d("TOTAL",String.valueOf(total_duration));
                                            String time = String.format(Locale.getDefault(), "%d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                    TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                            );
                                            Log.d("Total Audio length", time);
                                            textView5.setText(time);
                                            updateText();
                                        }
                                    });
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
                                            length1 = 0;
                                            first_audio_pressed = true;
                                        }
                                    });
                                    mp1.prepareAsync();
                                }catch (IOException e)
                                {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    mp1.release();
                                    mp1 = null;
                                    imageView4.setImageResource(R.drawable.page_play);
                                    return;
                                }

                                // Marks playback as active so the next tap pauses.
                                first_audio_pressed = false;
                            }
                            else
                            {
                                if(!first_audio_pressed)
                                {
                                    imageView4.setImageResource(R.drawable.page_play);
                                    if (mp1 != null && mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                    first_audio_pressed = true;
                                }
                            }
                        }
                    }
                }

            }
        });
        return view;
    }
    /**
     * Stores param1 under "msg"; this class never reads the arguments back.
     */
    public static Awareness_Screen3 newInstance(String param1) {
        Awareness_Screen3 fragment = new Awareness_Screen3();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        Log.d("Awareness_Screen3 Page", args.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when the page is visible and resumed. Progress advances only if CARD is exactly
     * "Aware2", which Awareness_Screen2 writes, so skipping that screen or revisiting this one
     * adds nothing more.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number = sharedpreferences.getString("CARD", "");

            if(card_number.equals("Aware2"))
            {
                // CARDSWIPED must parse as a decimal number, or Float.valueOf throws
                // NumberFormatException. Example: "0.36" plus 0.01 is about 0.37.
                float res = Float.valueOf(cards_swiped);
                update = (float) (res + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

                // US symbols write "." as the separator so the value parses again in any locale;
                // "#.##" rounds to two decimals, so the float near 0.37 is stored as "0.37".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Aware3");
                editor.apply();
                // apply changes the in-memory preferences immediately, so this read returns the
                // new count.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Refreshes the user profile through AnalyticsApplication once the progress keys
                // change.
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }
        else
        {
            // Hidden or not resumed: a playing clip's position goes to length1 before stopping, so
            // the next play resumes there. Unlike Awareness_Screen2, the flag is reset even when
            // there is no player.
            Log.d("Awareness_Screen 3", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1 != null)
            {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1=null;
                imageView4.setImageResource(R.drawable.page_play);
            }
            first_audio_pressed = true;

        }
    }

    /**
     * Every 100 ms it writes total_duration minus the current position as m:ss into textView5 and
     * reposts itself until removeCallbacks stops it. Example: 200000 - 20000 = 180000 ms shows
     * "3:00".
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run()
        {
            int currentPosition = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(currentPosition));
            int diff = total_duration-currentPosition;
            // Formats with the default locale implicitly; the duration label in onPrepared passes
            // Locale.getDefault() explicitly.
            String time = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(diff), TimeUnit.MILLISECONDS.toSeconds(diff) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
            textView5.setText(time);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Queues the first countdown tick 100 ms ahead; later ticks are queued by the runnable itself.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    /**
     * Stops the countdown and releases the player before the fragment's views are torn down.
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
