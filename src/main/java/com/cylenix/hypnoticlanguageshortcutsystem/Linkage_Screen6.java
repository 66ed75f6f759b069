/*
 * Shows the card after Linkage_Screen5 in the pager of ImaginationMainActivity, with previous and
 * next buttons, a button that opens AddToFlow_Activity with this card's template, and a play,
 * pause and resume control for the card's audio. The play button, the MediaPlayer callbacks,
 * setUserVisibleHint and onDestroyView share mp1, length1 and first_audio_pressed, and a Handler
 * task reposts itself to show the time left. When the page becomes visible while the stored CARD
 * value is Link5, the value Linkage_Screen5 writes, it adds 0.01 to CARDSWIPED in MyPrefs2 and
 * moves CARD to Link6.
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

public class Linkage_Screen6 extends Fragment{
    /**
     * The active player, or null before any play tap, after a failed setDataSource, or after
     * hiding or view destruction; the callbacks compare their argument with it to ignore stale
     * players.
     */
    MediaPlayer mp1;

    TextView text2,text7,text5,textviewnxt,textPrev,textNext;
    /**
     * True means the next tap on imageView4 plays; false means audio is preparing or playing.
     * Pause, completion, error and hiding all set it back to true.
     */
    private boolean first_audio_pressed;
    ImageView imageView1;
    DatabaseHelper dbhelper;

    /**
     * CARD as last read from preferences, naming the most recently counted card.
     */
    String card_number="";

    /**
     * CARDSWIPED as stored, a decimal count string with at most two fraction digits.
     */
    String cards_swiped="";


    /**
     * Parsed count, increased by 0.01 when this card is counted.
     */
    float update = 0;
    /**
     * length1 holds the resume position in milliseconds; total_duration holds the track length
     * from getDuration for the countdown.
     */
    int length1, total_duration;


    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that creates the
     * fragment; every post and removal of the countdown task uses it.
     */
    private Handler mHandler = new Handler();
    /**
     * Displays remaining time as minutes and zero-padded seconds. For example, total_duration
     * 130000 at position 10000 leaves 120000 ms, which is 2 minutes and 120 - 120 = 0 seconds,
     * shown as 2:00. It dereferences mp1, so it has to be removed before mp1 is released and
     * nulled.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int remaining_duration = mp1.getCurrentPosition();
            remaining_duration=total_duration-remaining_duration;
            text5.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_duration),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration))));
            // The task schedules itself again every 100 ms until removeCallbacks runs on hide, on
            // a new start, when playback ends or fails, or on destroy.
            mHandler.postDelayed(this, 100);
        }
    };

    ImageView imageView4;
    String audioname1 = "";

    /**
     * Same preference name and keys as Linkage_Screen5, so the CARD value written there decides
     * whether this card is counted.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * The audio path is resolved once here and captured by the play listener, so it does not
     * change while this view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.linkage_screen6, container, false);


        dbhelper = new DatabaseHelper(getActivity());

        // Start idle so the first tap plays.
        first_audio_pressed=true;

        text5 = (TextView) v.findViewById(R.id.textView5);

        // Pager position of this page; previous goes to 29, the position Linkage_Screen5 uses, and
        // next goes to 31.
        final int pagenumber = 30;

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
        text7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Every time you</b> breathe in, " +
                "<b>you'll</b> find yourself <i style='font-family:Lato-Italic'>getting more and more comfortable</i>, and <b>every time</b> you" +
                " <i style='font-family:Lato-Italic'>feel comfortable</i>, you <i style='font-family:Lato-Italic'>begin to go into trance</i>." +
                " It's easy to <i style='font-family:Lato-Italic'>experience hypnosis</i> as long as <b>you</b> <i style='font-family:Lato-Italic'>breathe deeply</i>" +
                " <b>every time you</b> <i style='font-family:Lato-Italic'>go deeper and deeper</i>. So <b>every time you</b> feel yourself" +
                " <i style='font-family:Lato-Italic'>going (go in) deeper, your (you're) unconscious</i> will make you <i style='font-family:Lato-Italic'>feel a deep" +
                " sense of comfort and ease</i>.</body></html>"));

        // This count is read again by setUserVisibleHint each time the page is shown.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1= (ImageView) v.findViewById(R.id.imageView1);

        // Sent unchanged as the cardcolor extra beside this card's two-blank template in
        // whichcard.
        final int cardColor = 26;
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "Everytime you __________ ,you __________");
                bundle.putInt("cardcolor", cardColor);
                intent.putExtras(bundle);
                startActivity(intent);
                // Must follow startActivity directly so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) v.findViewById(R.id.imageView4);
        final String finalAudioPath = Utils.getAudioPath(getActivity(), "link_6", "Linkage", 31);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path is reported as unavailable; a path on the remote audio host is
                // played only while Utils.isConnected reports a connection.
                if(finalAudioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else if(finalAudioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                } else {
                    if (first_audio_pressed == true) {
                        imageView4.setImageResource(R.drawable.page_pause);

                        // Each play tap creates a new player and seeks to length1, the position
                        // stored at the last pause or hide. length1 is 0 before any pause and after
                        // playback ends.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        // The old player is released before a new one is assigned, so only one
                        // player is ever held.
                        if (mp1 != null) {
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();
                        try {
                            mp1.setDataSource(finalAudioPath);
                            mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // onPrepared arrives after prepareAsync returns, so this
                                    // ignores players replaced in the meantime, and does not start
                                    // when a pause tap during preparation already set
                                    // first_audio_pressed back to true.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }

                                    // Resume from where playback was paused
                                    mp1.seekTo(length1);

                                    mp1.start();

                                    // Read once playback has started. The label shows the full
                                    // length first, for example 65000 ms is 1 minute and 65 - 60 =
                                    // 5 seconds, shown as 1:05; updateText then begins the
                                    // countdown.
                                    total_duration = mp1.getDuration();

                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    String str = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );

                                    Log.d("Total Audio length", str);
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
                                    // countdown; a replaced player's error only shows the toast.
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // skips the completion callback for it.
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
                                    // With the saved position cleared, the next play starts from
                                    // the beginning.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            // Prepares in the background; onPrepared or onError receives the
                            // outcome.
                            mp1.prepareAsync();

                        } catch (IOException e) {
                            // setDataSource threw, so the player is released and nulled, and the
                            // early return leaves first_audio_pressed true so the next tap
                            // retries.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        // Cleared before onPrepared can run, so a pause tap during preparation is
                        // visible to the guard there.
                        first_audio_pressed = false;
                    } else if (first_audio_pressed == false) {
                        // If the player is still preparing, isPlaying is false, so there is
                        // nothing to pause and length1 keeps its previous value; onPrepared then
                        // sees first_audio_pressed true and skips starting.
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
    public static Linkage_Screen6 newInstance(String text) {
        Linkage_Screen6 f = new Linkage_Screen6();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Linkage_MainScreen Page",b.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible branch also needs isResumed, so getActivity is attached when preferences are
        // read.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Count this card once, when arriving from the previous card
            if (card_number.equals("Link5")) {

                // Expects CARDSWIPED to hold a number string. For example "0.29" becomes about
                // 0.30 after adding 0.01, and the #.## pattern with US symbols writes it as "0.3",
                // dropping the trailing zero and the float error.
                update = Float.valueOf(cards_swiped);

                update += 0.01;
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // After CARD is Link6, showing this page again no longer matches Link5, so the
                // card is counted only once per arrival from the previous card.
                editor.putString("CARD", "Link6");
                editor.apply();
                // apply changes the in-memory preferences immediately, so this read already sees
                // the new count.
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            // This runs when the page is hidden, and also when it becomes visible before the
            // fragment is resumed. A running player saves its position and is stopped; any player
            // is then released and its button set back to play.
            Log.d("Linkage Screen 6", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // Only a playing player needs its position saved here; a paused one stored it
                    // at the pause tap, so the next play resumes there.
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
        // Removed first because the task reads mp1, which is released and set to null just below.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts the countdown 100 ms after playback begins; onPrepared is its only caller here.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
