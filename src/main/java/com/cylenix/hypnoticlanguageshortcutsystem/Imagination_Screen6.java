/*
 * Shows one card page of the imagination pager: formatted example text, text buttons one page back
 * and forward, a button that opens AddToFlow_Activity with the card's template, and a play/pause
 * button for its audio. Each play tap builds a new MediaPlayer in mp1, prepares it asynchronously
 * and seeks to the saved position length1, while first_audio_pressed decides whether the next tap
 * plays or pauses. During playback mUpdateTimeTask redraws the remaining time every 100 ms.
 * Becoming visible moves the shared preference progress from card Icard5 to Icard6; being hidden
 * saves the position and releases the player.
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This fragment having a label with its id as textView1.
 */
public class Imagination_Screen6 extends Fragment {

    DatabaseHelper dbhelper;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file name that Imagination_Screen7 declares too, so both screens read and write
     * the same CARD and CARDSWIPED entries.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * card_number holds the last card recorded in preferences and cards_swiped the progress value
     * as text; both are read again each time the page becomes visible.
     */
    String card_number = "", cards_swiped = "";
    float update = 0;
    SharedPreferences.Editor editor;
    TextView textView1;
    ImageView imageView4;
    MediaPlayer mp1;
    /**
     * length1 is the position in milliseconds to resume from, saved on pause or hide and reset to
     * 0 on completion; total_duration is the track length read once the player is prepared and
     * used by the remaining-time ticks.
     */
    int length1, total_duration;
    /**
     * True while the next tap on imageView4 should start playback; false from the moment a player
     * is preparing or playing until a pause, error, completion or hide sets it back.
     */
    private boolean first_audio_pressed;
    TextView textView5, textNext, textPrev, textView7, textView2;
    String audioname1 = "";
    /**
     * A no-argument Handler binds to the looper of the thread creating the fragment, normally the
     * main thread, so the ticks may update views.
     */
    private Handler mHandler = new Handler();
    ImageView imageView1;

    /**
     * Stores data in the fragment arguments under the key msg; arguments set this way survive the
     * system recreating the fragment.
     */
    public static Imagination_Screen6 newInstance(String data) {
        Imagination_Screen6 fragment = new Imagination_Screen6();
        Bundle b = new Bundle();
        b.putString("msg", data);
        Log.d("Tutorial Page 1", b.toString());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagination_screen6, container, false);
        // Each new view starts in the play state; length1 is not reset here, so a view rebuilt on
        // the same fragment instance resumes audio from the last saved position.
        first_audio_pressed = true;

        dbhelper = new DatabaseHelper(getActivity());

        textPrev = view.findViewById(R.id.textPrev);
        textNext = view.findViewById(R.id.textNext);
        textView5 = view.findViewById(R.id.textView5);

