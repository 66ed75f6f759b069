/*
 * Pager page that shows the "you could ..., couldn't you?" example script, plays its narration
 * with one play/pause button, and advances stored progress when reached in order. onCreateView
 * sets up navigation, the add-to-flow button and the audio toggle. Each start creates a new
 * MediaPlayer, prepares it asynchronously and, once prepared, seeks to the saved position and
 * begins a 100 ms remaining-time loop. setUserVisibleHint counts progress only if the stored card
 * marker is Nega2, and on hide it cancels the loop and releases the player. The flag
 * first_audio_pressed, the position length1 and the player mp1 are shared by all these paths.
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

public class Negation_Screen3 extends Fragment
{
    TextView textPrev, textNext, textView5;
    TextView textView1, textView2, textView7, textViewnxt;

    ImageView imageView4;
    ImageView imageView1;
    DatabaseHelper dbhelper;

    /**
     * Active player or null; replaced on every start, released on hide, on a failed setDataSource
     * and in onDestroyView.
     */
    MediaPlayer mp1;
    /**
     * Resume position in ms: stored on pause or hide, cleared to 0 on completion, applied with
     * seekTo when the next player is prepared.
     */
    int length1;
    /**
     * True means the next tap starts playback; false means a player is preparing or playing and
     * the next tap pauses.
     */
    private boolean first_audio_pressed;

    /**
     * Track length in ms from onPrepared, used by the countdown.
     */
    int total_duration;
    String card_number="";
    String cards_swiped="";
    float update=0.0f;

    String audioname1="";

    private Handler mHandler = new Handler();

    /**
     * Same preference file name as the neighbouring pages, so CARD and CARDSWIPED carry across
     * pages.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.negation_screen3, container, false);
        dbhelper = new DatabaseHelper(getActivity());


        // Each freshly created view begins stopped, so the first tap plays.
        first_audio_pressed=true;
        textView5  = (TextView)view.findViewById(R.id.textView5);
        textPrev = (TextView)view.findViewById(R.id.textPrev);
        textNext = (TextView)view.findViewById(R.id.textNext);
        // Both links assume the host is ImaginationMainActivity and jump its pager to items 42 and
        // 44.
        textPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(42);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(44);
            }
        });

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textViewnxt = (TextView)view.findViewById(R.id.textViewnxt);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7.setTypeface(tf);
        textView2.setTypeface(tf);
        textViewnxt.setTypeface(tf);

        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(tf1);

        String inputString = "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You could</b> hear these words whilst <i style='font-family:Lato-Italic'>experiencing</i> <i style='font-family:Lato-Italic'>a pleasant sensation</i>, <b>couldn't you?</b> And <b>you could</b> take that experience and <i style='font-family:Lato-Italic'>deepen it</i> some more, <b>could you not?</b> Now <b>you could</b> <i style='font-family:Lato-Italic'>allow your mind to drift</i>, <b>couldn't you?</b> So <b>you might</b> find yourself <i style='font-family:Lato-Italic'>going into hypnosis automatically</i>, <b>might you not?</b> Because you could let <i style='font-family:Lato-Italic'>your (you're) unconscious</i> mind guide you effortlessly into that state.</body></html>";
        textView7.setText(Html.fromHtml(inputString));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView)view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Launches the add-to-flow screen for this page's sentence template with color
                // code 37 and applies the slide transition.
                Intent p = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard", "You could __________ ,couldn't you?");
                bundle.putInt("cardcolor", 37);
                p.putExtras(bundle);
                startActivity(p);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView)view.findViewById(R.id.imageView4);

        // Looked up once when the view is created; null means no source exists and taps only show
        // a message.
        final String audioPath=Utils.getAudioPath(getActivity(),"negation_3","Negation",44);
        imageView4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                    // Only paths with the remote prefix require connectivity, and it is checked on
                    // each tap rather than once.
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                } else {
                    if (first_audio_pressed == true) {
                        // The pause icon is shown at once, before preparation finishes.
                        imageView4.setImageResource(R.drawable.page_pause);

                        // Stops any queued countdown and frees a previous player, for instance one
                        // paused mid-preparation, so two never run together.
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
                                    // Returns without starting when this player was replaced or
                                    // the user already tapped pause; that player is freed by the
                                    // next start or on hide.
                                    if (mp != mp1 || first_audio_pressed) {
                                        return;
                                    }
                                    // Seeks to the stored position, which is 0 after a completion
                                    // or on the first play.
                                    mp1.seekTo(length1);
                                    mp1.start();
                                    total_duration = mp1.getDuration();
                                    Log.d("TOTAL", String.valueOf(total_duration));
                                    // Length as m:ss: 95000 ms is 1 minute and 95 - 60 = 35
                                    // seconds, giving 1:35.
                                    String s = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                    Log.d("Total Audio length", s);
                                    textView5.setText(s);
                                    updateText();
                                }
                            });
                            mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    // Stale players do not touch the button; returning true means
                                    // the completion listener is not called for this error.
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
                                    // Cleared so the next start plays from the beginning.
                                    length1 = 0;
                                    first_audio_pressed = true;
                                }
                            });
                            mp1.prepareAsync();
                        } catch (IOException e) {
                            // setDataSource threw; the player is dropped and the flag remains
                            // true, letting the next tap retry.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageView4.setImageResource(R.drawable.page_play);
                            return;
                        }
                        // Runs before onPrepared can fire, since preparation completes later
                        // through a callback on the main thread.
                        first_audio_pressed = false;
                    } else if (first_audio_pressed == false) {
                        imageView4.setImageResource(R.drawable.page_play);
                        // While still preparing the player reports not playing, so length1 keeps
                        // its old value and onPrepared later skips the start because of the flag.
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

    public static Negation_Screen3 newInstance(String text)
    {
        // Puts the given text into the arguments under "msg".
        Negation_Screen3 f = new Negation_Screen3();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        Log.d("Negation_Screen3 Page", b.toString());
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible and resumed page counts progress; any other call stops audio instead.
        if(isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number=sharedpreferences.getString("CARD","");
            // Nega2 is written by the previous page, so this fires only when arriving in order,
            // and rewriting it to Nega3 keeps repeat visits from counting.
            if(card_number.equals("Nega2"))
            {
                // Expects CARDSWIPED to hold a number. Example: "0.42" parses, gains 0.01 and is
                // saved as "0.43"; the US symbols keep a dot separator and "#.##" keeps two
                // decimals.
                update=Float.valueOf(cards_swiped);
                update+=0.01;
                Log.d("Update Progress", String.valueOf(update));


                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                DecimalFormat df=new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                // AUDIO and the new marker are saved in the same apply as the progress value.
                editor.putString("AUDIO","no");
                editor.putString("CARD","Nega3");
                editor.apply();

                // apply changes the in-memory map immediately, so this returns the value just
                // written.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);

            }

        }
        else
        {
            Log.d("Negation_Screen3", "No");
            // The countdown runnable is cancelled before touching the player so it cannot keep
            // firing every 100 ms. The player is released, after saving its position if it plays.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Resetting icon and flag makes the next tap create a player that resumes at
                // length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    public void updateText()
    {
        // Posts the first tick 100 ms ahead; later ticks are posted by the runnable itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        // Remaining time is duration minus position: 200000 - 140000 = 60000 ms shows "1:00". It
        // reschedules itself every 100 ms until the page is hidden or playback ends.
        public void run() {
            // mp1 is read with no null check, so the task is always removed before mp1 is released
            // or set to null.
            long currentDuration = mp1.getCurrentPosition();
            int diff=total_duration-(int)currentDuration;


            String ss= String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes((long)diff),TimeUnit.MILLISECONDS.toSeconds((long)diff) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long)diff)));

            textView5.setText(ss);
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onDestroyView() {
        // Removing the task first keeps it from reading a freed player; the position is not kept
        // on this path.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
