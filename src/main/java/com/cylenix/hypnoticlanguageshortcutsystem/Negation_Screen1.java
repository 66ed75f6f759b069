/*
 * Shows one teaching card with formatted example text, its own audio track and links to the pages
 * on either side and to a flow-building screen. The audio logic matches the main negation page:
 * each start builds a new MediaPlayer, onPrepared seeks to the saved position and starts a 100 ms
 * countdown, and hiding or destroying the view stops the countdown and releases the player. When
 * the page becomes visible while resumed, setUserVisibleHint checks the last card recorded in
 * shared preferences. If that card is Pseudo7, it adds 0.01 to the stored progress and records
 * this card as Nega1. mp1, length1, first_audio_pressed and the countdown task are shared among
 * the tap handler, the player listeners and the lifecycle methods.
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

public class Negation_Screen1 extends Fragment {

    TextView textView1;
    /**
     * Stored progress string from CARDSWIPED; the visible branch parses it and writes back the new
     * value.
     */
    String cards_swiped = "";
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    MediaPlayer mp1;
    /**
     * Resume position in milliseconds, kept after the player is released by a hide.
     */
    int length1;
    /**
     * Parsed progress plus the 0.01 step, before it is formatted and stored.
     */
    float update = 0;
    DatabaseHelper dbhelper;
    ImageView imageView4;
    TextView textView2, textView7, textViewnxt, textPrev, textNext, textView5;
    /**
     * Last recorded card id from the CARD preference; only "Pseudo7" triggers the progress step.
     */
    String card_number = "";
    String audioname1 = "";
    /**
     * Shared by the tap handler, the player listeners and setUserVisibleHint; onPrepared does not
     * start playback when it is true again.
     */
    private boolean first_audio_pressed;
    /**
     * Track length in milliseconds from getDuration, set in onPrepared and read by the countdown
     * task.
     */
    int total_duration;
    ImageView imageView1;

    public Negation_Screen1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.negation_screen1, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        textView5 = (TextView) view.findViewById(R.id.textView5);

        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // going to previous page
                ImaginationMainActivity act = (ImaginationMainActivity) getActivity();
                // Previous and next move the host pager to pages 40 and 42, the neighbors of this
                // card.
                act.pager.setCurrentItem(40);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // going to next page
                ImaginationMainActivity act = (ImaginationMainActivity) getActivity();
                act.pager.setCurrentItem(42);
            }
        });

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textViewnxt = (TextView) view.findViewById(R.id.textViewnxt);

        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7.setTypeface(font_regular);
        textView2.setTypeface(font_regular);
        textViewnxt.setTypeface(font_regular);

        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(font_bold);

        // Html.fromHtml turns the b and i tags into bold and italic spans for the card text.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You really shouldn't</b> <i style='font-family:Lato-Italic'>go into a trance</i> all that quickly. Feel free to take your time. And <b>you really shouldn't</b> think too much about how <i style='font-family:Lato-Italic'>peaceful and relaxing</i> it can be <i style='font-family:Lato-Italic'>in trance</i>. <b>You really shouldn't</b> <i style='font-family:Lato-Italic'>remember</i> that there is no negation in primary experience, so if I say <b>you really shouldn't</b> <i style='font-family:Lato-Italic'>think of a red cat</i>, what do you start to think of first?!?</body></html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Read here but replaced by a fresh read each time the page becomes visible.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the flow screen with this card's phrase and color code 35, sliding in with
                // the given enter and exit animations.
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();

                b.putString("whichcard", "You really shouldn't __________");
                b.putInt("cardcolor", 35);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        //Audio Button handling
        imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        // Resolved once per view; a null path makes every tap show only the "not available" toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "negation_1", "Negation", 42);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                //if audio file is present from cloud and internet is not there
                if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // first_audio_pressed is true when the next tap should start playback and false
                // when it should pause. A fresh player resumes at length1, the position saved by
                // the last pause or hide.
                if (first_audio_pressed) {

                    imageView4.setImageResource(R.drawable.page_pause);
                    // Stops any running countdown and releases the previous player so that only
                    // one player exists for this page.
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
                                // Ignores a player that a later tap has replaced, and one that
                                // finished preparing after the user tapped pause.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes at length1, which is 0 on the first play or after a
                                // completion.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // For example, 90000 ms gives 1 minute and 90 − 60 = 30 seconds,
                                // shown as "1:30".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length", hms);
                                textView5.setText(hms);
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the button and flag; an error
                                // from an older one shows just the toast.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so the completion
                                // listener is not also called.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // The next start plays from the beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background; playback starts in onPrepared.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // setDataSource failed; the player is dropped and first_audio_pressed
                        // stays true, so the next tap tries again.
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Reached only after prepareAsync was requested; a second tap before
                    // onPrepared runs flips it back, and playback then never starts.
                    first_audio_pressed = false;
                } else if (!first_audio_pressed) {

                    imageView4.setImageResource(R.drawable.page_play);
                    // While the player is still preparing it is not playing, so length1 keeps its
                    // earlier value.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }

            }
        });

        return view;

    }

    public static Negation_Screen1 newInstance(String text) {

        // The text goes into the arguments Bundle under "msg", which survives re-creation of the
        // fragment by the framework.
        Negation_Screen1 f = new Negation_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Negation_Screen1 Page", b.toString());
        f.setArguments(b);

        return f;
    }


    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A call that is visible but not resumed falls through to the else branch and releases the
        // player.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // The step runs only when the last recorded card is Pseudo7, and it then stores Nega1,
            // so showing the page again does not add another 0.01.
            if (card_number.equals("Pseudo7")) {

                update = Float.valueOf(cards_swiped);
                // For example, a stored "0.34" becomes 0.35.
                update = (float) (update + 0.01);

                sharedpreferences = getActivity().
                        getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                // Locale.US keeps the decimal point, so Float.valueOf can parse the stored string
                // later; "#.##" keeps at most two decimals and drops trailing zeros, so 0.40 is
                // stored as "0.4".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));

                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Nega1");
                // apply() updates the in-memory values at once, so the read below already returns
                // the new progress even before the disk write finishes.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else {
            Log.d("Negation_Screen1", "No");
            // Hiding the page stops the countdown and releases the player. length1 keeps the
            // position, so the next tap resumes there.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null) {
                if (mp1.isPlaying()) {
                    // The position is saved before stop(), since a stopped player must be prepared
                    // again before it can report a position.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The button and flag are reset only when a player existed.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Created with no Looper argument, so it runs tasks on the looper of the thread that builds
     * the fragment, where textView5 is updated.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the remaining audio time and reposts itself
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Reads whichever player is current, so the same task serves every player the tap
            // handler creates.
            long currentDuration = mp1.getCurrentPosition();

            // Remaining time is total minus position; for example, 90000 − 45000 = 45000 ms gives
            // "0:45".
            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration - currentDuration), TimeUnit.MILLISECONDS.toSeconds(total_duration - currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration - currentDuration)));
            textView5.setText(hms);

            // Running this task again every 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Starts updating the remaining time text
     */
    public void updateText() {
        // The first update is shown 100 ms after playback starts; each run then posts itself
        // again.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // The countdown is removed before the player is released so that no later run reads a
        // released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
