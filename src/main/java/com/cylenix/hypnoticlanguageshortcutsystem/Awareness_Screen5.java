/*
 * Presents the awareness card that follows Awareness_Screen4 in the same pager: styled HTML text,
 * links to pages 20 and 22, a button that opens AddToFlow_Activity for this card, and a play/pause
 * button for its audio. Each play tap builds a fresh MediaPlayer prepared asynchronously. On ready
 * it resumes from length1 and starts a 100 ms Handler loop that shows the time left. The click
 * handler, the player callbacks, the visibility hook and onDestroyView share mp1, length1 and
 * first_audio_pressed. Showing the page while resumed advances the progress in "MyPrefs2", and
 * hiding it stops and releases the player.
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

public class Awareness_Screen5 extends Fragment {

    TextView textNext,textPrev,textView7,textViewnxt,textView5,textView1,textView2;
    DatabaseHelper dbhelper;

    String card_number="",cards_swiped="";
    /**
     * This name matches the one in Awareness_Screen4, so the two pages share the CARD marker and
     * the CARDSWIPED progress value.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    ImageView imageView1,imageView4;

    SharedPreferences.Editor editor;
    /**
     * Float form of the incremented progress before it is formatted back to text.
     */
    float update=0;
    String audioname1="";
    MediaPlayer mp1;
    /**
     * Last paused (or hidden) position in ms. It is passed to seekTo on the next play so playback
     * continues from where it stopped. The end of the clip resets it to 0.
     */
    int length1;
    /**
     * Length of the clip in ms, filled in by onPrepared and used by the countdown as the end
     * point.
     */
    int total_duration;
    /**
     * Play/pause state of the audio button. True means the next tap starts a new player, and false
     * means the next tap pauses. Pause, error, end of clip and hiding the page all set it back to
     * true.
     */
    private boolean first_audio_pressed;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the countdown runnable
     * runs on that thread and can set the label text.
     */
    private Handler mHandler = new Handler();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.awareness_screen5, container, false);
        dbhelper=new DatabaseHelper(getActivity());
        // A new view starts in the play state, so the first tap creates the player.
        first_audio_pressed=true;

        textPrev=(TextView)view.findViewById(R.id.textPrev);
        textNext=(TextView)view.findViewById(R.id.textNext);
        // The host is cast to ImaginationMainActivity, so the page only works inside that
        // activity; the links jump to the fixed pager pages 20 and 22.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(20);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(22);
            }
        });

        textView7=(TextView)view.findViewById(R.id.textView7);
        textView2=(TextView)view.findViewById(R.id.textView2);

        textViewnxt=(TextView)view.findViewById(R.id.textViewnxt);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface typeBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
        textView7.setTypeface(type);
        textView2.setTypeface(type);
        // textViewnxt gets the regular face like the other body labels, and only textView1 uses
        // the bold face.
        textViewnxt.setTypeface(type);

        textView1=(TextView)view.findViewById(R.id.textView1);
        textView1.setTypeface(typeBold);
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>I know you're wondering</b> how <i style='font-family:Lato-Italic'>you'll experience hypnosis today</i>. If I told you that <i style='font-family:Lato-Italic'>hypnosis is natural</i>, <b>I know you would wonder</b> how you'd <i style='font-family:Lato-Italic'>begin going into trance</i>. <i style='font-family:Lato-Italic'>Now</i> it is a good thing to wonder. <b>I know you're wondering</b> why your breathing has changed. Perhaps <b>you're even wondering</b> why <i style='font-family:Lato-Italic'>hypnosis deepens</i> with <i style='font-family:Lato-Italic'>your (you're) breathing</i>...<i style='font-family:Lato-Italic'>naturally</i>....takes you deeper.</body></html>"));

        textView5=(TextView)view.findViewById(R.id.textView5);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        cards_swiped=sharedpreferences.getString("CARDSWIPED","");

        imageView1=(ImageView)view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the card's text and the colour number 18 as extras to AddToFlow_Activity,
                // with a slide animation for the switch.
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard","I know you're wondering __________");
                b.putInt("cardcolor", 18);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);

            }
        });

        imageView4=(ImageView)view.findViewById(R.id.imageView4);
        // Looked up once per view; the final local is captured by the click handler, so a new path
        // only takes effect when the view is rebuilt.
        final String audioPath=Utils.getAudioPath(getActivity(),"awareness_5","Awareness",22);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks return before a player exists: null means this card has no audio,
                // and a path with the http prefix below needs a network connection.
                if(audioPath==null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starting playback always discards the previous player, and the countdown is
                // removed before the release so the task does not touch a released object.
                if(first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_pause);
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if(mp1!=null){
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // A callback from a player that has since been replaced is
                                // ignored. So is one that arrives after the user already tapped
                                // pause, since pausing sets the flag back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Resumes from the last paused or hidden position; length1 is 0 on
                                // the first play or after the clip ended.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: a 200000 ms clip gives 3 minutes, and 200 - 180 = 20
                                // seconds, shown as 3:20.
                                String total_time=String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length",total_time);
                                textView5.setText(total_time);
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
                                // Clip finished: stop the countdown and clear the saved position
                                // so the next play restarts from 0.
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
                    // Cleared after prepareAsync returns, before the prepared callback can arrive,
                    // so onPrepared sees false unless a pause tap came first.
                    first_audio_pressed=false;
                }
                else if(!first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_play);
                    // The position is captured only if the audio is still playing. The end of
                    // playback resets length1 to 0.
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed=true;
                }

            }
        });
        return view;

    }
    /**
     * Factory for the pager: puts the text in the arguments bundle under "msg", which the fragment
     * keeps across recreation.
     */
    public static Awareness_Screen5 newInstance(String text) {

        Awareness_Screen5 f = new Awareness_Screen5();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Awareness_Screen5 Page", b.toString());

        f.setArguments(b);

        return f;
    }


    /**
     * Called on every page change. Progress is only handled when the page is visible and the
     * fragment is resumed. Any other call, including visible but not yet resumed, stops and
     * releases the player.
     */
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (visible && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor=sharedpreferences.edit();
            cards_swiped=sharedpreferences.getString("CARDSWIPED","");
            card_number=sharedpreferences.getString("CARD","");
            // Advances only if the previous page recorded Aware4. Writing Aware5 makes the step
            // run once, so swiping back and forth does not add again.
            if(card_number.equals("Aware4")){
                // Example: "0.21" parses to 0.21, plus 0.01 gives 0.22, stored as "0.22". "#.##"
                // drops trailing zeros, so 0.39 + 0.01 becomes "0.4".
                update=(float)(Float.valueOf(cards_swiped)+0.01);
                Log.d("Update Progress", String.valueOf(update));
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Locale.US keeps '.' as the separator, so the stored string can be read back by
                // Float.valueOf on the following page.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Aware5");
                editor.apply();
                // apply() changes the in-memory map immediately, so this read returns the value
                // just written even before the disk write is done.
                cards_swiped=sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }

        }
        else
        {
            // Page hidden: cancel the countdown refresh, stop the player if it is playing and
            // release it so sound does not continue on another page.
            Log.d("Awareness_Screen5","No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null){
                if(mp1.isPlaying()){
                    // The position is saved on the fragment, so after the player is released the
                    // next play on this page seeks back here.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed=true;
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Removing the task before the release keeps it from reading a released player, and
        // nulling mp1 lets later calls skip the release.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText(){
        // Schedules the first countdown update in 100 ms. The task keeps rescheduling itself every
        // 100 ms until removed on hide, on a new play, at the end of playback or when the view is
        // destroyed.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Each run reads the player position, shows the remaining time and posts itself again.
     * Example: 200000 ms total at position 80000 leaves 120000 ms, shown as 2:00.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            int currentDuration=mp1.getCurrentPosition();
            Log.d("Strat", String.valueOf(currentDuration));
            int timeLeft=total_duration-currentDuration;
            String remainDuration= String.format("%d:%02d",TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
            Log.d("Remain Position Audio",remainDuration);

            textView5.setText(remainDuration);
            mHandler.postDelayed(this, 100);
        }
    };
}
