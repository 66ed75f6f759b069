/*
 * Shows one page of the activity's pager: styled example text in textView7, two buttons that jump
 * the pager, a button that opens AddToFlow_Activity with this page's phrase template, and a
 * play/pause button for the page's audio. The play button toggles on first_audio_pressed. A start
 * builds a fresh MediaPlayer and prepares it asynchronously. Once prepared, it seeks to length1
 * and starts a 100 ms ticker that shows the remaining time in textView5. Pausing stops playback,
 * while hiding the page or destroying the view stops the ticker and releases the player. When the
 * page is shown after the stored marker reads "lang5", the shared progress in MyPrefs2 grows by
 * 0.01 and the marker becomes "lang6".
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

public class Language_Screen6 extends Fragment{

    TextView textNext,textView5, textPrev;
    TextView textView7,textView2,textView1;
    DatabaseHelper dbhelper;
    ImageView imageView4,imageView1;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2" ;
    String card_number = "";
    String cards_swiped = "";
    float update = 0;
    /**
     * True when the next press of imageView4 starts playback, and false while a start is pending
     * or playing, so that the next press pauses. Pause, completion, error of the current player
     * and hiding all set it back to true.
     */
    private boolean first_audio_pressed;
    /**
     * Length of the current audio in ms, read in onPrepared; the ticker subtracts the playback
     * position from it.
     */
    int total_duration;
    String audioname1 = "";
    /**
     * Playback position in ms, saved on pause or hide. The next start seeks here, so audio resumes
     * instead of restarting.
     */
    int length1;
    /**
     * The one player this page holds. Each start replaces it, and it is set to null after release;
     * the listeners compare against it to ignore callbacks from an older player.
     */
    MediaPlayer mp1;
    /**
     * Bound to the looper of the thread that constructs the fragment; it posts and removes
     * mUpdateTimeTask.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.language_screen6, container, false);

        dbhelper =  new DatabaseHelper(getActivity());

        // Each new view starts in the play state, so the first press starts audio.
        first_audio_pressed = true;

        //Top views
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);


        // Jumps the pager to a fixed index; the cast needs ImaginationMainActivity as the host
        // activity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(62);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(64);
            }
        });

        //Typefaces

        Typeface typeFace1 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface typeFace2 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);

        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(typeFace2);
        textView7.setTypeface(typeFace1);
        textView2.setTypeface(typeFace1);

        // Html.fromHtml turns the b and i tags into bold and italic spans in textView7.
        textView7.setText(Html.fromHtml(
                "<html>"
                        + "<body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I'm not sure</b> how you will <i style='font-family:Lato-Italic'>go into a trance now</i>. <i>Because</i> <b>I am not sure</b> if <i style='font-family:Lato-Italic'>one of your arms</i> will <i style='font-family:Lato-Italic'>lift</i> <i>the more</i> you <i style='font-family:Lato-Italic'>focus your attention</i> on your breathing. <i>And</i> <b>I'm not sure</b> <i>how you will know</i> that the <i style='font-family:Lato-Italic'>hypnosis is deepening</i>. <i>Perhaps you may notice</i> <i style='font-family:Lato-Italic'>that hand twitching</i> as <i>you</i> <i style='font-family:Lato-Italic'>breathe in</i>, <i>and</i> <b>I am not sure</b> how you'll <i style='font-family:Lato-Italic'>experience that now</i>.</body>"
                        + "</html>"));


        // MyPrefs2 is also used by Language_Screen7; setUserVisibleHint reads it again each time
        // the page is shown.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED","");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        // Opens AddToFlow_Activity with this page's phrase template under whichcard and a fixed
        // code under cardcolor, with a slide transition.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "I'm not sure __________");
                b.putInt("cardcolor", 54);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        //Audio

        imageView4 = (ImageView)rootView.findViewById(R.id.imageView4);
        String audioName = "others_6";
        // Resolved once per view and captured by the click handler, so a null result makes every
        // press show the unavailable toast.
        final String audioPath = Utils.getAudioPath(getActivity(),audioName,"Others",63);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Paths under this http prefix are refused while Utils.isConnected() reports no
                // connection; any other path is tried as given.
                if (audioPath.startsWith("http://media-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(first_audio_pressed)
                {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // The ticker reads mp1's position, so it is stopped before the old player goes
                    // away.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // A press while a player still exists (a stale one that is still preparing)
                    // discards it; resuming depends on length1, not on the old player.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a callback from a replaced player, and one that arrives
                                // after pause was pressed during preparation; such a player then
                                // sits unused until the next press releases it.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // length1 is 0 on the first play and after completion, so only a
                                // paused or hidden run resumes mid-track.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL",String.valueOf(total_duration));
                                // Shows the total length as m:ss until the first tick. For
                                // example, 245000 ms is 4 minutes and 245 - 240 = 5 seconds, so it
                                // shows "4:05".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length",hms);
                                textView5.setText(hms);
                                updateText();
                            }
                        });
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener. The state is reset only when the failing
                        // player is still the current one.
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
                                // Clears the resume point so the next press plays from the start.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation ends later in the listener callbacks; the click handler
                        // returns at once.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set just after prepareAsync so that the later onPrepared sees a pending
                    // start and plays.
                    first_audio_pressed = false;

                }
                else if(!first_audio_pressed)
                {
                    // A player that is still preparing is not playing, so only the flag flips;
                    // onPrepared then sees true and does not start it.
                    imageView4.setImageResource(R.drawable.page_play);
                    if(mp1!=null && mp1.isPlaying())
                    {
                        mp1.pause();
                        // The next start builds a new player and seeks to this saved position.
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });


        return rootView;
    }


    public static Language_Screen6 newInstance(String text) {

        Language_Screen6 f = new Language_Screen6();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Language_Screen6", b.toString());
        f.setArguments(b);

        return f;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress counts only when the page is shown while resumed; every other call, including a
        // visible hint before resume, takes the hide branch.
        if (isVisibleToUser && this.isResumed()) {

            Log.d("Language_Screen6","YES");
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Counts this page once: the update runs only when the marker names the previous page,
            // and the marker then becomes lang6, so a later visit skips it.
            if(card_number.equals("lang5")){
                // CARDSWIPED must hold a number here, because Float.valueOf throws
                // NumberFormatException on non-numeric text such as the empty default. For
                // example, "0.62" plus 0.01 gives about 0.63.
                update =  (float) (Float.valueOf(cards_swiped)+0.01);
                Log.d("Update Progress",String.valueOf(update));
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Keeps at most two decimals with US symbols, so the stored text always uses a dot
                // and parses on the next screen; a float such as 0.62999994 is written as "0.63".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                // Language_Screen7 looks for this marker before adding its own step.
                editor.putString("CARD", "lang6");
                editor.apply();
                // apply() updates the in-memory preferences at once, so this read already sees the
                // new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");

                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        } else {
            Log.d("Language_Screen6","No");
            // The ticker reads mp1, so it is removed before the player is released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A playing player saves its position in length1 and is stopped; a playing or paused
            // one is then released.
            if(mp1!=null)
            {
                if(mp1.isPlaying())
                {
                    // A paused player already saved its position when paused, so only a playing
                    // one is read here.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // imageView4 exists whenever mp1 is non-null, because mp1 is only created from its
                // click handler.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Same teardown as hiding, minus saving the position: the ticker is removed first, then
        // the player is released.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }


    /**
     * Schedules the first tick 100 ms later; it is called once per prepared start, and each start
     * removes any pending tick first.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Shows remaining time as total_duration minus the current position. For example, 125000 -
     * 30000 = 95000 ms is shown as "1:35". The task reposts itself every 100 ms until its callbacks
     * are removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            String hms="";
            // Runs only while mp1 is non-null, because every path that releases mp1 removes this
            // callback first.
            long millis = mp1.getCurrentPosition();
            millis = total_duration-millis;
            hms = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
            textView5.setText(hms);


            mHandler.postDelayed(this, 100);
        }
    };
}
