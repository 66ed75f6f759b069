/*
 * Shows one card page: styled example text, buttons that move the host pager to the pages next to
 * it, a button that opens the add-to-flow screen, and the same tap-to-play audio toggle as the
 * main screen. When the page becomes visible while resumed and the stored CARD is "ant7", it adds
 * 0.01 to the stored CARDSWIPED number, sets CARD to "act1" and updates the analytics profile. In
 * any other visibility call, the countdown is removed and the player released, with a playing
 * player's position saved first.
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

public class Action_Screen1 extends Fragment {

    /**
     * Bound to the looper of the thread that constructs the fragment; the countdown runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
     /**
      * The same countdown loop as the main screen, writing to textView5. It reposts itself every
      * 100 ms until it is removed and needs mp1 to be non-null while posted.
      * Example: 90000 ms total at 30000 ms leaves "1:00".
      */
     private Runnable mUpdateTimeTask = new Runnable() {
         public void run() {
             int current1 = mp1.getCurrentPosition();
             int remaining1 = total_duration - current1;
             String Remaining1 = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining1), TimeUnit.MILLISECONDS.toSeconds(remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining1)));
             textView5.setText(Remaining1);
             mHandler.postDelayed(this, 100);
         }
     };
    /**
     * True means the next tap builds and starts a player, and false means the next tap pauses.
     * Pausing, completion, an error and teardown all set it back to true.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1;
    TextView textView1, textView2, textView5, textView7,textNext,textPrev;

    /**
     * Builds the fragment and stores the text under "msg" in its arguments.
     */
    public static Action_Screen1 newInstance(String text) {

        Action_Screen1 f = new Action_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Action_Screen1", b.toString());
        f.setArguments(b);

        return f;
    }

    String audioname1 = "";
    ImageView imageView1, imageView4;
    DatabaseHelper dbhelper ;
    String card_number = "";
    String cards_swiped = "";
    /**
     * The progress number after it is parsed from CARDSWIPED and increased in setUserVisibleHint.
     */
    float update=0;
    int total_duration;
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * The last pause or hide position in ms; 0 starts from the beginning.
     */
    int length1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_screen1, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        first_audio_pressed =true;
        textPrev=view.findViewById(R.id.textPrev);
        textNext=view.findViewById(R.id.textNext);
        textView5 = view.findViewById(R.id.textView5);

        // Both buttons move the host's pager to a fixed index. The cast throws ClassCastException
        // unless the host activity is an ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(73);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(75);
            }
        });

        Typeface tfl = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tfb = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = view.findViewById(R.id.textView7);
        textView2 = view.findViewById(R.id.textView2);
        textView1 = view.findViewById(R.id.textView1);
        textView1.setTypeface(tfb);
        textView7.setTypeface(tfl);
        textView2.setTypeface(tfl);

        // Html.fromHtml turns the b and i tags into bold and italic spans in the text view.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" +
                "<i>People can you know, Jane</i>, <b>suddenly</b> <i style='font-family:Lato-Italic'>go into a trance</i> without knowing how they did it. <i>If you were to</i> <b>suddenly</b> <i style='font-family:Lato-Italic'>relax deeply</i>, that <i>might be</i> an indication <i style='font-family:Lato-Italic'>you are going into hypnosis</i>. <i>Because people don't know, Jane</i>, how they <b>suddenly</b> <i style='font-family:Lato-Italic'>relax deeply into hypnosis</i> <i>until</i> <i style='font-family:Lato-Italic'>you're ready</i> <i>which means that</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can surprise you by making you <i style='font-family:Lato-Italic'>feel good</i> <b>suddenly</b> <i>NOW!</i>" +
                "</body></html>"));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Read when the view is built; setUserVisibleHint reads it again before using it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = view.findViewById(R.id.imageView1);
        // Opens AddToFlow_Activity with the card title and a colour code as extras. The slide
        // transition has to be set right after startActivity to take effect.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "Suddenly __________");
                bundle.putInt("cardcolor", 63);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
            }
        });
        imageView4 = view.findViewById(R.id.imageView4);

        // Resolved once and captured by the listener, which treats null as "no audio".
        String audioPath = Utils.getAudioPath(getActivity(), "others_17", "Others", 74);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }
                else if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Removing the loop and releasing any old player before assigning the new one
                    // keeps the countdown off a released player.
                    if(first_audio_pressed){
                     imageView4.setImageResource(R.drawable.page_pause);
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
                                    // Skips a replaced player, and also skips starting when a
                                    // pause tap came in before preparation finished.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    // Resumes from length1, which is 0 after completion or before
                                    // any pause.
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration = mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    // Example: 61000 ms is 1 minute plus 61 - 60 = 1 second, shown
                                    // as "1:01".
                                    String All1 = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );
                                    Log.d("Total Audio length", All1);
                                    textView5.setText(All1);
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Only the current player's error resets the UI. Returning
                                    // true keeps MediaPlayer from also calling the completion
                                    // listener.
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
                                    // Resetting length1 makes the next play start at the
                                    // beginning.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            mp1.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        // The prepared callback arrives through the looper after this handler
                        // returns, so it sees this false value unless the user taps again first.
                        first_audio_pressed = false;
                    }
                    else if(!first_audio_pressed){
                        imageView4.setImageResource(R.drawable.page_play);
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
     * The pager calls this on visibility changes; the progress update and the teardown both depend
     * on it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {


        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before the fragment is resumed falls into the else branch,
        // which tears down playback.
        if (isVisibleToUser && isResumed()) {
            Log.d("Action_Screen1", "YES");


            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD","");

            // Only "ant7" triggers the increment. Writing "act1" afterwards stops later visible
            // passes from adding 0.01 again until CARD is "ant7" once more.
            if(card_number.equals("ant7")){
                // CARDSWIPED must hold a number here; an empty or non-numeric value makes
                // Float.valueOf throw NumberFormatException.
                update = Float.valueOf(cards_swiped);
                update  = (float) (update + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // "#.##" with US symbols keeps at most two decimals and always uses a dot, so
                // Float.valueOf can parse the value back on any locale. Example: 0.29 + 0.01 is
                // stored as "0.3", because trailing zeros are dropped.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED",df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "act1");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the read on the next line already sees the new value.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Action_Screen1", "No");
            // Removing the countdown before releasing mp1 keeps the loop from reading a released
            // player. A playing player saves its position in length1 and is stopped; the player is
            // then released, so the next tap starts again from length1.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null){
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1=null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
            }
        }
    /**
     * Posts the countdown once after 100 ms; each run posts the next one.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Removes the loop before releasing the player, because the loop reads mp1. The position is
     * not saved here.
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
