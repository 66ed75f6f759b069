/*
 * Presents the next card in the same pager sequence: styled pattern text, links to neighbouring
 * pages, a button that sends the card's template to AddToFlow_Activity, and audio with a live
 * time-left display. The click handler on imageView4 toggles between starting a new MediaPlayer
 * and pausing it, while the prepared, error and completion callbacks and the repeating
 * mUpdateTimeTask all read and write the same fields. The progress value in "MyPrefs2" is raised
 * by 0.01 on a resumed visit when the card marker reads "Pseudo6", and the marker then moves to
 * "Pseudo7". Leaving the page or destroying its view cancels the countdown before the player is
 * released.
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

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Pseudo_Screen7 extends Fragment {


    TextView textPrev, textNext, textViewnxt;
    TextView textView1, textView5;
    ImageView imageView1, imageView4;
    TextView textView7, textView2;
    /**
     * Resume offset in milliseconds for the next play; written on pause and on hide, cleared on
     * completion.
     */
    int length1;

    String card_number = "", cards_swiped = "";
    /**
     * Result of the last progress increment, kept as a float before formatting.
     */
    float update = 0;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Same preferences file as Pseudo_Screen6, so the CARD and CARDSWIPED keys pass from one card
     * to the next.
     */
    public static final String MyPREFERENCES = "MyPrefs2";


    private Handler mHandler = new Handler();

    MediaPlayer mp1;
    String audioname1 = "";
    /**
     * Acts as the toggle: true means the next tap plays, false means it pauses.
     */
    private boolean first_audio_pressed;
    /**
     * Milliseconds, taken from the prepared player; the countdown subtracts the current position
     * from it.
     */
    int total_duration;
    DatabaseHelper dbhelper;

    /**
     * Creates the page and stores the given text in its arguments under "msg".
     */
    public static Pseudo_Screen7 newInstance(String text) {

        Pseudo_Screen7 f = new Pseudo_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Pseudo_Screen7 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pseudo_screen7, container,
                false);

        dbhelper = new DatabaseHelper(getActivity());

        // Reset for each view, since a recreated view has no player and must start in the play
        // state.
        first_audio_pressed = true;

        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);

        textPrev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity obj = (ImaginationMainActivity) getActivity();
                // Absolute pager indices; 38 and 40 bracket this card, which Pseudo_Screen6
                // reaches through index 39.
                obj.pager.setCurrentItem(38);
            }
        });

        textNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                ImaginationMainActivity obj = (ImaginationMainActivity) getActivity();
                obj.pager.setCurrentItem(40);


            }
        });

        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);


        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");


        textView7.setTypeface(font);
        textView2.setTypeface(font);
        textViewnxt.setTypeface(font);

        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(font_bold);

        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; " +
                "font-family:Lato-Regular'>You have been studying these language patterns for " +
                "some time now, <b>which means that</b> <i style='font-family:Lato-Italic'>you are " +
                "learning</i> something of tremendous value. The fact that you are reading this " +
                "right now " +
                "<b>means that</b> <i style='font-family:Lato-Italic'>you are</i> learning at " +
                "the <i style='font-family:Lato-Italic'>unconscious</i> level, " +
                "<b>and that means</b> you are <i style='font-family:Lato-Italic'>absorbing " +
                "hypnotic</i> patterns at a vastly accelerated rate...<b>which means that</b> " +
                "<i style='font-family:Lato-Italic'>you're becoming a great hypnotist NOW</i>!" +


                "</body></html>"));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // Editor and value are kept in fields; setUserVisibleHint reads both again before using
        // them.
        editor            = sharedpreferences.edit();
        cards_swiped      = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent1 = new Intent(getActivity(),
                         AddToFlow_Activity.class);
                Bundle extra1 = new Bundle();
                extra1.putString("whichcard",
                        "__________ which means __________ ");
                // Colour code 34 travels with the template text to AddToFlow_Activity.
                extra1.putInt("cardcolor", 34);
                intent1.putExtras(extra1);
                startActivity(intent1);

                getActivity().overridePendingTransition(R.anim.slide_left_out,
                        R.anim.slide_right_in);
            }

        });

        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);

        // --------Check if audio paths or not -----------//

        final String audioPath = Utils.getAudioPath(getActivity(),"logic_7","Pseudo Logic",40);

        //------------Audio button ----------//
        imageView4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }

                //if the audio is downloaded from online then check if connected to internet, else no audio
                if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Cancels a countdown left running by a paused earlier play, since pausing
                    // does not remove it.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (mp1 != null) {
                        // The paused player from a previous play is freed here; length1 carries
                        // its position over to the new one.
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Returns for stale players and after a pause tap that came before
                                // preparation ended; that prepared player is then freed only on
                                // the next play, a hide or view destruction.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Seeks to the position saved on the last pause, so playback resumes there
                                // in the new player. Zero until a pause or hide has happened.
                                mp1.seekTo(length1);

                                mp1.start();
                                // Read after start so the duration is known; e.g. 61000 ms gives 1
                                // minute and 61 - 60 = 1 second, shown as "1:01".
                                total_duration = mp1.getDuration();

                                Log.d("TOTAL", String.valueOf(total_duration));
                                String hms = String.format(
                                        Locale.getDefault(),
                                        "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration)
                                                - TimeUnit.MINUTES
                                                .toSeconds(TimeUnit.MILLISECONDS
                                                        .toMinutes(total_duration)));
                                Log.d("Total Audio length", hms);

                                textView5.setText(hms);

                                // Schedules the first countdown tick 100 ms later; the task then
                                // reposts itself.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the UI; an error from a replaced
                                // player just shows the toast.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true consumes the error, so onCompletion is not also
                                // called.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Clears the resume point so the next tap plays from the start.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Prepares off the UI thread; onPrepared then starts playback.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // The failed player is freed and dropped and the icon goes back to play;
                        // first_audio_pressed stays true because the return skips the assignment
                        // below.
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }

                    // Set after prepareAsync; the prepared callback arrives later on the main
                    // thread and needs this false to start.
                    first_audio_pressed = false;

                } else if (first_audio_pressed == false) {
                    imageView4.setImageResource(R.drawable.page_play);

                    // While the player is still preparing, isPlaying is false, so length1 keeps
                    // its earlier value.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();

                    }

                    first_audio_pressed = true;

                }

            }

        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The else branch also runs for a visible hint that arrives before the fragment is
        // resumed, stopping any player.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number  = sharedpreferences.getString("CARD", "");

            // Counts the card once, only when the previous page wrote "Pseudo6"; the marker then
            // moves to "Pseudo7", so later visits skip this block.
            if(card_number.equals("Pseudo6")){
                // CARDSWIPED must hold a number here; the stored string is parsed as a float and
                // widened to double.
                double current_value = Float.valueOf(cards_swiped);
                // For example, "0.38" becomes 0.39f, and DecimalFormat "#.##" with US symbols
                // writes "0.39", keeping a dot separator for the next parse.
                update = (float) (current_value + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD", "Pseudo7");
                // apply writes to disk in the background but updates the in-memory values at once,
                // so the read below sees the new value.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        } else {
            Log.d("Pseudo_Screen7", "No");

            // Stops the countdown first so it cannot call getCurrentPosition on the player freed
            // below.
            mHandler.removeCallbacks(mUpdateTimeTask);

            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // Saves the position before stop, since the player is released right after and
                    // can no longer report it.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Puts the button back in its play state so a later tap on this page builds a new
                // player.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Reposts itself every 100 ms and shows total minus current position, e.g. 61000 ms left shows
     * "1:01". Pausing does not cancel it; hiding the page, a new play, the end of playback or
     * destroying the view does.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // mp1 is non-null whenever this runs, because every path that releases it removes this
            // task first.
            int current_position = mp1.getCurrentPosition();

            int remaining_value = total_duration - current_position;
            String hms1 = String.format(
                    "%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_value),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_value)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes(remaining_value)));
            textView5.setText(hms1);

            mHandler.postDelayed(this, 100);

        }
    };

    @Override
    public void onDestroyView() {
        // Removing the task before releasing keeps a pending tick from touching a freed player;
        // nulling mp1 makes a later hide skip the release.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
