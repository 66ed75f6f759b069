/*
 * Shows another pager page in the same layout as Language_Screen6: styled text, two pager jumps,
 * an AddToFlow_Activity shortcut and a play/pause button with a remaining-time ticker. The button
 * flips first_audio_pressed; a start creates and asynchronously prepares a new MediaPlayer that
 * resumes from length1. Hiding or destroying the view stops the ticker and releases the player.
 * Progress is kept in the same MyPrefs2 file and advances only when the marker reads "lang6",
 * which Language_Screen6 writes; this screen then sets "lang7".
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

public class Language_Screen7 extends Fragment{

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
     * While true, a press starts audio; while false, a press pauses. Pause, completion, an error
     * on the current player and hiding all restore true.
     */
    private boolean first_audio_pressed;
    /**
     * Duration in ms from onPrepared; the ticker shows total_duration minus the position.
     */
    int total_duration;
    String audioname1 = "";
    /**
     * Position in ms saved on pause or hide. The next start seeks to it so playback continues.
     */
    int length1;
    /**
     * Current player, or null after release. Listeners compare their player argument with it to
     * drop callbacks from replaced players.
     */
    MediaPlayer mp1;
    /**
     * Posts mUpdateTimeTask on the looper of the constructing thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.language_screen7, container, false);

        dbhelper =  new DatabaseHelper(getActivity());

        // A fresh view is in the play state, so the first press starts audio.
        first_audio_pressed = true;

        //Top views
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);


        // Moves the host pager to a fixed index; the host must be ImaginationMainActivity for the
        // cast to hold.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(63);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(65);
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

        // Bold and italic tags become spans in textView7 via Html.fromHtml.
        textView7.setText(Html.fromHtml(
                "<html>"
                        + "<body style='color:#555555; font-size:19px; font-family:Lato-Regular'>Simply <b>allow</b> yourself to <i style='font-family:Lato-Italic'>relax now</i>. <i>Because when you</i> <b>allow</b> your <i style='font-family:Lato-Italic'>body</i> to <i style='font-family:Lato-Italic'>relax</i>, <i>you can find yourself</i> <i style='font-family:Lato-Italic'>drifting deeper and deeper</i> into a wonderful state of <i style='font-family:Lato-Italic'>internalized attention</i>. <i style='font-family:Lato-Italic'>Now</i> <i>every time you</i> <b>allow</b> your attention to <i>focus</i> on your breathing, you will <b>allow</b> that <i style='font-family:Lato-Italic'>relaxation</i> to <i>go right on</i> <i style='font-family:Lato-Italic'>getting deeper and deeper</i> <i>as you</i> <i style='font-family:Lato-Italic'>thoroughly enjoy this experience</i>.</body>"
                        + "</html>"));


        // The same preferences file as Language_Screen6, which carries progress between the
        // screens.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED","");


        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        // Launches AddToFlow_Activity with this page's phrase template and a fixed cardcolor code,
        // with a slide transition.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "Allow __________");
                b.putInt("cardcolor", 55);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        //Audio

        imageView4 = (ImageView)rootView.findViewById(R.id.imageView4);
        String audioName = "others_7";
        // Looked up once when the view is built; a null path makes every press show the
        // unavailable toast.
        final String audioPath = Utils.getAudioPath(getActivity(),audioName,"Others",64);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A path with this http prefix is not tried while Utils.isConnected() reports no
                // connection.
                if (audioPath.startsWith("http://media-cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(first_audio_pressed)
                {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // mUpdateTimeTask reads mp1, so any pending tick is removed before the old
                    // player is released.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // A leftover player, such as one still preparing, is released; resuming uses
                    // length1, not this player.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Drops a prepared callback from a replaced player, or from one
                                // whose start was cancelled by pause before preparation finished.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Seeks to the saved position, which is 0 on first play and after
                                // completion.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL",String.valueOf(total_duration));
                                // Total length as m:ss. For example, 61000 ms is 1 minute and 61 -
                                // 60 = 1 second, giving "1:01".
                                String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                Log.d("Total Audio length",hms);
                                textView5.setText(hms);
                                updateText();
                            }
                        });
                        // Returning true tells MediaPlayer the error is handled, so the completion
                        // listener is not called as well. The UI resets only for the current
                        // player.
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
                                // Resets the resume point so the next play starts at the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // The result arrives later through the listeners; the click does not wait.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set after prepareAsync is queued, so onPrepared sees a live start request.
                    first_audio_pressed = false;

                }
                else if(!first_audio_pressed)
                {
                    // If the player is still preparing, isPlaying is false, so only the flag
                    // changes; onPrepared then declines to start.
                    imageView4.setImageResource(R.drawable.page_play);
                    if(mp1!=null && mp1.isPlaying())
                    {
                        mp1.pause();
                        // Saved so the next start, on a new player, seeks to this spot.
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
            }
        });


        return rootView;
    }


    public static Language_Screen7 newInstance(String text) {

        Language_Screen7 f = new Language_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Language_Screen7", b.toString());
        f.setArguments(b);

        return f;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress counts only when the page is shown while resumed; a visible hint before resume
        // falls to the hide branch.
        if (isVisibleToUser && this.isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");
            // Only the step right after Language_Screen6 counts. Writing lang7 below stops repeat
            // visits from adding again.
            if(card_number.equals("lang6")){
                // CARDSWIPED must parse as a number, otherwise Float.valueOf throws
                // NumberFormatException, for example on the empty default. For example, "0.63"
                // plus 0.01 gives about 0.64.
                update =  (float) (Float.valueOf(cards_swiped)+0.01);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Keeps two decimals at most with a dot separator, so "0.64" is stored even when
                // float rounding gives 0.63999996.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "lang7");
                editor.apply();
                // apply() updates the in-memory copy at once, so this read returns the new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED","");

                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        } else {
            Log.d("Language_Screen7","No");
            // The tick reads mp1, so it is cancelled before the release below.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // A playing player saves its position in length1 and is stopped; a playing or paused
            // one is then released.
            if(mp1!=null)
            {
                if(mp1.isPlaying())
                {
                    // Only a playing player needs its position saved; pause already stored it.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // mp1 can only be non-null after a press on imageView4, so the view is set here.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the ticker and then releases the player, without saving the position.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
    }

    public void updateText()
    {
        // First tick in 100 ms; each later tick reposts itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Remaining time is total_duration minus the current position. For example, 200000 - 50000 =
     * 150000 ms is shown as "2:30". The task reposts every 100 ms until removed at the end or on hide.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            String hms="";
            // mp1 is never null while this runs, because every release path removes this callback
            // first.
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
