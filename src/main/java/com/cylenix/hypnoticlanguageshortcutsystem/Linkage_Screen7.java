/*
 * Shows one page of the host's pager: a styled example sentence, taps that jump to pager items 30
 * and 32, a button that opens AddToFlow_Activity for this card, and a play/pause button for the
 * page's audio. Playback state is shared by mp1, first_audio_pressed, length1 and total_duration.
 * A play tap builds a new MediaPlayer and prepares it in the background. onPrepared then seeks to
 * length1 and starts, and updateText has mUpdateTimeTask show the time left every 100 ms. Becoming
 * visible can advance the stored CARDSWIPED value, while hiding the page or destroying the view
 * stops the countdown and releases the player.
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

public class Linkage_Screen7 extends Fragment {

    TextView textView1,textView7,textView2,textViewnxt,textPrev,textNext,textView5;
    ImageView imageView1,imageView4;
    MediaPlayer mp1;
    /**
     * True means the next tap on imageView4 starts playback and false means it pauses; onPrepared
     * also reads it so that a pause tapped before preparation ends keeps the player from starting.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    /**
     * Name of the private preferences file holding the progress keys CARDSWIPED, CARD and AUDIO
     * read and written below.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String card_number="";
    String cards_swiped="";
    /**
     * Holds CARDSWIPED parsed as a float plus 0.01 while the progress value is being advanced.
     */
    float update = (float) 0.0;
    /**
     * Full track length in milliseconds, set in onPrepared; the countdown subtracts the current
     * position from it.
     */
    int total_duration;
    String audioname1="";
    /**
     * Resume position in milliseconds, saved on pause or when the page is hidden, and reset to 0
     * when a track completes so the next play starts from the beginning.
     */
    int length1;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments are attached through newInstance.
     */
    public Linkage_Screen7(){

    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.linkage_screen7, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;

        textView5 = (TextView) view.findViewById(R.id.textView5);
        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);

        // The pager indices are fixed numbers, so reordering the pager's pages means updating them
        // here and in the next listener; the cast requires the host to be ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity act = (ImaginationMainActivity) getActivity();
                act.pager.setCurrentItem(30);
            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImaginationMainActivity act = (ImaginationMainActivity) getActivity();
                act.pager.setCurrentItem(32);
            }
        });

        textView7 = (TextView) view.findViewById(R.id.textView7);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textViewnxt = (TextView) view.findViewById(R.id.textViewnxt);

        // Both fonts are loaded from assets each time the view is created; the regular face goes
        // to the body texts and the bold face to textView1.
        Typeface custom_font_line = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Lato-Regular.ttf");
        Typeface custom_font_bold=Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");

        textView7.setTypeface(custom_font_line);
        textView2.setTypeface(custom_font_line);
        textViewnxt.setTypeface(custom_font_line);

        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(custom_font_bold);

        // Html.fromHtml turns the b and i markup into bold and italic spans, so the sentence's key
        // words render emphasised in a plain TextView.
        textView7.setText(Html.fromHtml("<html>"
                        + "<body style='color:#555555; font-size:19px; font-family:Lato-Regular'>"
                        + "<b>As you</b> <i style='font-family:Lato-Italic'>listen to my voice</i>, <b>you</b> can start to <i style='font-family:Lato-Italic'>focus your attention inside</i>. <b>As your</b> attention <i style='font-family:Lato-Italic'>focuses inward</i>, <b>so <i style='font-family:Lato-Italic'>your (you're) unconscious</i></b> mind begins to <i style='font-family:Lato-Italic'>take you into trance</i>. <b>As you</b> breathe in and out, <b>you</b> will notice an <i style='font-family:Lato-Italic'>ever deepening comfort</i> starting to develop. <b>As</b> you do that, <b>you'll</b> find yourself in <i style='font-family:Lato-Italic'>deeper and deeper</i> levels of <i style='font-family:Lato-Italic'>hypnosis</i>!"
                        + "</body></html>")
        );

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor= sharedpreferences.edit();

        // Read once for the view; setUserVisibleHint reads the value again each time the page
        // becomes visible.
        cards_swiped=sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Passes the template sentence and the colour number 27 to AddToFlow_Activity
                // under the keys "whichcard" and "cardcolor".
                Intent myIntent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "As you __________ ,so you __________");
                b.putInt("cardcolor", 27);
                myIntent.putExtras(b);
                startActivity(myIntent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // The audio path is resolved once, when the view is created; a null result makes every
        // play tap show "Audio not Available" and return.
        final String audioPath = Utils.getAudioPath(getActivity(),"link_7","Linkage",32);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                if(audioPath==null){

                    Toast.makeText(getActivity(),"Audio not Available",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // Remote audio needs a connection
                    if(audioPath.startsWith("http://cdn.example")){
                        // Only paths with the remote prefix need a connection, so local files
                        // still play offline.
                        if(!Utils.isConnected()){
                            Toast.makeText(getActivity(),"Internet Connection Error",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Play branch: any earlier player and its countdown are dropped before the new
                // player is built.
                if(first_audio_pressed==true) {

                    imageView4.setImageResource(R.drawable.page_pause);

                    // A new player is built on every play tap. length1 holds the position saved at
                    // the last pause or hide, so playback resumes from there.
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
                                // Skips a callback from a player that has since been replaced, and
                                // also skips the start if the user tapped pause while preparing;
                                // length1 is left unchanged in that case.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();

                                total_duration = mp1.getDuration();

                                Log.d("TOTAL",String.valueOf(total_duration));

                                // Minutes, then the seconds left over after whole minutes; for
                                // example 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
                                // shown as "2:05".
                                String hms = String.format(Locale.getDefault(),"%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );

                                Log.d("Total Audio length",hms);

                                textView5.setText(hms);

                                // Starts the countdown only after playback has begun, so
                                // mUpdateTimeTask never runs before total_duration is set.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the button and state, so an error
                                // from a replaced player leaves the UI alone.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error as handled, so MediaPlayer does
                                // not go on to call the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                // Completion clears the resume position and returns the button to
                                // play, so the next tap replays from the start.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // prepareAsync returns at once; playback begins in onPrepared once the
                        // source is ready.
                        mp1.prepareAsync();

                    } catch (IOException e) {
                        // When setDataSource fails, the player is released and first_audio_pressed
                        // stays true, so the next tap tries a fresh player again.
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }

                    // Set right after preparation is scheduled: a tap before onPrepared runs takes
                    // the pause branch, finds the player not playing, sets the flag back to true,
                    // and onPrepared then returns without starting.
                    first_audio_pressed=false;
                }

                else if(first_audio_pressed==false) {

                    imageView4.setImageResource(R.drawable.page_play);

                    // The position is saved only when something is actually playing; otherwise
                    // length1 keeps its earlier value.
                    if(mp1!=null && mp1.isPlaying()){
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
     * mUpdateTimeTask re-posts itself every 100 ms. The hidden-page branch of
     * setUserVisibleHint, a new start, the end or failure of playback and onDestroyView remove it.
     */
    private Handler mHandler = new Handler() ;
    // Create runnable for posting
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Reads mp1 directly, so every place that releases or nulls mp1 first removes this
            // callback.
            int currentDuration=mp1.getCurrentPosition();

            int timeRemaining = total_duration - currentDuration;

            // Same minutes-and-seconds split as the total; for example 125000 - 65500 = 59500 ms
            // shows "0:59".
            String remaining_hms = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds(timeRemaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining))
            );

            textView5.setText(remaining_hms);

            // Schedules the next tick, keeping the loop going until one of the removeCallbacks
            // calls stops it.
            mHandler.postDelayed(this, 100);
        }


    };

    /**
     * Builds the page with the given text stored in its arguments under "msg".
     */
    public static Linkage_Screen7 newInstance(String text)
    {
        Linkage_Screen7 f = new Linkage_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Linkage_MainScreen Page", b.toString());
        f.setArguments(b);

        return f;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can report visibility before the fragment is resumed, so the progress
        // update runs only for a resumed, visible page.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                    Context.MODE_PRIVATE);
            editor= sharedpreferences.edit();

            cards_swiped=sharedpreferences.getString("CARDSWIPED", "");
            card_number=sharedpreferences.getString("CARD", "");

            // Advances progress only when the last recorded card is "Link6"; CARDSWIPED must then
            // hold a number, as Float.valueOf throws on an empty or non-numeric string.
            if (card_number.equals("Link6")) {
                update = Float.valueOf(cards_swiped);
                update = (float) (update + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                        Context.MODE_PRIVATE);
                // Two decimals with US symbols keep a dot as the separator, so Float.valueOf can
                // parse the value next time; for example "0.3" becomes 0.31, saved as "0.31".
                DecimalFormat precision = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED",precision.format(update));
                editor.putString("AUDIO", "no");
                // Recording "Link7" as the card stops later visits to this page from adding 0.01
                // again.
                editor.putString("CARD", "Link7");
                editor.apply();

                // apply updates the in-memory preferences at once, so this read already sees the
                // new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                AnalyticsApplication.getInstance().updateUserProfile(false);


            }


        }
        else {
            // This branch also runs for a visible page that is not yet resumed, not only for a
            // hidden one.
            Log.d("Linkage Screen 7","No");

            // Leaving the page stops the countdown. A playing player saves its position and is
            // stopped; any existing player is then released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!=null) {
                if(mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1=null;
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown before releasing the player, since mUpdateTimeTask reads mp1.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Posts the first countdown tick 100 ms after playback starts.
     */
    public void updateText() {

        // Add new callback
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

}
