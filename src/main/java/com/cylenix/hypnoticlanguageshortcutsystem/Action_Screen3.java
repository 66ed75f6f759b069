/*
 * Shows one scripted language card with a narration player. onCreateView builds the view: script
 * text and fonts, prev/next pager jumps, an add-to-flow button, and a play/pause button for the
 * audio path from Utils. The player is held in mp1 and built afresh on each play press.
 * first_audio_pressed switches the button between play and pause, length1 keeps the resume point,
 * and mUpdateTimeTask reposts itself through mHandler to count down the time left.
 * setUserVisibleHint moves a progress counter in "MyPrefs2" forward when the card appears and
 * frees the player when it disappears; onDestroyView frees it as well.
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

public class Action_Screen3 extends Fragment{

    TextView textPrev, textNext, textView1, textView2, textView7, textView5;
    ImageView imageView1,imageView4;
    SharedPreferences sharedpreferences;
    DatabaseHelper dbhelper;
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * Progress step from the CARD preference; only "act2" lets setUserVisibleHint count this card.
     */
    String card_number = "";
    /**
     * Counter text from CARDSWIPED, a decimal string such as "2.05", read and rewritten in
     * setUserVisibleHint.
     */
    String cards_swiped = "";
    /**
     * Counter after the 0.01 step, held as a float until it is formatted.
     */
    float update=0;
    String audioname1 = "";
    MediaPlayer mp1;
    /**
     * True while idle or paused, so the next press plays; false while preparing or playing, so the
     * next press pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Resume position in milliseconds; saved on pause or hide, cleared to 0 when playback
     * completes.
     */
    int length1;
    /**
     * Track length in milliseconds from getDuration in onPrepared; the countdown subtracts the
     * current position from it.
     */
    int total_duration;
    /**
     * Posts the countdown ticks; paths that stop or discard a player remove mUpdateTimeTask from
     * it first.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.action_screen3, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        // Each new view starts with the button in the play state.
        first_audio_pressed = true;
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        textView5 = (TextView) view.findViewById(R.id.textView5);

        // Moves the host's pager to item 75; getActivity() must be an ImaginationMainActivity or
        // the cast throws.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(75);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(77);
            }
        });

        // Both typefaces are loaded from the app's asset fonts on each view creation.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(typeface1);
        textView7.setTypeface(typeface);
        textView2.setTypeface(typeface);

        // Html.fromHtml turns the markup's i and b tags into italic and bold spans for the script
        // text.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>As soon as you focus</i> on the sound of my voice, you'll <b>instantly</b> <i style='font-family:Lato-Italic'>feel</i> a sense of <i style='font-family:Lato-Italic'>comfort wash over your body</i>. So <i>when</i> I ask you to <i style='font-family:Lato-Italic'>shut your eyes</i>, <i>you can</i> <i style='font-family:Lato-Italic'>shut your eyes</i> and <b>instantly</b> <i style='font-family:Lato-Italic'>go into hypnosis</i>. <i>And I don't know how</i> you will <i style='font-family:Lato-Italic'>experience trance</i> today, <i>because when you</i> <i style='font-family:Lato-Italic'>go into hypnosis <b>instantly</b></i> you'll <i style='font-family:Lato-Italic'>go deeper</i> than ever before.</body></html>"));

        // The same private "MyPrefs2" file that setUserVisibleHint updates.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts AddToFlow_Activity with this card's label as "whichcard" and the fixed
                // number 65 as "cardcolor".
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle extras = new Bundle();
                extras.putString("whichcard", "Instantly __________");
                extras.putInt("cardcolor", 65);
                intent.putExtras(extras);
                startActivity(intent);
                // Applies the slide animations to the activity switch just started.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        // Looked up once per view; when it is null, each press only shows "Audio not Available".
        final String audiopath_original = Utils.getAudioPath(getActivity(), "others_19", "Others", 76);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audiopath_original == null)
                {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A remote path with no connection only shows an error; the button and player stay
                // as they were.
                if(audiopath_original.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // True: this press starts playback. False: the else branch pauses.
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // A fresh player is made on each play press. It seeks to length1, saved at the
                    // last pause or hide, or 0 the first time.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // Freeing the old player first releases its resources; its late callbacks fail
                    // the mp == mp1 checks and are ignored.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        mp1.setDataSource(audiopath_original);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a player replaced by a later press, and one whose start
                                // was cancelled by a pause or hide while it was still preparing.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Continues from the saved point, e.g. a pause at 30,000 ms
                                // resumes at 30 seconds; 0 starts from the top.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));

                                // 185,000 ms gives 3 whole minutes and 185 - 180 = 5 seconds, so
                                // the total shows as "3:05".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                Log.d("Total Audio length", hms);
                                textView5.setText(hms);
                                // The first countdown tick fires 100 ms later.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // An error from a replaced player leaves the button alone; only
                                // the current one resets it to play.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Reporting the error as handled keeps MediaPlayer from also
                                // firing the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // After a full play-through the next press starts from the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Returns at once; the prepared callback starts playback when loading
                        // finishes.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Cleared only once preparation is queued, so pressing again before onPrepared
                    // pauses instead of building a second player.
                    first_audio_pressed = false;
                } else {
                    if (!first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_play);
                        // While the player is still preparing, isPlaying is false, so length1 is
                        // left as it was and only the flag changes.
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
     * Creates the fragment with msg saved under the "msg" argument key.
     */
    public static Action_Screen3 newInstance(String msg) {
        Action_Screen3 f = new Action_Screen3();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        Log.d("Action_Screen3", b.toString());
        f.setArguments(b);

        return f;
    }

    /**
     * Fires when the pager shows or hides this card, possibly before the view is created; the
     * isResumed check keeps the show branch from running too early.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only when shown to the user and resumed; otherwise stop playback
        if (isVisibleToUser && this.isResumed()) {

            Log.d("Action_Screen3","YES");

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // The counter only moves when CARD is "act2", and CARD becomes "act3" in the same
            // write, so the card is counted once per pass.
            if (card_number.equals("act2")) {
                // Adds 0.01 to the parsed counter: "2.05" becomes about 2.06. CARDSWIPED must hold
                // a number here, since Float.valueOf throws NumberFormatException otherwise.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Two decimals at most, with a dot separator whatever the device locale, so the
                // stored text parses back: 2.0600002 becomes "2.06".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "act3");
                // apply updates the in-memory preferences at once, so the read just below returns
                // the new counter.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Calls updateUserProfile(false) on the application singleton after the counter
                // changes.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else{
            Log.d("Action_Screen3","No");
            // The ticks stop before the player is released, so mUpdateTimeTask no longer reads it.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // mp1 is non-null only after a play press on a live view, and onDestroyView clears it,
            // so imageView4 exists inside this block.
            if(mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                // Each hide frees the player; the next play press creates a new one and seeks to
                // length1.
                mp1.release();
                mp1 = null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Each tick shows total_duration minus the current position, e.g. 185000 - 90000 = 95000 ms,
     * displayed as "1:35".
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long currentDuration =  mp1.getCurrentPosition();
            long timeLeft = total_duration;
            timeLeft -= currentDuration;
            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft))
            );

            textView5.setText(hms);
            // Runs again every 100 ms until removeCallbacks stops it.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Only schedules the first tick; the runnable reposts itself from then on.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Stops the ticks and frees the player as the view is torn down, so none of them outlives the
     * view.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        // Puts the button logic back in the play state for a later recreated view.
        first_audio_pressed = true;
        super.onDestroyView();
    }
}
