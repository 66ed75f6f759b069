/*
 * Presents another card page in the same pattern: formatted card text, prev/next buttons that jump
 * the host pager to fixed pages, a button that opens AddToFlow_Activity labelled for this card,
 * and a play/pause toggle for its audio. A tap in the idle state replaces mp1 with a new
 * MediaPlayer, attaches the prepare, error and completion listeners and prepares it in the
 * background. A tap while playback is wanted pauses the audio and keeps the position in length1. A
 * self-reposting runnable counts down the remaining time. Becoming visible and resumed bumps the
 * CARDSWIPED counter, but only when CARD names the preceding card; hiding stops and frees the
 * player.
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

public class Action_Screen7 extends Fragment {
    DatabaseHelper dbhelper;
    TextView textView1, textView2, textView5, textView7;
    ImageView imageView1, imageView4;
    MediaPlayer mp1;
    /**
     * False means playback was requested and not yet paused, ended or failed; true means the next
     * tap starts a new player.
     */
    private boolean first_audio_pressed;
    TextView textPrev, textNext;
    /**
     * Audio length in milliseconds, taken from the prepared player and used for the time-left
     * display.
     */
    int total_duration;
    /**
     * Hold the CARD marker and the CARDSWIPED counter string read from MyPrefs2.
     */
    String card_number = "", cards_swiped = "";
    float update = 0;

    String audioname1 = "";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * Millisecond position where the next playback resumes. It is saved on pause or hide and
     * zeroed on completion.
     */
    int length1;

    /**
     * Oncreateview is called when in fragment the view is called to be made .
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.action_screen7, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        // Each new view starts idle, so the first tap plays.
        first_audio_pressed = true;
        textPrev = (TextView) v.findViewById(R.id.textPrev);
        textNext = (TextView) v.findViewById(R.id.textNext);
        textView5 = (TextView) v.findViewById(R.id.textView5);

        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImaginationMainActivity a = (ImaginationMainActivity) getActivity();
                // Jumps the host's pager to a fixed page. The host must be an
                // ImaginationMainActivity, or the cast throws.
                a.pager.setCurrentItem(79);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImaginationMainActivity a = (ImaginationMainActivity) getActivity();
                // Jumps to the fixed page on the forward side, using the same cast.
                a.pager.setCurrentItem(81);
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
        // The i and b tags become italic and bold spans when Html.fromHtml parses the string.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>I want you to know that you can, Jane</i>, <i style='font-family:Lato-Italic'>go into hypnosis</i> all <b>at once</b>, <i>by</i> <i style='font-family:Lato-Italic'>drifting in relaxation</i> <i>until you suddenly realize</i> <i style='font-family:Lato-Italic'>you're in trance</i>. <i style='font-family:Lato-Italic'><b>At once</b></i> <i>you will know</i> that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> has taken you <i style='font-family:Lato-Italic'>into hypnosis</i>. <i>And what a good thing to know</i> that <i style='font-family:Lato-Italic'>your (you're) unconscious</i> can take you <i style='font-family:Lato-Italic'>into a deep trance</i> and make you <i style='font-family:Lato-Italic'>feel good</i> <b>at once!</b></body></html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Read once here; the counting in setUserVisibleHint re-reads it from the preferences.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "__________ at once");
                b.putInt("cardcolor", 69);
                i.putExtras(b);
                startActivity(i);
                // Must follow startActivity directly for the slide animations to apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });
        imageView4 = (ImageView) v.findViewById(R.id.imageView4);

////////////////////////////////////////////		AUDIO FILES CODE
        final String audioPath = Utils.getAudioPath(getActivity(), "others_23", "Others", 80);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Paths with this prefix need the network, so the tap stops here when offline.
                // Other paths skip the check.
                if (audioPath.startsWith("http://audio.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
            /**
             * If media player is not intanciated new instance of player is created . *
             */
                if (first_audio_pressed) {
                    // The icon switches to pause immediately, while preparation is still pending.
                    imageView4.setImageResource(R.drawable.page_pause);
                    // Cancels a running countdown so ticks from the old player stop.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                    } catch (IOException e) {
                        // Only setDataSource sits in this try, so this handles a path the player
                        // cannot open. The player is freed before any listener is attached, and
                        // the idle state stays unchanged.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Nothing starts if the user paused or replaced the player while it
                            // was preparing.
                            if (mp != mp1 || first_audio_pressed) {
                                return;
                            }
                            // Playback continues from the position stored at the last pause or
                            // hide. length1 is 0 before any pause or hide.
                            mp.seekTo(length1);
                            mp.start();
                            /**
                             * Getting Total Duration of audio file*
                             */
                            total_duration = mp.getDuration();
                            Log.d("TOTAL", String.valueOf(total_duration));

                            /**
                             * Converting in string format
                             */
                            String hms = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                    TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                            Log.d("Total Audio length", hms);

                            // Example: 65000 ms gives toMinutes 1 and 65 - 60 = 5 seconds, shown
                            // as 1:05.
                            textView5.setText(hms);
                            // Starts the countdown; its first tick comes 100 ms later.
                            updateText();
                        }
                    });
                    mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            // Only the current player resets the icon and state; a replaced
                            // player's error only shows the toast.
                            if (mp == mp1) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                first_audio_pressed = true;
                            }
                            // Returning true reports the error as handled, so the completion
                            // listener is not also called.
                            return true;
                        }
                    });
                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            imageView4.setImageResource(R.drawable.page_play);
                            // A finished track resumes from zero next time.
                            length1 = 0;
                            first_audio_pressed = true;
                        }
                    });
                    // Prepares in the background, and onPrepared starts playback once it is ready.
                    mp1.prepareAsync();
                    // Reached only when setDataSource succeeded. onPrepared arrives later on the
                    // same looper, so it sees this false value unless a pause tap intervened.
                    first_audio_pressed = false;

                } else {
                    if (!first_audio_pressed) {
                        // Pause tap: the position is kept only if audio is actually playing. A tap
                        // during preparation just flips the flag, and onPrepared then declines to
                        // start.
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
            // Re-posts every 100 ms until removeCallbacks stops it. Example: 90000 ms total at
            // position 30500 leaves 59500 ms, shown as 0:59.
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
    public static Action_Screen7 newInstance(String text) {

        // Puts text under "msg" in the fragment's arguments, which are kept when the framework
        // recreates the fragment.
        Action_Screen7 f = new Action_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Action_Screen7", b.toString());

        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a page that is visible and already resumed counts. Any other call falls to the else
        // branch, which stops audio.
        if (isVisibleToUser && isResumed()) {
            Log.d("Action_Screen7", "YES");
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // The counter moves only if the stored marker is the preceding card's, so repeated
            // visits add nothing.
            if (card_number.equals("act6")) {
                // Example: a stored "0.5" plus 0.01 gives 0.51, written as "0.51"; "0.99" becomes
                // 1.0, written as "1".
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // US symbols force a dot decimal separator, which Float.valueOf on the next card
                // can parse.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // Hands the marker on so that only the following card's check matches next.
                editor.putString("CARD", "act7");
                editor.apply();
                // apply changes the in-memory values at once, so this read sees the new counter.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Action_Screen7", "No");
            // Hiding the page cancels the countdown before the player is freed.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                // Stop happens only while the player is playing; the player is released either way.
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

    @Override
    public void onDestroyView() {
        // Cancels ticks and frees the player before the view is torn down, so no tick updates a
        // destroyed view.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText() {
        // The countdown begins 100 ms after this call and then repeats on its own.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
