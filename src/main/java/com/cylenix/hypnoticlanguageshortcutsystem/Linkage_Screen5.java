/*
 * Shows one text card inside the pager of ImaginationMainActivity, with buttons to step to the
 * neighbouring pages, to open AddToFlow_Activity for this card, and to play, pause and resume the
 * card's audio. Playback state lives in mp1, length1 and first_audio_pressed, which the play
 * button, the player callbacks, setUserVisibleHint and onDestroyView all read and reset. A
 * self-reposting Handler task shows the time left while audio plays. When the page becomes visible
 * while the stored CARD value is Link4, it adds 0.01 to the CARDSWIPED count in the MyPrefs2
 * preferences and moves CARD to Link5.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Linkage_Screen5 extends Fragment{
    /**
     * The current player, or null before the first play tap, after setDataSource fails, or once
     * the page is hidden or its view destroyed; the callbacks compare their argument with it so
     * older players are ignored.
     */
    MediaPlayer mp1;

    TextView text2,text7,text5,textviewnxt,textPrev,textNext;
    /**
     * True when the next tap on imageView4 should start playback, false while audio is preparing
     * or playing; pause, completion, error and hiding set it back to true.
     */
    private boolean first_audio_pressed;
    ImageView imageView1;
    DatabaseHelper dbhelper;

    /**
     * Last CARD value read from preferences, naming the card that was most recently counted.
     */
    String card_number="";

    /**
     * CARDSWIPED as stored in preferences, a decimal count written with at most two fraction
     * digits.
     */
    String cards_swiped="";


    /**
     * Parsed CARDSWIPED value, raised by 0.01 when this card is counted.
     */
    float update = 0;
    /**
     * length1 is the resume position in milliseconds; total_duration is the track length from
     * getDuration, used by the countdown task.
     */
    int length1, total_duration;


    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * fragment; the countdown task and every removal of it go through this handler.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows remaining time as minutes and zero-padded seconds. For example, total_duration 95000
     * and position 20000 leave 75000 ms, which is 1 minute and 75 - 60 = 15 seconds, shown as
     * 1:15. It reads mp1, so it must be removed before mp1 is released and cleared.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int remaining_duration = mp1.getCurrentPosition();
            remaining_duration=total_duration-remaining_duration;
            text5.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_duration),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration))));
            // The task reposts itself every 100 ms until removeCallbacks runs when the page is
            // hidden, playback starts again, ends or fails, or the view is destroyed.
            mHandler.postDelayed(this, 100);
        }
    };

    ImageView imageView4;
    String audioname1 = "";

    /**
     * The next card's fragment uses the same preference file name and the same CARD and CARDSWIPED
     * keys, which is how counting passes from one card to the next.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * The audio path is looked up once here and captured by the play listener, so it stays fixed
     * for the life of this view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.linkage_screen5, container, false);


        dbhelper = new DatabaseHelper(getActivity());

        // Start idle so the first tap plays.
        first_audio_pressed=true;

        text5 = (TextView) v.findViewById(R.id.textView5);

        // Pager position of this page; the previous and next buttons move to 28 and 30.
        final int pagenumber = 29;

        textPrev = (TextView)v.findViewById(R.id.textPrev);
        textNext = (TextView)v.findViewById(R.id.textNext);

        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(pagenumber-1);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(pagenumber+1);
            }
        });

        text7 = (TextView) v.findViewById(R.id.textView7);
        text2 = (TextView) v.findViewById(R.id.textView2);
        textviewnxt = (TextView) v.findViewById(R.id.textViewnxt);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");


        text7.setTypeface(face);
        text2.setTypeface(face);
        textviewnxt.setTypeface(face);

        TextView textFlow = (TextView) v.findViewById(R.id.textView1);
        textFlow.setTypeface(face1);
        text7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>It is a good thing you've</b> decided to <i style='font-family:Lato-Italic'>go into hypnosis</i>." +
                " You have studied and learned many things in the past...and <b>it's a good thing</b>" +
                " <i style='font-family:Lato-Italic'>you have learned things in the past</i>, and <b>it's a good thing" +
                " <i style='font-family:Lato-Italic'>you're</b> learning things right now</i>. And <b>what a good thing to know</b> that you can" +
                " learn to <i style='font-family:Lato-Italic'>go into a deep and pleasant trance <b>right NOW!</b></i></body></html>"));

        // The count read here is refreshed by setUserVisibleHint each time the page is shown.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1= (ImageView) v.findViewById(R.id.imageView1);

        // Passed unchanged as the cardcolor extra, together with this card's fill-in template as
        // whichcard.
        final int cardColor = 25;
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "It's a good thing you're __________");
                bundle.putInt("cardcolor", cardColor);
                intent.putExtras(bundle);
                startActivity(intent);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) v.findViewById(R.id.imageView4);
        final String finalAudioPath = Utils.getAudioPath(getActivity(), "link_5", "Linkage", 30);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path counts as audio not available; a path on the remote audio host is
                // tried only while Utils.isConnected reports a connection.
                if(finalAudioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();

                } else if(finalAudioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                } else {
                    if (first_audio_pressed == true) {
                        imageView4.setImageResource(R.drawable.page_pause);

                        // Every play tap builds a new player and seeks to length1, the position
                        // saved at the last pause or hide. length1 is 0 before any pause and after
                        // playback ends.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        // The previous player is released before it is replaced, so at most one
                        // player holds resources.
                        if (mp1 != null) {
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();
                        try {
                            mp1.setDataSource(finalAudioPath);
                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // prepareAsync reports back later, so this skips a player that
                                    // has since been replaced, and skips starting when a pause tap
                                    // during preparation set first_audio_pressed back to true.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }

                                    // Resume from where playback was paused
                                    mp1.seekTo(length1);

                                    mp1.start();

                                    // Read after start. The label first shows the full length,
                                    // then updateText starts the countdown; for example 185000 ms
                                    // is 3 minutes and 185 - 180 = 5 seconds, shown as 3:05.
                                    total_duration = mp1.getDuration();

                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    String str = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );

                                    Log.d("Total Audio length",str);
                                    text5.setText(str);
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Only the current player resets the button and stops the
                                    // countdown; errors from replaced players only show the toast.
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not call the completion listener for it.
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
                                    // Clearing the saved position makes the next play start from
                                    // the beginning.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            // Preparation runs in the background; the result arrives in onPrepared
                            // or onError.
                            mp1.prepareAsync();

                        } catch (IOException e) {
                            // setDataSource failed, so the player is dropped and the method
                            // returns before first_audio_pressed is cleared; the next tap tries to
                            // play again.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        // Set before onPrepared can run, so a pause tap during preparation is seen
                        // there.
                        first_audio_pressed = false;
                    } else if (first_audio_pressed == false) {
                        // While the player is still preparing, isPlaying is false, so nothing is
                        // paused and length1 keeps its old value; onPrepared then finds
                        // first_audio_pressed true and does not start.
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
        return v;
    }

    /**
     * Creates the page with the given text stored under msg in its arguments, and logs that
     * bundle.
     */
    public static Linkage_Screen5 newInstance(String text) {
        Linkage_Screen5 f = new Linkage_Screen5();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Linkage_MainScreen Page",b.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible branch also needs isResumed, which ensures the fragment is attached before
        // getActivity is used.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Count this card once, when arriving from the previous card
            if (card_number.equals("Link4")) {

                // CARDSWIPED must hold a number string here. For example "0.28" parses to 0.28,
                // becomes about 0.29 after adding 0.01, and the #.## format with US symbols rounds
                // away float error and writes "0.29"; a value like 0.3 is written as "0.3".
                update = Float.valueOf(cards_swiped);

                update += 0.01;
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // Once CARD is Link5, later views of this page no longer match Link4 and are not
                // counted again.
                editor.putString("CARD", "Link5");
                editor.apply();
                // apply updates the in-memory preferences at once, so this read already returns
                // the new count.
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            // This runs when the page is hidden, and also when it is shown before the fragment is
            // resumed. Running playback saves its position and is stopped; any player is then
            // released and its button reset.
            Log.d("Linkage Screen 5", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // Position is saved only while audio is playing; a paused player already saved
                    // it at the pause tap, so the next play resumes from there.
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
        // The task is removed first because it reads mp1, which is released and set to null next.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts the countdown 100 ms after playback starts; onPrepared is the only caller here.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