        // Jumps the pager of the hosting ImaginationMainActivity to page index 5; the cast
        // requires that activity as host.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(5);
            }
        });

        // Jumps the pager forward to page index 7.
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(7);
            }
        });

        textView7 = view.findViewById(R.id.textView7);
        textView2 = view.findViewById(R.id.textView2);


        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView1 = view.findViewById(R.id.textView1);

        textView1.setTypeface(tfBold);
        textView7.setTypeface(tf);
        textView2.setTypeface(tf);

        // The b and i tags become bold and italic spans over the Lato typeface set just above.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Suppose</b> that <i style='font-family:Lato-Italic'>your unconscious</i> mind could do almost anything you can imagine. Now <b>suppose</b> that you were going into trance. <b>Just suppose</b> that <i style='font-family:Lato-Italic'>trance begins to deepen more and more</i>. Then <b>suppose</b> you could simply <i style='font-family:Lato-Italic'>let go</i> of all things that might be holding you back. I <b>suppose</b> that you would <i style='font-family:Lato-Italic'>drift into a pleasant trance automatically</i>.</body></html>"));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Only fills the field; the progress update works from the value read again in
        // setUserVisibleHint.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = view.findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands AddToFlow_Activity this card's template text and color index 5 as extras.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);

                Bundle b = new Bundle();
                b.putString("whichcard", "Suppose __________");
                b.putInt("cardcolor", 5);
                i.putExtras(b);

                startActivity(i);
                // Called right after startActivity so the slide animations replace the default
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });


        imageView4 = view.findViewById(R.id.imageView4);
        // Resolved once per view; a null result means every tap only shows the not-available
        // toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "img_6", "Imagination", 7);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();

                } else {
                    // Remote audio needs a network connection
                    if (audioPath.startsWith("http://cdn.example") && !Utils.isConnected()){
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {

                        // Play or resume path: a fresh player is built on each tap, because the
                        // previous one may be paused, stopped or released.
                        if (first_audio_pressed) {

                            imageView4.setImageResource(R.drawable.page_pause);
                            // Ticks read mp1, so they are cancelled before the old player is
                            // released and replaced.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();

                            try {
                                // Throws IOException for a path that cannot be opened; the catch
                                // below then puts the play icon back.
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Skips a prepare that finished for a player already
                                        // replaced by a later tap, or one the user paused before
                                        // preparation ended, which set first_audio_pressed back to
                                        // true.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Resumes where the last pause or hide left off; length1
                                        // is 0 on a first play or after completion.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));

                                        // Minutes plus zero-padded leftover seconds: 125000 ms
                                        // gives 2 minutes and 125 - 120 = 5 seconds, shown as
                                        // 2:05.
                                        String total_duration_format = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES
                                                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration )));

                                        Log.d("Total Audio length", total_duration_format);

                                        textView5.setText(total_duration_format);
                                        // The ticks start only now, once total_duration holds a
                                        // valid length to subtract from.
                                        updateText();
                                    }
                                });
                                // Returning true marks the error handled, so MediaPlayer does not
                                // go on to call the completion listener; state is reset only if
                                // the failing player is still the current one.
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        if (mp == mp1) {
                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                            imageView4.setImageResource(R.drawable.page_play);
                                            first_audio_pressed = true;
                                        }
                                        return true;
                                    }
                                });
                                // Resetting length1 to 0 makes the next play start from the
                                // beginning instead of the end.
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView4.setImageResource(R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // The failed player is released and cleared so later taps and
                                // lifecycle callbacks skip it; returning before the flag change
                                // keeps the next tap on the play path.
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            // Set after prepareAsync returns; onPrepared is delivered later on
                            // this thread's looper, so it sees false unless another tap came
                            // first.
                            first_audio_pressed = false;
                        } else {
                            if (!first_audio_pressed) {
                                // Pause path: stops the ticks and keeps the position for the next
                                // play tap, which builds a new player and seeks there.
                                imageView4.setImageResource(R.drawable.page_play);
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                if (mp1 != null) {
                                    // Position is saved only while playing; while the player is
                                    // still preparing, length1 keeps its previous value.
                                    if (mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                }

                                first_audio_pressed = true;
                            }
                        }
                    }

                }

            }
        });


        return view;
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the page gains or loses visibility; progress is recorded only
        // if the fragment is also resumed and attached.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            // Read again on each visit because other screens write the same entries.
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Progress counts only when the last recorded card is Icard5, so it advances once, in
            // sequence; revisiting after CARD has moved on changes nothing.
            if (card_number.equals("Icard5")){
                // Adds 0.01 to the stored progress, so a stored 0.05 is written back as about
                // 0.06; the stored text must parse as a float.
                update = (float) ((Float.valueOf(cards_swiped)) + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Icard6");
                editor.apply();

                // apply updates the in-memory preferences at once and writes to disk later, so
                // this read already returns the new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Reached only after a progress step has been recorded.
                AnalyticsApplication.getInstance().updateUserProfile(false);


            }
        }

        else {
            // Hidden or not resumed: stop the label ticks, then release the player, playing or
            // paused.
            Log.d("Imagination 6", "No");
            //and now its invisible (false)
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Ticks are removed before mp1 is nulled, so a pending tick can't read a released
            // player. A playing player saves its position in length1 before it is stopped.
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

    @Override
    public void onDestroyView() {
        // Ticks and player callbacks touch views that are going away, so both stop here;
        // onCreateView resets the play flag when a view is built again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }



    /**
     * Schedules the first tick 100 ms ahead; each tick then posts itself again.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }



    //Code for Updating the Labels
    private Runnable mUpdateTimeTask = new Runnable() {
        // Keeps running until removeCallbacks; it reads mp1, so every path that releases or
        // replaces mp1 removes it first.
        public void run() {
            int current_pos=mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(current_pos));
            // Remaining time in ms: 125000 total with 65500 played leaves 59500, shown as 0:59
            // because seconds are truncated.
            int remaining_pos=total_duration-current_pos;

            String remaining = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_pos),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_pos) - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_pos)));


            Log.d("Remaining Position Audio",remaining);

            textView5.setText(remaining);
            mHandler.postDelayed(this, 100);
        }
    };

}
