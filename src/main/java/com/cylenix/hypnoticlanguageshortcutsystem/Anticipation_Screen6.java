/*
 * Shows the next pager page after Anticipation_Screen5, with the same structure: formatted text,
 * previous and next links, an AddToFlow_Activity shortcut, and an audio button. On becoming
 * visible while resumed, it adds 0.01 to CARDSWIPED only when CARD is ant5, and then stores ant6,
 * so the two screens advance one shared counter in order. mp1, first_audio_pressed, length1 and
 * the Handler ticker form the same start/pause cycle. A new player is prepared for each start, and
 * it is released on hide or view destruction.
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

public class Anticipation_Screen6 extends Fragment
{

    TextView textPrev, textNext, textView1, textView2, textView5, textView7;
    ImageView imageView1, imageView4;
    /**
     * length1 is the resume position in ms, saved on pause or hide and cleared when playback ends.
     * total_duration is filled in by onPrepared and used by the ticker.
     */
    int total_duration, length1;
    MediaPlayer mp1;
    /**
     * Holds the button's mode: true when a tap should start playback, false when a tap should
     * pause.
     */
    private boolean first_audio_pressed;
    /**
     * "MyPrefs2" is also the file Anticipation_Screen5 writes, which is how this screen sees
     * whether ant5 was the last counted card.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    DatabaseHelper dbhelper;
    String card_number = "", cards_swiped = "";
    float update = 0;
    String audioname1 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.anticipation_screen6,
                container, false);

        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;

        textPrev = (TextView) v.findViewById(R.id.textPrev);
        textNext = (TextView) v.findViewById(R.id.textNext);


        textView5 = (TextView) v.findViewById(R.id.textView5);

        // Previous moves the host pager to item 70 and next moves it to item 72; both calls cast
        // the host to ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(70);

            }

        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(72);

            }

        });


        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        final Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView)v.findViewById(R.id.textView7);
        textView2 = (TextView)v.findViewById(R.id.textView2);
        textView1 = (TextView)v.findViewById(R.id.textView1);

        textView1.setTypeface(tf1);
        textView7.setTypeface(tf);
        textView2.setTypeface(tf);

        String text5 = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>In a moment</b> <i>I want you to, Jim</i>, " +
                "<i style='font-family:Lato-Italic'>close your eyes</i>. <i>And as soon as</i> <i style='font-family:Lato-Italic'>you close your eyes</i> " +
                "<b>in a moment</b>, <i>you'll find yourself</i> <i style='font-family:Lato-Italic'>going into a deep trance</i>, but <i>not yet</i>! <i>Because</i> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> " +
                "mind is <i style='font-family:Lato-Italic'>preparing everything</i> on the <i style='font-family:Lato-Italic'>inside</i> for you to <i style='font-family:Lato-Italic'>experience a deep and pleasant trance</i> " +
                "<b>in a moment's time</b>. <i>So</i> <i style='font-family:Lato-Italic'>close your eyes and go into trance <i>NOW!</i></i></body></html>";

        // Html.fromHtml converts the b and i tags into bold and italic spans for textView7.
        textView7.setText(Html.fromHtml(text5));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1 = (ImageView)v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends label "In a moment __________" and color code 61 to AddToFlow_Activity;
                // the slide animations replace the default transition.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle extras = new Bundle();
                extras.putString("whichcard","In a moment __________");
                extras.putInt("cardcolor", 61);
                i.putExtras(extras);

                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) v.findViewById(R.id.imageView4);

        // Looked up once when the view is built. A null result makes every tap show "Audio not
        // Available" without creating a player.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_14", "Others", 71);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Connectivity matters only for paths with the remote prefix; any other path is
                // played without a network check.
                if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (first_audio_pressed == true) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // A new player is built on every resume. seekTo(length1) continues from the
                    // last pause or hide, or from 0 on the first play.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // Any previous player, whether paused or still loading, is released before the
                    // replacement is created, so at most one player is held.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // A callback from an already replaced player is dropped. So is one
                                // arriving after the user paused during loading, which leaves the
                                // prepared player unstarted.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // The seek happens before start, so playback resumes at length1,
                                // or at 0 on a first play or after completion.
                                mp1.seekTo(length1);
                                mp1.start();
                                //Get the duration of the newly created media player...
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));

                                //Display the total duration
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length", hms);
                                // Example: a 95000 ms track gives 1 minute and 95 - 60 = 35
                                // seconds, shown as "1:35".
                                textView5.setText(hms);

                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // The comparison keeps a failure from an older player from
                                // resetting the button for the current one.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true reports the error as handled, so the completion
                                // listener does not also fire.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Resets the resume point so the next play begins at the start of
                                // the track.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // onPrepared fires later on the handler thread; the click handler returns
                        // right after this call.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // Only setDataSource throws IOException here. The player is discarded and
                        // first_audio_pressed stays true, so a retry builds a new one.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set as soon as loading begins, so a tap before onPrepared pauses instead of
                    // building a second player.
                    first_audio_pressed = false;
                } else if (first_audio_pressed == false) {
                    imageView4.setImageResource(R.drawable.page_play);
                    // During loading the player is not yet playing, so length1 is left as it was.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }

                    first_audio_pressed = true;
                }

            }
        });

        return v;
    }

    public static Anticipation_Screen6 newInstance(String text)
    {

        Anticipation_Screen6 f = new Anticipation_Screen6();
        Bundle b = new Bundle();
        // "msg" is stored in the arguments bundle, which survives recreation of the fragment.
        b.putString("msg", text);

        Log.d("Anticipation_Screen6", b.toString());

        f.setArguments(b);

        return f;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions must hold; a hint that arrives before the fragment is resumed takes the
        // else branch instead.
        if (isVisibleToUser && isResumed()) {
            Log.d("Anticipation_Screen6", "YES");

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Counts only a step from ant5, so repeat visits after ant6 is stored leave CARDSWIPED
            // unchanged. Example: "0.05" + 0.01 gives 0.06f, stored as "0.06".
            if (card_number.equals("ant5")) {
                update = (float) (Float.valueOf(cards_swiped) + 0.01);


                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // A US dot separator keeps the text readable by Float.valueOf on later visits. The
                // pattern rounds to two decimals and drops trailing zeros, so 0.09 + 0.01 is
                // stored as "0.1".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "ant6");
                editor.apply();

                // After apply the in-memory preferences already hold the new value, so this read
                // returns "0.06" in the example above.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Anticipation_Screen6", "No");
            // Stops the countdown ticker. A playing player saves its position and is stopped; the
            // player is released if one exists, whether playing or paused.
            mHandler.removeCallbacks(mUpdateTimeTask);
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

    /**
     * With no looper argument it uses the constructing thread's looper; mUpdateTimeTask is posted
     * and removed only through this handler.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroyView() {
        // Removing the ticker first keeps it from calling getCurrentPosition on the player
        // released just below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    //Starts the periodic update of the remaining time
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Shows total_duration minus the current position. It reposts itself every 100 ms until
     * removeCallbacks is called on hide, new start, end of playback, error or destroy.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentPosition = mp1.getCurrentPosition();
            int timeleft = total_duration - currentPosition;

            // Example: total_duration 95000 and position 30000 leave 65000 ms, which is 1 minute
            // and 65 - 60 = 5 seconds, shown as "1:05".
            String hms = String.format( "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long)timeleft),
                    TimeUnit.MILLISECONDS.toSeconds((long)timeleft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)timeleft))
            );

            textView5.setText(hms);

            // Reposting from run keeps the countdown going in steps of about 100 ms until one of
            // the removeCallbacks calls stops it.
            mHandler.postDelayed(this, 100);
        }
    };





}
