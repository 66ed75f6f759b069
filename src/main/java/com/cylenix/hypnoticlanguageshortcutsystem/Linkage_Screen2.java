/*
 * Shows the second linkage card page in the pager hosted by ImaginationMainActivity, with styled
 * example text, links to the pages around it, a button that opens AddToFlow_Activity for this
 * card, and an audio player with a remaining-time countdown. Clicks on imageView4 alternate
 * between start and pause through first_audio_pressed: each start builds a new MediaPlayer,
 * prepares it asynchronously and, in onPrepared, seeks to length1, starts and posts updateTimeTask
 * on mHandler. setUserVisibleHint continues the progress chain begun by Linkage_Screen1, acting
 * when the stored CARD is "Link1" and setting it to "Link2", and releases the player when the page
 * is hidden. onDestroyView stops the countdown and frees the player.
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

public class Linkage_Screen2 extends Fragment {

    /**
     * textViewnxt only receives the regular font here; no text is set on it in this class.
     */
    TextView textView1, textView2, textView5, textView7,textViewnxt;
    TextView textPrev, textNext;
    ImageView imageView1,imageView4;
    MediaPlayer mp1;
    /**
     * total_duration holds the track length in ms from onPrepared; length1 is the position in ms
     * to resume from, saved on pause or hide and reset to 0 on completion.
     */
    int total_duration, length1;
    DatabaseHelper dbhelper;
    String card_number = "";
    String cards_swiped = "";
    float update = 0;
    /**
     * Same preference file name as Linkage_Screen1, so progress and the CARD marker pass between
     * the two screens.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String audioname1 = "";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    // drives the remaining-time countdown
    private Handler mHandler = new Handler();
    /**
     * True means the next click on imageView4 starts audio and false means it pauses; onPrepared
     * reads it to avoid starting a track the user paused during preparation.
     */
    private boolean first_audio_pressed;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.linkage_screen2, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);

        // Moves the host pager to page 25, and the next link moves to 27; both require the host to
        // be an ImaginationMainActivity.
        textPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(25);
            }
        });
        textNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(27);
            }
        });

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textViewnxt = (TextView) view.findViewById(R.id.textViewnxt);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface fontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7.setTypeface(font);
        textView2.setTypeface(font);
        textViewnxt.setTypeface(font);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(fontBold);

        // Html.fromHtml turns the b and i tags into bold and italic spans in the TextView.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>"+
                "<b>As soon as</b> you notice your breathing, <b>you'll</b> realize that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> has been breathing for you all along. <b>As soon as</b> you make that realization, <b>you will</b> <i style='font-family:Lato-Italic'>begin to go into a very comfortable trance</i>...<b>As</b> you <i style='font-family:Lato-Italic'>go into a trance</i>, <b>you may</b> begin to notice the way in which your mind can drift through inner experiences without having to think of anything in particular.</body></html>"));

        textView5 = (TextView) view.findViewById(R.id.textView5);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the card template under "whichcard" and colour code 22 under "cardcolor";
                // overridePendingTransition is called after startActivity so the slide animations
                // replace the default one.
                Intent addToFlowIntent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "As soon as __________ ,you'll __________");
                bundle.putInt("cardcolor", 22);
                addToFlowIntent.putExtras(bundle);
                startActivity(addToFlowIntent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // Computed once per view; a null result makes each play click show "Audio not Available",
        // and a path with the remote prefix fails fast when Utils.isConnected is false.
        String audioPath = Utils.getAudioPath(getActivity(), "link_2", "Linkage", 27);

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
                // Start branch, taken on the first click and after any pause, completion, error or
                // hide has set the flag back to true.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // A fresh player is created for each start. seekTo(length1) continues from the
                    // position stored by the last pause or hide, which is 0 on the first play.
                    mHandler.removeCallbacks(updateTimeTask);
                    // Releasing the previous player before creating a new one keeps at most one
                    // MediaPlayer per page.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Skips callbacks from a player that has since been replaced, and
                                // skips starting when the user paused while preparation was under
                                // way.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: 187000 ms gives 3 minutes and 187 - 180 = 7 seconds,
                                // shown as "3:07".
                                String time = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                Log.d("Total Audio length", time);
                                textView5.setText(time);
                                // start handler
                                updateText();
                            }
                        });
                        // Returning true marks the error as handled so the completion listener is
                        // not also called; the UI reset applies only when the failing player is
                        // the current one.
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
                                // length1 goes back to 0 so the next start plays from the
                                // beginning.
                                mHandler.removeCallbacks(updateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Returns immediately; seeking, starting and the countdown all happen in
                        // onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // When setDataSource throws, the new player is released and nulled and the
                        // button reverts to play; first_audio_pressed stays true so the next click
                        // tries again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set after prepareAsync, so a click during preparation follows the pause
                    // branch.
                    first_audio_pressed=false;

                } else if(!first_audio_pressed) {
                    // The position is saved only if audio is actually playing; during preparation
                    // only the flag changes and onPrepared then declines to start.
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
     * Wraps the text under "msg" in the fragment arguments; this class does not read it back.
     */
    public static Linkage_Screen2 newInstance(String text) {
        Linkage_Screen2 f = new Linkage_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Linkage_MainScreen Page",b.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible)
    {
        super.setUserVisibleHint(isFragmentVisible);

        //store card preferences

        if (isFragmentVisible && isResumed()) {
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                card_number = sharedpreferences.getString("CARD", "");
                // Runs only when Linkage_Screen1 left CARD as "Link1", so this step is added once
                // per pass through the two screens.
                if (card_number.equals("Link1")) {
                    // add 0.01 progress
                    update = (float) (Float.valueOf(cards_swiped) + 0.01);
                    sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    // This separate editor is applied before the fields editor, so every key in
                    // MyPrefs2 is cleared and only the three values written next remain.
                    sharedpreferences.edit().clear().apply();
                    DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                    editor.putString("CARDSWIPED", df.format(update));
                    editor.putString("AUDIO", "no");
                    // Marks this card as seen, so showing the page again adds no further progress.
                    editor.putString("CARD", "Link2");
                    editor.apply();
                    // apply changes the in-memory preferences immediately, so this read sees the
                    // new progress.
                    cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                    Log.d("INLINKAGE1","YES");
                    AnalyticsApplication.getInstance().updateUserProfile(false);
                }
            }
            else {
                Log.d("Linkage Screen 2","No");
                // Hiding the page stops the countdown and releases the player, so no audio
                // or timer runs behind other pages.
                mHandler.removeCallbacks(updateTimeTask);
                // stop player
                if (mp1 != null) {
                    if (mp1.isPlaying()) {
                        // The position is stored before stop, so the next start resumes from it.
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
        // Removing the task before releasing the player keeps it from touching a null mp1 after
        // the view is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    // starts the remaining-time countdown
    public void updateText() {
        // First tick after 100 ms; the task posts every later tick itself.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    /**
     * Remaining time = total minus current position. For example, 187000 - 67000 = 120000 ms,
     * shown as "2:00". It reposts every 100 ms until removeCallbacks runs.
     */
    private Runnable updateTimeTask = new Runnable() {
        public void run() {
            // show remaining time of the audio
            int currentDuration = mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));
            int finalTime = total_duration - currentDuration;
            String time = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))
            );
            textView5.setText(time);
            // Reposting continues until completion, an error, a hide or onDestroyView removes the
            // callback; a pause alone leaves it running on the paused position.
            mHandler.postDelayed(this, 100);
        }
    };
}
