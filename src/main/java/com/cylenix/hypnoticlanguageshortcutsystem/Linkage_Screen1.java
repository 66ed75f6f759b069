/*
 * Shows one linkage card page in a pager hosted by ImaginationMainActivity. The page has styled
 * example text, links to the neighbouring pager pages, a button that opens AddToFlow_Activity for
 * this card, and an audio player with a remaining-time countdown. The play button toggles
 * first_audio_pressed: starting builds a new MediaPlayer that prepares asynchronously, and
 * onPrepared seeks to length1, starts playback and posts updateTimeTask on mHandler; pausing
 * stores the position in length1. setUserVisibleHint adds progress in the "MyPrefs2" preferences
 * when the stored CARD is "Aware7", and stops and releases the player when the page is hidden.
 * onDestroyView removes the countdown and releases the player so neither outlives the view.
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
import android.view.View.OnClickListener;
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

public class Linkage_Screen1 extends Fragment {

    TextView textView1, textView2, textView5, textView7;
    TextView textPrev, textNext;
    ImageView imageView1,imageView4;
    MediaPlayer mp1;
    DatabaseHelper dbhelper;
    /**
     * total_duration is the track length in ms, read in onPrepared and used by updateTimeTask;
     * length1 is the resume position in ms, saved on pause or hide and reset to 0 when the track
     * completes.
     */
    int total_duration, length1;
    String card_number = "";
    /**
     * Mirrors the CARDSWIPED preference, a decimal progress string written with at most two
     * fraction digits and a dot separator.
     */
    String cards_swiped = "";
    float update = 0;
    /**
     * Preference file name; Linkage_Screen2 declares the same name, so both screens read and write
     * one shared store.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String audioname1 = "";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    // drives the remaining-time countdown
    private Handler mHandler = new Handler();
    /**
     * True means the next click on imageView4 starts playback and false means it pauses;
     * onPrepared also reads it to skip starting if the user paused while the player was still
     * preparing.
     */
    private boolean first_audio_pressed;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.linkage_screen1, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;

        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        // Moves the host pager to page 24 and the next link to 26; the cast requires the host
        // activity to be an ImaginationMainActivity, or the click throws ClassCastException.
        textPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(24);
            }
        });

        textNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(26);
            }
        });

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(fontBold);
        textView7.setTypeface(font);
        textView2.setTypeface(font);

        // Html.fromHtml turns the b and i tags into bold and italic spans inside the TextView.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>"+
                "You are reading this <b>and</b> you can <i style='font-family:Lato-Italic'>breathe</i> in and out <i style='font-family:Lato-Italic'>comfortably</i> <b>and</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind can absorb all sorts of information <b>and</b> when will the <i style='font-family:Lato-Italic'>trance</i> process <i style='font-family:Lato-Italic'>begin</i>? You can notice the sensation in your left foot <b>and</b> begin to realize that you are <i style='font-family:Lato-Italic'>feeling</i> a little more <i style='font-family:Lato-Italic'>comfortable</i> and that such associations are quite natural for you to make!</body></html>"));
        textView5 = (TextView) view.findViewById(R.id.textView5);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Passes this card's template text under "whichcard" and the colour code 21 under
                // "cardcolor"; overridePendingTransition must follow startActivity to replace the
                // default transition with the slide animations.
                Intent addToFlowIntent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "__________ and __________");
                bundle.putInt("cardcolor", 21);
                addToFlowIntent.putExtras(bundle);
                startActivity(addToFlowIntent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // Resolved once when the view is built, so each click reuses the same path; the click
        // handler treats null as no audio and checks connectivity only for paths with the remote
        // prefix.
        String audioPath = Utils.getAudioPath(getActivity(), "link_1", "Linkage", 26);

        imageView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (audioPath==null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Start branch, taken on the first click and on every click after a pause,
                // completion, error or hide.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // A new player is built on every start. Seeking to length1, which is saved on
                    // pause or hide and starts at 0, resumes where the listener stopped.
                    mHandler.removeCallbacks(updateTimeTask);
                    // The old player is released before it is replaced, so at most one MediaPlayer
                    // is held per page.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // A callback from a replaced player, or one arriving after the
                                // user already paused, is ignored; that player then stays prepared
                                // but silent until the next click releases it.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
                                // shown as "2:05".
                                String time = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                textView5.setText(time);
                                // start handler
                                updateText();
                            }
                        });
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener; only the current player resets the button
                        // and flag.
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(updateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Resetting length1 to 0 makes the next start play from the
                                // beginning instead of the end.
                                mHandler.removeCallbacks(updateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Returns at once; playback and the countdown begin only in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // A failing setDataSource leaves no usable player, so it is released and
                        // nulled and the button goes back to play while the flag stays true.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set right after prepareAsync so that a click before preparation finishes is
                    // taken as a pause.
                    first_audio_pressed=false;

                } else if(!first_audio_pressed) {
                    // Pause branch: the position is saved only when audio is actually playing;
                    // while still preparing only the flag flips, and onPrepared then skips
                    // starting.
                    imageView4.setImageResource(R.drawable.page_play);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed=true;

                }
            }
        });
        return view;
    }

    /**
     * Stores the text under "msg" in the arguments; onCreateView does not read it.
     */
    public static Linkage_Screen1 newInstance(String text) {
        Linkage_Screen1 f = new Linkage_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
        public void setUserVisibleHint (boolean isFragmentVisible){
         super.setUserVisibleHint(isFragmentVisible);

        //store card preferences

        if (isFragmentVisible && isResumed()) {

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                card_number = sharedpreferences.getString("CARD", "");
                if (card_number.equals("Aware7")  ) {
                    // add 0.01 progress
                    update = (float) (Float.valueOf(cards_swiped) + 0.01);
                    Log.d("Update Progress",String.valueOf(update));
                    sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                    editor.putString("CARDSWIPED", df.format(update));
                    editor.putString("AUDIO", "no");
                    // Setting CARD to "Link1" means a repeated showing of this page adds no more
                    // progress, and it is the value Linkage_Screen2 checks before adding its own
                    // step.
                    editor.putString("CARD", "Link1");
                    editor.apply();
                    // apply updates the in-memory preferences at once, so this read already
                    // returns the new value.
                    cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                    AnalyticsApplication.getInstance().updateUserProfile(false);
                }
            }
            else
            {
                // Hiding the page stops the countdown first and then releases the player, so no
                // audio or timer keeps running behind other pages.
                Log.d("Linkage Screen 1","No");
                mHandler.removeCallbacks(updateTimeTask);
                // stop player
                if (mp1 != null) {
                    if (mp1.isPlaying()) {
                        // The position is saved before stop so the next start resumes where the
                        // listener was.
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
        // The task is removed before the player is released, so it cannot run against a null mp1
        // after the view is gone.
        mHandler.removeCallbacks(updateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    // starts the remaining-time countdown
    public void updateText() {
        // The first tick comes 100 ms after playback starts; later ticks are posted by the task
        // itself.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Shows the remaining time. For example, a total of 125000 ms at position 65000 ms leaves
     * 60000 ms, shown as "1:00". It reposts every 100 ms until removeCallbacks runs.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
                // show remaining time of the audio
                int currentDuration = mp1.getCurrentPosition();
                int finalTime = total_duration - currentDuration;
                String time = String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
                );
                textView5.setText(time);
                // Reposting keeps the countdown going until onCompletion, onError, a pause-free
                // hide or onDestroyView removes it.
                mHandler.postDelayed(this, 100);
            }
    };
        }
