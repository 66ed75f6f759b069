/*
 * Shows one hypnotic-language card as a fragment page: HTML-styled card text, two buttons that
 * move the host pager to fixed pages, a button that opens AddToFlow_Activity for this card, and a
 * play/pause button for the card's audio. Each play tap builds a new MediaPlayer and prepares it
 * asynchronously. The click handler, the prepare, error and completion callbacks,
 * setUserVisibleHint and onDestroyView all share mp1, first_audio_pressed and length1 to track
 * whether playback is wanted and where to resume. A Handler re-posts a runnable every 100 ms to
 * show the time left. When the page is visible and resumed, shared preferences record that this
 * card was swiped, but only if the stored marker names the previous card.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.annotation.SuppressLint;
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

public class Action_Screen6 extends Fragment {
    DatabaseHelper dbhelper;
    TextView textView1, textView2, textView5, textView7;
    ImageView imageView1, imageView4;
    MediaPlayer mp1;
    /**
     * True while no playback is requested, so the next tap on imageView4 starts a new player. It
     * is false from the tap that starts preparation until a pause tap, an error, completion or
     * hiding.
     */
    private boolean first_audio_pressed;
    TextView textPrev, textNext;
    /**
     * Length of the loaded audio in milliseconds. It is set when the player is prepared and read
     * by the countdown runnable.
     */
    int total_duration;
    /**
     * Copies of the CARD marker and the CARDSWIPED counter string, both read from the MyPrefs2
     * preferences.
     */
    String card_number = "", cards_swiped = "";
    float update = 0;

    String audioname1 = "";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * Playback position in milliseconds to resume from. It is saved on a pause tap or when the
     * page is hidden, and reset to 0 when the audio completes.
     */
    int length1;

    /**
     * Oncreateview is called when in fragment the view is called to be made .
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.action_screen6, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        // Starts in the idle state so the first tap on imageView4 begins playback rather than
        // pausing.
        first_audio_pressed = true;
        textPrev = (TextView) v.findViewById(R.id.textPrev);
        textNext = (TextView) v.findViewById(R.id.textNext);
        textView5 = (TextView) v.findViewById(R.id.textView5);

        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImaginationMainActivity a = (ImaginationMainActivity) getActivity();
                // Moves the host's pager to a fixed page. The cast requires the host activity to
                // be ImaginationMainActivity.
                a.pager.setCurrentItem(78);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImaginationMainActivity a = (ImaginationMainActivity) getActivity();
                // Moves the pager to the fixed page on the other side, with the same cast
                // requirement.
                a.pager.setCurrentItem(80);
            }
        });

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface font2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) v.findViewById(R.id.textView7);
        textView2 = (TextView) v.findViewById(R.id.textView2);

        textView1 = (TextView) v.findViewById(R.id.textView1);
        textView1.setTypeface(font2);
        textView7.setTypeface(font);

        textView2.setTypeface(font);
        // Html.fromHtml turns the i and b tags into italic and bold spans in textView7.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>What's it like when you find yourself</i> <b>rapidly</b> <i style='font-family:Lato-Italic'>drifting inside</i> <i>as you remember</i> <i style='font-family:Lato-Italic'>pleasant memories</i> from the past <b>rapidly</b> <i style='font-family:Lato-Italic'>forming inside your mind</i>. <i>Now, I don't know when you'll realize that</i> <i style='font-family:Lato-Italic'>hypnosis is forming</i> <b>rapidly</b>, <i>because you may notice</i> yourself <b>quickly</b> <i style='font-family:Lato-Italic'>relaxing</i> and <i style='font-family:Lato-Italic'>dropping into hypnosis</i> <i>so</i> <b>rapidly</b> <i>that</i> <i style='font-family:Lato-Italic'>you don't need to keep track of anything that is happening</i> <b>quickly</b> <i>NOW!</i></body></html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // This value is only read here; setUserVisibleHint reads the preference again before it
        // changes the counter.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "Rapidly __________");
                b.putInt("cardcolor", 68);
                i.putExtras(b);
                startActivity(i);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4 = (ImageView) v.findViewById(R.id.imageView4);
////////////////////////////////////////////		AUDIO FILES CODE
        final String audioPath = Utils.getAudioPath(getActivity(), "others_22", "Others", 79);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A path with this prefix is fetched over the network, so playback is refused
                // without a connection. Other paths skip this check.
                if (audioPath.startsWith("http://audio.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            /**
             * If media player is not intanciated new instance of player is created . *
             */
                if (first_audio_pressed) {
                    // The pause icon shows at once, before preparation finishes.
                    imageView4.setImageResource(R.drawable.page_pause);
                    // Stops any earlier countdown so that only one tick loop runs for the new
                    // player.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // The previous player, possibly still preparing or paused, is freed before it
                    // is replaced.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a player that has since been replaced. It also ignores
                                // one whose play request was cancelled by a pause tap during
                                // preparation; that player stays prepared but unused until the
                                // next play tap releases it.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Playback resumes from the position saved at the last pause or hide.
                                // length1 stays 0 until the first pause or hide.
                                mp1.seekTo(length1);
                                mp1.start();
                                /**
                                 * Getting Total Duration of audio file*
                                 */
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));

                                /**
                                 * Converting in string format
                                 */
                                String hms = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length", hms);

                                // Example: 185000 ms gives toMinutes 3 and 185 - 180 = 5 seconds,
                                // shown as 3:05.
                                textView5.setText(hms);
                                // Schedules the first countdown tick 100 ms from now; the runnable
                                // then keeps re-posting itself.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only an error from the current player resets the button and
                                // state; an error from a replaced player just shows the toast.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so the completion
                                // listener is not called for it.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Clears the saved position so the next play starts from the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background, and onPrepared later starts
                        // playback.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        // Reached when setDataSource fails. The player is freed, and
                        // first_audio_pressed is still true, so the next tap tries again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set after prepareAsync returns. The prepared callback is delivered later on
                    // the looper thread that created the player, so it sees false unless a pause
                    // tap came first.
                    first_audio_pressed = false;

                } else {
                    if (!first_audio_pressed) {
                        // Pause tap: the position is saved only if audio is actually playing.
                        // During preparation there is nothing to save, and onPrepared will then
                        // refuse to start.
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
     * This n tge hadler is used to send message to update the current audio track duration timing . *
     */
    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask = new Runnable() {
        @SuppressLint("DefaultLocale")
        public void run() {
            // This runs every 100 ms and shows the time left. For example, 185000 ms total at
            // position 60000 leaves 125000 ms, shown as "2:05". It re-posts itself until
            // removeCallbacks stops it.
            int currentDuration = mp1.getCurrentPosition();
            int timeLeft = total_duration - currentDuration;
            String hms1 = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeLeft) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes((long) timeLeft)));
            textView5.setText(hms1);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * sets up new instance of current fragment . *
     */
    public static Action_Screen6 newInstance(String text) {

        // The text is stored under "msg" in the argument bundle, which the fragment framework
        // keeps when it recreates the fragment.
        Action_Screen6 f = new Action_Screen6();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Action_Screen6", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Counting happens only when the page is both visible and resumed. Every other call,
        // including a visible hint that arrives before resume, takes the else branch and stops
        // audio.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // Counts only when the marker names the previous card. Revisiting this page, or
            // reaching it without passing the previous card, leaves the counter unchanged.
            if (card_number.equals("act5")) {
                // Example: a stored "0.99" gives 1.0, which the #.## pattern writes as "1"; "1.5"
                // becomes "1.51".
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // US symbols keep the dot as the decimal separator, so Float.valueOf can parse the
                // stored string on the next card in any locale.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // Advances the marker so that only the next card's check now matches.
                editor.putString("CARD", "act6");
                editor.apply();
                // apply updates the in-memory preferences at once, so this read already returns
                // the new counter while the disk write continues.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Action_Screen6", "No");
            // Leaving the page stops the countdown ticks before the player is freed.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A player that is still playing saves its position and is stopped; any player is
            // then released.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                first_audio_pressed = true;
                imageView4.setImageResource(R.drawable.page_play);
            }
        }
    }

    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks and frees the player before the view goes away, so no tick writes to
        // this view's text after it is destroyed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
