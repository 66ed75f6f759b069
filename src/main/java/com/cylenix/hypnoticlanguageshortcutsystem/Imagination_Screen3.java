/*
 * Renders a single ViewPager page inside ImaginationMainActivity: a formatted HTML passage, links
 * to the neighbouring pages, a button that sends this page's card to AddToFlow_Activity, and audio
 * playback with a remaining-time display. The click handler on imageView4 creates a new
 * MediaPlayer for each start and prepares it asynchronously. onPrepared then seeks to the saved
 * length1 and begins the countdown task, which keeps reposting itself through mHandler. The flag
 * first_audio_pressed links the click handler, the player callbacks and setUserVisibleHint: true
 * means idle and ready to start, false means preparing or playing. Showing the page moves a card
 * marker forward in the shared "MyPrefs2" preferences; hiding the page or destroying its view
 * frees the player.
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

public class Imagination_Screen3 extends Fragment{

    TextView textPrev;
    TextView textNext;
    TextView textView1;
    TextView textView2;
    TextView textView7;
    TextView textView5;
    ImageView imageView1;
    ImageView imageView4;
    /**
     * Extra label styled with the regular font; it is only given a typeface here.
     */
    TextView textViewnxt;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    MediaPlayer mp1;
    /**
     * Same preferences file name as Imagination_Screen2, so the card marker written there
     * ("Icard2") is the one this page checks for.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    /**
     * Cached preference values (the count string and the current card marker) and the parsed count
     * being raised.
     */
    String cards_swiped = "";
    String card_number = "";
    float update = 0;
    String audioname1 ="";
    /**
     * Pause (or hide) position in ms; each newly created player seeks to it so audio continues
     * from where it was paused. Zero on first play.
     */
    int length1;
    /**
     * True means the next tap on imageView4 starts playback; false means a player is preparing or
     * playing and the next tap pauses. Set back to true by a pause, completion, an error on the
     * current player, or hiding.
     */
    private boolean first_audio_pressed;
    /**
     * Total length in ms, read in onPrepared and used by the countdown.
     */
    int total_duration;
    DatabaseHelper dbhelper;

    /**
     * Creates the page and puts the text argument into its arguments bundle as "msg".
     */
    public static Imagination_Screen3 newInstance(String text) {

        Imagination_Screen3 f = new Imagination_Screen3();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    /**
     * Inflates the layout and sets up text, fonts and listeners; the play listener closes over
     * audioPath, which is resolved once per view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.imagination_screen3, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        // A new view always begins ready to start audio, whatever state an earlier view of this
        // fragment ended in.
        first_audio_pressed = true;

        textPrev = (TextView)view.findViewById(R.id.textPrev);
        textNext = (TextView)view.findViewById(R.id.textNext);
        // Pager indices are fixed: back goes to item 2 and forward to item 4. The cast requires
        // the host activity to be ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(2);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(4);
            }
        });

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textViewnxt = (TextView)view.findViewById(R.id.textViewnxt);
        textView5 = (TextView)view.findViewById(R.id.textView5);
        Typeface regularfont =  Typeface.createFromAsset( getActivity().getAssets(), "fonts/Lato-Regular.ttf" );
        Typeface bold =  Typeface.createFromAsset( getActivity().getAssets(), "fonts/Lato-Bold.ttf" );
        textView7.setTypeface(regularfont);
        textView2.setTypeface(regularfont);
        textViewnxt.setTypeface(regularfont);
        textView1 = (TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(bold);

        // Html.fromHtml turns the b and i tags into bold and italic spans shown in textView7.
        String data ="<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'>" +
                "<b>What's it like when</b> you <i style='font-family:Lato-Italic'>go into hypnosis</i>? When you think about <b>what it is like " +
                "when</b> <i style='font-family:Lato-Italic'>you are relaxing</i>, your body starts to have the experience. And <b>what is it like " +
                "when</b> <i style='font-family:Lato-Italic'>you are deeply in trance</i>? <b>What does</b> your body <i style='font-family:Lato-Italic'>feel like</i> in " +
                "<i style='font-family:Lato-Italic'>trance</i>? <b>What's it like</b> inside your mind <b>when</b> <i style='font-family:Lato-Italic'>you go into a trance</i>?</body></html>";
        textView7.setText(Html.fromHtml(data));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor =sharedpreferences.edit();
        // Only the count is cached here; the card marker is read when the page becomes visible.
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView)view.findViewById(R.id.imageView1);

        // Starts AddToFlow_Activity carrying this page's card text and colour 2, with slide
        // animations replacing the default transition.
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                Intent intent = new Intent(getActivity(),AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("whichcard","What's it like when __________");
                bundle.putInt("cardcolor",2);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });


        imageView4 = (ImageView)view.findViewById(R.id.imageView4);
        // Audio for this page comes from key "img_3", section "Imagination", index 4. A null
        // result means no audio, and the string's start decides whether a connectivity check is
        // needed.
        final String audioPath = Utils.getAudioPath(getActivity(), "img_3", "Imagination", 4);

        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Remote sources need Utils.isConnected() to return true; local paths skip that
                // check. Both playable branches run the same toggle.
                if(audioPath == null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                }else if (audioPath.startsWith("http://cdn.example")) {
                    if(!Utils.isConnected()){
                        Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    }else{
                        // Starting: cancel pending ticks and release any older player (finished,
                        // paused or still preparing) before creating its replacement, so only one
                        // player exists at a time.
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try {

                                // Only setDataSource here can throw the caught IOException. On
                                // failure the player is freed, the icon reverts and the method
                                // returns with the flag still true.
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Ignores a prepare from a player that a later tap has
                                        // replaced, and one the user paused before it was ready;
                                        // without this check a paused request would start
                                        // sounding.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // length1 is 0 for a fresh track and the saved position
                                        // after a pause or hide, so playback continues from there.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        // Logs the total duration in ms under the "TOTAL" tag.
                                        Log.d("TOTAL",String.valueOf(total_duration));
                                        // Minutes plus zero-padded remaining seconds: 61000 ms is
                                        // 1 minute and 61 - 60 = 1 second, giving "1:01".
                                        String duration = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds((long) total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration)));
                                        textView5.setText(duration);
                                        updateText();
                                    }
                                });
                                // Returning true consumes the error so no completion callback
                                // follows. Only the current player resets the icon, timer and
                                // flag; a stale player's error only shows the toast.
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
                                // On completion the resume point goes back to 0 so the next start
                                // plays from the beginning; the player itself stays until a new
                                // start releases it.
                                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mHandler.removeCallbacks(mUpdateTimeTask);
                                        imageView4.setImageResource(R.drawable.page_play);
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Returns at once; onPrepared starts playback when the player is
                                // ready.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            // Cleared only after a successful setup. onPrepared arrives later
                            // through the main looper, so it sees this value unless a pause tap
                            // changes it first.
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {

                            // Pausing: the position is saved only if the player is actually
                            // playing. A tap during preparation just flips the flag, which
                            // onPrepared then honours.
                            imageView4.setImageResource(R.drawable.page_play);


                            if (mp1 != null && mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }
                            first_audio_pressed = true;

                        }
                    }
                }

                else {
                    // Local or other paths: the same start/pause logic as above, with no network
                    // check.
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
                                    Log.d("TOTAL",String.valueOf(total_duration));
                                    String duration = String.format(Locale.getDefault(), "%d:%02d",
                                            TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                            TimeUnit.MILLISECONDS.toSeconds((long) total_duration) -
                                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration)));
                                    textView5.setText(duration);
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


        return view;
    }
    /**
     * Handler bound to the looper of the thread that constructs the fragment; it drives the
     * countdown ticks.
     */
    private Handler mHandler = new Handler();
    // Shows the remaining playback time, refreshed every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Remaining time is total minus position: 200000 - 15000 = 185000 ms, formatted as
            // "3:05".
            int current_duration = mp1.getCurrentPosition();
            int remaining_time = total_duration - current_duration;


            String duration = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) remaining_time),
                    TimeUnit.MILLISECONDS.toSeconds((long) remaining_time) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining_time)));
            textView5.setText(duration);


            // Posts itself again every 100 ms; the chain ends only when removeCallbacks is called.
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * The visible branch runs only when the page is shown and the fragment is resumed. Any other
     * call, including a visible hint before resume, stops audio through the hide branch.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor =sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");


            // The page counts once, when the stored card is "Icard2"; advancing the marker to
            // "Icard3" keeps later visits from counting again.
            if(card_number.equals("Icard2")) {
                // CARDSWIPED must parse as a float at this point, or Float.valueOf throws
                // NumberFormatException. The compound add narrows back to float: a stored "0.5"
                // becomes 0.51.
                update = Float.valueOf(cards_swiped);
                update += 0.01;
                // Asking for the same file name again returns the same preferences, so the editor
                // obtained above still writes to them.
                sharedpreferences =getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD","Icard3");
                // apply() makes the new values visible in memory immediately, so the read-back
                // below returns the incremented count.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");
                // Notifies the application's user profile, with false, after each counted visit.
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }
        else
        {
            //A fragment in the ViewPager is hidden.
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Cleanup runs only when a player exists. Resetting the icon and flag means the next
            // tap builds a fresh player that resumes at length1.
            if(mp1!=null) {
                // A playing player saves its position in length1 and is stopped; a playing or
                // paused one is then freed, and length1 stays valid for resuming.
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
    /**
     * Schedules the first countdown tick 100 ms out. It is called only from onPrepared, after the
     * start branch has already cleared earlier ticks.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Frees resources once the view goes away. Pending ticks are cancelled before mp1 is set
        // to null, because the tick reads mp1.
        super.onDestroyView();
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
    }
}
