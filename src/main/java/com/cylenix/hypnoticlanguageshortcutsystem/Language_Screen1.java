/*
 * One card page of a pager: it shows fixed hypnotic-language text, links to the neighbouring
 * pages, opens an add-to-flow screen for its card, and plays one audio track with a remaining-time
 * countdown. The audio toggle works like the one in Language_MainScreen: first_audio_pressed,
 * length1, mp1 and total_duration are shared by the click handler, the player callbacks,
 * mUpdateTimeTask and the lifecycle methods. When the page becomes visible, setUserVisibleHint
 * credits progress once if the stored CARD key calls for it, writes the new CARDSWIPED total, and
 * opens a separate screen when progress is exactly 50 percent. Hiding the page or destroying its
 * view stops the countdown and frees the player.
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

public class Language_Screen1 extends Fragment {
    TextView textView1,textView7,textView2,textView5;

    /**
     * Last value of the CARD preference, read on each visible pass; it decides whether this page
     * credits progress.
     */
    String card_number = "";
    /**
     * CARDSWIPED as stored text, such as 0.49; read in onCreateView and again on each visible
     * pass.
     */
    String cards_swiped="";
    int percentage;
    /**
     * Progress as a float; with max at 1, an update of 1.0 is 100 percent.
     */
    float update = 0;
    float max = 1;
    String audioname1 = "";

    TextView textPrev, textNext;

    ImageView imageView1,imageView4;
    /**
     * True when the next tap on imageView4 starts playback and false when it pauses; completion,
     * error and hiding reset it to true.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    /**
     * Resume position in milliseconds, saved on pause or hide and reset to 0 on completion.
     */
    int length1;

    /**
     * Current player, or null before the first start and after hiding or view destruction.
     */
    MediaPlayer mp1;

    SharedPreferences sharedpreferences;
    /**
     * Same preference file as Language_MainScreen, so progress written here is what that screen
     * shows.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * Track length in milliseconds once prepared; the countdown subtracts the current position
     * from it.
     */
    int total_duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout containing a title and body text.
        final View v = inflater.inflate(R.layout.language_screen1, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        // Navigation arrows
        textPrev = (TextView) v.findViewById(R.id.textPrev);
        textNext = (TextView) v.findViewById(R.id.textNext);
        textView5 = (TextView) v.findViewById(R.id.textView5);
        // Previous goes to pager page 57 and next to page 59.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(57);

            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(59);

            }
        });

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7 = (TextView) v.findViewById(R.id.textView7);
        textView2 = (TextView) v.findViewById(R.id.textView2);
        textView1 = (TextView) v.findViewById(R.id.textView1);
        textView1.setTypeface(tf1);


        textView7.setTypeface(tf);
        textView2.setTypeface(tf);
        // Html.fromHtml turns the b and i tags into bold and italic spans; the empty string only
        // starts the concatenation.
        textView7.setText(Html.fromHtml("" +
                "<html>" +
                "<body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" +
                "<b>Maybe</b> <i>you will</i> <i style='font-family:Lato-Italic'>go into an instant trance</i> <i>now, or</i> <b>maybe you will</b> <i style='font-family:Lato-Italic'>drift a while</i> first. " +
                "<b>Maybe</b> <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind will remind you of " +
                "<i style='font-family:Lato-Italic'>pleasant memories</i> from the past, " +
                "<i>or</i> <b>maybe</b> you'll just sit there and <i style='font-family:Lato-Italic'>feel comfortable</i> without really knowing why. " +
                "And <i>you really should know that</i> <b>maybe</b> you will <i style='font-family:Lato-Italic'>experience hypnosis</i> in a totally different way today." +
                "</body>" +
                "</html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Read here, but setUserVisibleHint reads it again before using it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        // ADD CARD
        imageView1 = (ImageView) v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tells AddToFlow_Activity which card to add: the card text goes under whichcard
                // and a colour code under cardcolor.
                Intent show = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard","Maybe __________");
                b.putInt("cardcolor",49);
                show.putExtras(b);
                startActivity(show);
                // The slide animations replace the default transition for the started activity.
                getActivity().overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
            }
        });


        //AUDIO
        imageView4 = (ImageView) v.findViewById(R.id.imageView4);
        // Resolved once per view. A null path means no audio, and the remote prefix marks a path
        // that needs a connection.
        final String audioPath = Utils.getAudioPath(getActivity(),"others_1","Others", 58);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();

                }else if(audioPath.startsWith("http://audio-cdn.example")){
                    // A remote path with no connection only shows a toast; local paths skip this
                    // check in the else branch.
                    if(!Utils.isConnected()){
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    }else {
                        // Same toggle as the main screen: a new player each start, seeking to
                        // length1 saved at the last pause or hide.
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            // Releases any earlier player, paused or still preparing, so only one
                            // exists; the new one resumes from length1.
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try {
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Ignores a player replaced by a later tap, or one whose
                                        // start was cancelled by a pause tap while it prepared.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));

                                        // Minutes and leftover seconds: 59000 ms gives 0 minutes
                                        // and 59 seconds, shown as 0:59.
                                        String dur = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                        );
                                        Log.d("Total Audio length", dur);
                                        textView5.setText(dur);

                                        updateText();
                                    }
                                });
                                // Returning true marks the error handled, so the completion
                                // listener is not also called; only the current player resets the
                                // toggle.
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
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView4.setImageResource(R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // onPrepared runs later, after first_audio_pressed has become
                                // false below, which is the state its guard needs.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                // setDataSource failed: the player is dropped and the early return
                                // leaves first_audio_pressed true for a retry.
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_play);

                            // A player still preparing is not playing, so no position is saved,
                            // and the flag flip makes onPrepared skip the start.
                            if (mp1 != null && mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }

                            first_audio_pressed = true;
                        }
                    }
                }else{
                    // Local path: the same toggle as the remote branch, with no connection check.
                    if (first_audio_pressed) {
                        imageView4.setImageResource(R.drawable.page_pause);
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
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration = mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));

                                    String dur = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                    );
                                    Log.d("Total Audio length", dur);
                                    textView5.setText(dur);

                                    updateText();
                                }
                            });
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
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        first_audio_pressed = false;
                    } else if (!first_audio_pressed) {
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
     * The countdown is posted and removed only through this handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Countdown for textView5, reposted every 100 ms until its callbacks are removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Example: total_duration 90000 and position 30500 leave 59500 ms, which is 0 minutes
            // and 59 seconds, shown as 0:59.
            int audio_started = mp1.getCurrentPosition();
            int remaining_duration = total_duration - audio_started;
            String dur = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_duration),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_duration))
            );

            textView5.setText(dur);
            // Reposts until removeCallbacks is called by a new start, an error, completion, hiding
            // the page or destroying the view.
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * Creates the page and stores the given text in its arguments under msg.
     */
    public static Language_Screen1 newInstance(String text) {
        Language_Screen1 f = new Language_Screen1();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Language_Screen1",b.toString());
        f.setArguments(b);

        return f;
    }

    /**
     * Called as the pager changes pages. Visible and resumed credits progress and checks the 50
     * percent mark; any other call stops audio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isResumed() is true only while the fragment is attached and resumed, so getActivity()
        // has a host in this branch.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Credit is given only when CARD equals Ass7. CARD is then set to lang1, so later
            // visits add nothing until CARD is set back.
            if(card_number.equals("Ass7") ) {
                update = Float.valueOf(cards_swiped);
                // Adds one hundredth, so 0.49 becomes 0.5; += narrows the double sum back to
                // float. An empty CARDSWIPED cannot be parsed here.
                update += 0.01;
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);


                // US symbols force a '.' decimal point so Float.valueOf can parse the text back.
                // #.## keeps at most two decimals and drops trailing zeros, so 0.5 is stored as
                // 0.5.
                DecimalFormat x = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", x.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "lang1");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the read just below already sees the new value.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
            // Runs on every visible pass, credited or not. An empty CARDSWIPED is no progress yet.
            update = cards_swiped.isEmpty() ? 0 : Float.valueOf(cards_swiped);
            // Unlike Language_MainScreen, no bonuses are added here, so this is CARDSWIPED times
            // 100, truncated: 0.5 gives 50.
            percentage = (int) ((update / max) * 100);

            // An exact match, so the screen opens on each visible pass while stored progress
            // truncates to 50, such as 0.5 credited from 0.49, but not at 0.51.
            if (percentage == 50) {
                Intent show = new Intent(getActivity(), FiftyReached_Activity.class);
                startActivity(show);
            }
        }
        else {
            Log.d("Language_Screen1", "No");
            // Leaving the page stops the countdown and releases the player, playing or paused. A
            // playing one first saves its position in length1.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null){
                if(mp1.isPlaying()){
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Shows play again and sets the flag, so the next tap builds a new player that
                // resumes from length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Starts the countdown 100 ms after playback begins; onPrepared calls it each time a player
     * starts.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask,100);
    }

    @Override
    public void onDestroyView() {
        // Removing the countdown before releasing the player keeps the task from reading a
        // released player; length1 stays in the fragment.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
