/*
 * Shows one awareness card inside the pager of ImaginationMainActivity: a styled HTML text, links
 * to the neighbouring pages, a button that opens AddToFlow_Activity, and a play/pause button for
 * the card's audio. Each play tap builds a new MediaPlayer and prepares it asynchronously. Its
 * prepared callback seeks to the saved position, starts playback and begins a Handler loop that
 * refreshes the remaining-time label. mp1, length1 and first_audio_pressed are shared by the click
 * handler, the player callbacks, setUserVisibleHint and onDestroyView. Becoming visible advances
 * the card progress stored in "MyPrefs2", and becoming hidden stops and releases the player.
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

public class Awareness_Screen4 extends Fragment {
    TextView textNext,textPrev,textView7,textView5,textView1,textView2;
    DatabaseHelper dbhelper;
    String card_number="",cards_swiped="";
    /**
     * Awareness_Screen5 uses the same file name, so both pages read and write the same CARD and
     * CARDSWIPED progress keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    ImageView imageView1,imageView4;
    SharedPreferences.Editor editor;
    /**
     * Progress after the 0.01 increment, held as a float and written back as text with at most two
     * decimals.
     */
    float update=0;
    String audioname1="";
    MediaPlayer mp1;
    /**
     * Playback position in ms, saved on pause or when the page is hidden. The next play seeks here
     * so the audio resumes instead of restarting. The end of the clip resets it to 0.
     */
    int length1;
    /**
     * Clip length in ms, set once preparation finishes; the countdown task subtracts the current
     * position from it.
     */
    int total_duration;
    /**
     * True when the next tap on the audio button should start playback, false when it should
     * pause. It becomes false only after prepareAsync is called without an exception, and true
     * again on pause, error, end of clip or hiding the page.
     */
    private boolean first_audio_pressed;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * fragment; the countdown task runs there and can update the views.
     */
    private Handler mHandler = new Handler();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.awareness_screen4, container, false);
        dbhelper=new DatabaseHelper(getActivity());
        // The page starts in the play state, so the first tap on the audio button builds a player.
        first_audio_pressed=true;

        textPrev=(TextView)view.findViewById(R.id.textPrev);
        textNext=(TextView)view.findViewById(R.id.textNext);
        // Both links cast getActivity() to ImaginationMainActivity, so the host must be that
        // activity; they jump its pager to the fixed pages 19 and 21.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(19);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(21);
            }
        });

        Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface typeBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");
        textView7=(TextView)view.findViewById(R.id.textView7);
        textView2=(TextView)view.findViewById(R.id.textView2);


        textView1=(TextView)view.findViewById(R.id.textView1);

        textView1.setTypeface(typeBold);
        textView7.setTypeface(type);
        textView2.setTypeface(type);
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Can you remember</b> a time you were <i style='font-family:Lato-Italic'>deeply relaxed</i>? <b>Do you remember</b> that feeling <i style='font-family:Lato-Italic'>continuing</i> <i style='font-family:Lato-Italic'>deeper</i> and <i style='font-family:Lato-Italic'>spreading</i> as your mind went <i style='font-family:Lato-Italic'>inside</i>? <b>Remember</b> how <i style='font-family:Lato-Italic'>good</i> that feels. Now, <b>can you remember</b> a time you were <i style='font-family:Lato-Italic'>in a trance</i>. <b>Remember</b> the first sensation of <i style='font-family:Lato-Italic'>hypnosis beginning</i> and in time you'll <b>remember</b> the <i style='font-family:Lato-Italic'>trance deepening automatically</i>. Eventually you'll <b>remember</b> all the <i style='font-family:Lato-Italic'>good trance feelings</i>.</body></html>"));

        textView5=(TextView)view.findViewById(R.id.textView5);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        cards_swiped=sharedpreferences.getString("CARDSWIPED","");

        imageView1=(ImageView)view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes this card's text and the colour number 17 as extras, then applies the
                // slide animation pair to the switch.
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard","Remember __________");
                b.putInt("cardcolor", 17);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
            }
        });
        imageView4=(ImageView)view.findViewById(R.id.imageView4);

        // Resolved once when the view is built; the click handler captures this final value, so a
        // different path is only seen after the view is recreated.
        final String audioPath=Utils.getAudioPath(getActivity(),"awareness_4", "Awareness",21);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path means there is no audio for this card, and a path with the http
                // prefix below also needs a connection; both cases return before any player is
                // made.
                if(audioPath==null){
                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Play branch. The old player is released and replaced rather than reused, and the
                // countdown task is removed first so it cannot read the player being released.
                if(first_audio_pressed){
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
                                // Skips a player that was replaced before its preparation
                                // finished, and a preparation that finished after the user had
                                // already tapped pause and set the flag back to true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // length1 is 0 on the first play and after a finished clip, so
                                // seekTo only moves forward after a pause or a hide.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration=mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Example: 125000 ms gives 2 whole minutes, and 125 - 120 = 5
                                // seconds, shown as 2:05.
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
                                // End of clip stops the countdown and clears length1, so the next
                                // play starts from the beginning.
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
                    // Set after prepareAsync returns. The prepared callback arrives later, so the
                    // guard in onPrepared sees false unless the user paused in between.
                    first_audio_pressed=false;
                }
                else if(!first_audio_pressed){
                    imageView4.setImageResource(R.drawable.page_play);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        // The position is saved only while the player is playing. The end of
                        // playback resets length1 to 0.
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed=true;
                }
            }
        });
        return view;

    }
    /**
     * Factory used by the pager: stores the text under "msg" in the arguments bundle, which the
     * fragment keeps when it is recreated.
     */
    public static Awareness_Screen4 newInstance(String text) {

        Awareness_Screen4 f = new Awareness_Screen4();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Awareness_Screen4 Page", b.toString());
        f.setArguments(b);

        return f;
    }


    /**
     * Called on each pager page change. The progress step also needs the fragment resumed so
     * getActivity() is attached. Every other call, including visible but not yet resumed, takes
     * the stop-and-release branch.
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
            // Progress moves only when the last recorded card is Aware3. The page then records
            // Aware4, so coming back to this page later adds nothing more.
            if(card_number.equals("Aware3")){
                // Example: CARDSWIPED "0.2" becomes 0.2 + 0.01 = 0.21 and is stored as "0.21".
                // Since "#.##" drops trailing zeros, 0.29 + 0.01 is stored as "0.3".
                update=(float)(Float.valueOf(cards_swiped)+0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                // US symbols keep '.' as the decimal separator, so Float.valueOf can parse the
                // stored text on the next page.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Aware4");
                editor.apply();
                // apply() updates the in-memory preferences at once, so this read already returns
                // the new value while the disk write finishes in the background.
                cards_swiped=sharedpreferences.getString("CARDSWIPED","");
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }
        else
        {
            // Hidden page: stop the countdown refresh, and stop and release the player so
            // audio does not continue behind another page.
            Log.d("Awareness_Screen4","No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null){
                if(mp1.isPlaying()){
                    // length1 outlives the released player, so the next play on this page resumes
                    // from this position.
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
        // The task is removed before the release so it never queries a released player. Setting
        // mp1 to null makes later visibility changes skip the release.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    public void updateText(){
        // The first refresh runs after 100 ms. The task then reposts itself every 100 ms until
        // removeCallbacks runs on hide, on a new play, at the end of playback or when the view
        // is destroyed.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Reads the current position, shows the remaining time and reposts itself. Example: a total of
     * 125000 ms at position 65500 leaves 59500 ms, shown as 0:59.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentDuration=mp1.getCurrentPosition();
            int timeLeft=total_duration-currentDuration;
            String remainDuration= String.format("%d:%02d",TimeUnit.MILLISECONDS.toMinutes(timeLeft),
                    TimeUnit.MILLISECONDS.toSeconds(timeLeft) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
            textView5.setText(remainDuration);
            mHandler.postDelayed(this, 100);
        }
    };
}
