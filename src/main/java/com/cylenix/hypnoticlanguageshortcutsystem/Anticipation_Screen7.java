/*
 * Shows one text card in a paged flow. It has buttons to step the pager back and forward, a button
 * that opens AddToFlow_Activity for this card, and a play/pause button for the card's audio. The
 * audio button toggles on first_audio_pressed: a play tap builds a fresh MediaPlayer, which
 * prepares asynchronously, seeks to length1 and starts, and then mUpdateTimeTask refreshes a
 * remaining-time label every 100 ms. When the page is shown while CARD holds "ant6", it adds 0.01
 * to the CARDSWIPED progress in MyPrefs2 and sets CARD to "ant7". When the page is hidden, it
 * saves the playback position and releases the player.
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

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Anticipation_Screen7 extends Fragment {
    DatabaseHelper dbhelper;
    SharedPreferences sharedpreferences;
    /**
     * Same file name as the "MyPrefs2" literals below and as AppPreferences.APP_SHARED_PREFS_2, so
     * all of these reads and writes go to one store.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    TextView textPrev, textNext,textView1, textView2, textView5, textView7;
    ImageView imageView1, imageView4;
    /**
     * Copies of the CARD and CARDSWIPED keys from MyPrefs2. CARDSWIPED holds progress as a decimal
     * string such as "0.45".
     */
    String card_number = "";
    String cards_swiped = "";
    /**
     * New progress value computed in setUserVisibleHint before it is formatted and stored.
     */
    float update = 0;

    /**
     * The current player. It is null before the first play, after a failed setDataSource, after
     * the page is hidden and after the view is destroyed. Each play tap replaces it, so the
     * callbacks compare their player with mp1 to ignore a replaced one.
     */
    MediaPlayer mp1;
    String audioname1 = "";
    /**
     * Playback position in milliseconds where the next play resumes. It is set on pause or hide
     * while playing, and reset to 0 when the clip ends.
     */
    int length1;
    /**
     * True when the next tap on the audio button should play; false while a clip is preparing or
     * playing.
     */
    private boolean first_audio_pressed;
    /**
     * Clip length in milliseconds, read once the player is prepared; the countdown subtracts the
     * current position from it.
     */
    int total_duration;
    /**
     * Runs the countdown task. Every stop path halts the countdown by calling removeCallbacks on
     * this handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Inflates the card layout, wires the navigation, flow and audio buttons, and reads the stored
     * progress. No player is built here; the first play tap builds it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.anticipation_screen7, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // The page starts in play mode, so the first tap plays.
        first_audio_pressed = true;
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        // The pager is reached through the host activity, so this fragment must be hosted by
        // ImaginationMainActivity or the cast throws ClassCastException.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(71);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(73);
            }
        });

        // The regular face goes on the body and subtitle, and the bold face on the title.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(tf1);
        textView7.setTypeface(tf);
        textView2.setTypeface(tf);
        // Html.fromHtml renders the card's script, turning the <i> and <b> tags into italic and
        // bold spans.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><i>I know you want to</i> <i style='font-family:Lato-Italic'>go into a trance</i>, but <b>not yet</b>. First you'll have to <i>allow</i> <i style='font-family:Lato-Italic'>your eyes</i> to <i style='font-family:Lato-Italic'>get heavy</i>. Then <i>you can</i> <i style='font-family:Lato-Italic'>close your eyes</i>, but <b>not yet!</b> You see, <i style='font-family:Lato-Italic'>you are</i> <b>not yet</b> <i style='font-family:Lato-Italic'>ready</i> to <i style='font-family:Lato-Italic'>go deeply into hypnosis</i>. So <i>you can feel</i> <i style='font-family:Lato-Italic'>your eyelids getting heavier</i>, <i>and you can</i> desire to <i style='font-family:Lato-Italic'>go into hypnosis</i>, but <b>not yet....<i>NOW!</i></b></body></html>"));

        sharedpreferences = getActivity().getSharedPreferences("MyPrefs2", getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Read here only to fill the field; setUserVisibleHint reads it again before using it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the flow screen for this card, passing its label and a colour code as
                // extras; the slide animations replace the default transition.
                Intent in = new Intent(getActivity(),AddToFlow_Activity.class);
                Bundle b=new Bundle();
                b.putString("whichcard","Not yet __________");
                b.putInt("cardcolor",62);
                in.putExtras(b);
                startActivity(in);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });

        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
        // Resolved once per view creation. A null path means this card has no audio, and every tap
        // then only shows a toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_15", "Others", 72);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {

                if(audioPath==null){

                                                                // No player is created, so the button stays in play
                                                                // mode.
                                                                Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }else {

                                // Remote audio needs a connection
                                if(audioPath.startsWith("http://media.example")&&!Utils.isConnected()){

                                                                            // A remote path is refused without a connection
                                                                            // before any player is built, so nothing changes
                                                                            // state.
                                                                            Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                                }else{


                                                                                            // Play branch. The old player is released and a new
                                                                                            // one is built each time, so resuming depends on
                                                                                            // length1, not on the old player's state.
                                                                                            if (first_audio_pressed){

                                                                                                                                        imageView4.setImageResource(R.drawable.page_pause);

                                                                                                                                        // Stops a countdown still posted from an earlier
                                                                                                                                        // pause, because that task would otherwise read a
                                                                                                                                        // player that is about to be released.
                                                                                                                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                                                                                                                        if (mp1 != null) {
                                                                                                                                            mp1.release();
                                                                                                                                        }
                                                                                                                                        mp1 = new MediaPlayer();
                                                                                                                                        try {

                                                                                                                                                                    // Throws IOException for a source it cannot open;
                                                                                                                                                                    // the catch below handles that.
                                                                                                                                                                    mp1.setDataSource(audioPath);
                                                                                                                                                                    mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                                                                                                                                        @Override
                                                                                                                                                                        public void onPrepared(MediaPlayer mp) {
                                                                                                                                                                            // Skips starting when a newer player has replaced
                                                                                                                                                                            // this one, or when the user tapped pause while it
                                                                                                                                                                            // was still preparing. In the second case the
                                                                                                                                                                            // prepared player stays idle until the next play tap
                                                                                                                                                                            // releases it.
                                                                                                                                                                            if (mp != mp1 || first_audio_pressed) {
                                                                                                                                                                                return;
                                                                                                                                                                            }
                                                                                                                                                                            // Resumes from the position saved on the last pause or hide.
                                                                                                                                                                            mp1.seekTo(length1);

                                                                                                                                                                            mp1.start();

                                                                                                                                                                            // The duration is read only here because it is valid
                                                                                                                                                                            // only once the player is prepared.
                                                                                                                                                                            total_duration = mp1.getDuration();

                                                                                                                                                                            Log.d("TOTAL", String.valueOf(total_duration));

                                                                                                                                                                            // Minutes, then the leftover seconds padded to two
                                                                                                                                                                            // digits: 125000 ms gives 2 minutes and 125 − 120 =
                                                                                                                                                                            // 5 seconds, shown as 2:05.
                                                                                                                                                                            String hms2 = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));

                                                                                                                                                                            Log.d("Total Audio length",hms2);

                                                                                                                                                                            // Shows the full length first; the countdown
                                                                                                                                                                            // overwrites it with the remaining time 100 ms
                                                                                                                                                                            // later.
                                                                                                                                                                            textView5.setText(hms2);
                                                                                                                                                                            updateText();
                                                                                                                                                                        }
                                                                                                                                                                    });
                                                                                                                                                                    // Returning true marks the error as handled, so the
                                                                                                                                                                    // completion listener is not called afterwards. Only
                                                                                                                                                                    // an error from the current player resets the
                                                                                                                                                                    // button, so an error from a replaced player leaves
                                                                                                                                                                    // the newer player's state alone.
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
                                                                                                                                                                    // Clip finished: the countdown stops, and length1
                                                                                                                                                                    // goes back to 0 so the next play starts from the
                                                                                                                                                                    // beginning. The finished player is kept until the
                                                                                                                                                                    // next play tap or hide releases it.
                                                                                                                                                                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                                                                                                                                        @Override
                                                                                                                                                                        public void onCompletion(MediaPlayer mp) {
                                                                                                                                                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                                                                                                                                                            imageView4.setImageResource(R.drawable.page_play);
                                                                                                                                                                            length1 = 0;
                                                                                                                                                                            first_audio_pressed = true;
                                                                                                                                                                        }
                                                                                                                                                                    });
                                                                                                                                                                    // Prepares in the background; playback begins in
                                                                                                                                                                    // onPrepared, not here.
                                                                                                                                                                    mp1.prepareAsync();

                                                                                                                                        } catch (IOException e) {

                                                                                                                                                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                                                                                                                                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                                                                                                                                                    // The half-built player is dropped, and the return
                                                                                                                                                                    // skips the flag change below, so
                                                                                                                                                                    // first_audio_pressed stays true and the button
                                                                                                                                                                    // stays in play mode.
                                                                                                                                                                    mp1.release();
                                                                                                                                                                    mp1 = null;
                                                                                                                                                                    imageView4.setImageResource(R.drawable.page_play);
                                                                                                                                                                    return;}

                                                                                                            // Reached only once prepareAsync has been called.
                                                                                                            // From here on a tap pauses, even while the clip is
                                                                                                            // still preparing.
                                                                                                            first_audio_pressed = false;


                                                                                            } else if (!first_audio_pressed) {
                                                                                                                                        // Pause branch. The countdown task is not removed
                                                                                                                                        // here, so it keeps re-posting and showing the same
                                                                                                                                        // remaining time until the next play, completion,
                                                                                                                                        // error, hide or view destruction removes it.
                                                                                                                                        imageView4.setImageResource(R.drawable.page_play);

                                                                                                                                        // The position is saved only while the clip is
                                                                                                                                        // playing, not while it still prepares.
                                                                                                                                        if (mp1 != null && mp1.isPlaying()) {
                                                                                                                                                                    mp1.pause();
                                                                                                                                                                    // Read after pause, so the next play's seekTo lands
                                                                                                                                                                    // where playback stopped.
                                                                                                                                                                    length1 = mp1.getCurrentPosition();
                                                                                                                                        }

                                                                                                            // Set even when nothing was playing, so the
                                                                                                            // onPrepared guard leaves a still-preparing player
                                                                                                            // unstarted.
                                                                                                            first_audio_pressed = true;

                                                                                            }
                                }
                }
            }
        });
        return rootView;

    }


    /**
     * Stores msg in the arguments bundle and logs it; nothing in this class reads it back.
     */
    public static Anticipation_Screen7 newInstance(String msg) {
        Anticipation_Screen7 fragment = new Anticipation_Screen7();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        Log.d("Anticipation_Screen7", args.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Counts the card only when the page is shown to a resumed fragment. Every other call
        // takes the else branch and releases the player, including one that is visible but not
        // resumed.
        if (isVisibleToUser && isResumed()) {
            Log.d("Anticipation_Screen7", "YES");
            sharedpreferences = getActivity().getSharedPreferences("MyPrefs2", getActivity().MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // Counts only when CARD holds "ant6". The block then sets it to "ant7", so showing the
            // page again adds nothing unless CARD is set back to "ant6" elsewhere.
            if (card_number.equals("ant6")) {

                // Float.valueOf parses the stored string, and an empty CARDSWIPED makes it throw
                // NumberFormatException. The 0.01 is added in double and cast back to float, so
                // "0.45" gives about 0.46.
                update =(float) (Float.valueOf(cards_swiped) + 0.01);

                sharedpreferences = getActivity().getSharedPreferences("MyPrefs2", getActivity().MODE_PRIVATE);
                // Locale.US symbols force a dot as the decimal separator, so Float.valueOf can
                // parse the value next time. "#.##" keeps at most two decimals and drops trailing
                // zeros, so 0.46000001 is stored as "0.46" and 0.5 as "0.5".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                // Nothing in this class reads AUDIO; it is written to the same store as the
                // progress.
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "ant7");

                // apply updates the in-memory store at once and writes to disk in the background,
                // so the read two lines below already sees the new value.
                editor.apply();

                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Runs only on the branch that changed the stored progress.
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        } else {
            Log.d("Anticipation_Screen7", "No");
            // Leaving the page stops the countdown first, because the task reads mp1 and mp1
            // becomes null just below. A playing player saves its position first; a playing,
            // paused or finished player is released.
            mHandler.removeCallbacks(mUpdateTimeTask);

                                        if (mp1 != null) {
                                                                    if (mp1.isPlaying()) {
                                                                        length1 = mp1.getCurrentPosition();
                                                                        mp1.stop();
                                                                    }
                                                                    // A paused or finished player is released without
                                                                    // stop; the next play tap builds a fresh one that
                                                                    // resumes from length1.
                                                                    mp1.release();
                                                                    mp1 = null;
                                                                    imageView4.setImageResource(R.drawable.page_play);
                                                                    // Matches the play icon set just above, so the next
                                                                    // tap plays. When mp1 is already null, neither the
                                                                    // icon nor the flag is touched.
                                                                    first_audio_pressed = true;
                                        }
        }
    }

    /**
     * Stops the countdown before releasing the player, so a posted task never reads the null mp1
     * or a view that is gone. length1 is kept in the field, so a recreated view resumes from it
     * while this fragment instance lives.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * The first countdown tick comes 100 ms after playback starts; each tick then schedules the
     * next.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    // Shows the remaining playback time
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reads mp1 directly. Each path in this class that sets mp1 to null removes this task
        // first, so a posted run always finds a player.
        public void run() {

            long start = mp1.getCurrentPosition();

            // Remaining time: 125000 − 30000 = 95000 ms, shown as 1:35.
            long millis = total_duration - start;

            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

            textView5.setText(hms);

            // Re-posts itself, so the task runs about every 100 ms until removeCallbacks is
            // called.
            mHandler.postDelayed(this, 100);
        }
    };

}
