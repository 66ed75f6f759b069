/*
 * Shows the next card page of the imagination pager with its example text, page-back and
 * page-forward text buttons, a button passing the card template to AddToFlow_Activity, and a
 * play/pause control for the card's audio. The player in mp1 is recreated and prepared
 * asynchronously on each play tap, resuming at length1; first_audio_pressed holds whether a tap
 * should play or pause. mUpdateTimeTask posts itself every 100 ms to show the time left. On
 * becoming visible with Icard6 recorded, progress rises and the card becomes Icard7; when hidden,
 * the player is released.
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

/**
 * This fragment having a label with its id as textView1.
 */
public class Imagination_Screen7 extends Fragment {

    DatabaseHelper dbhelper;
    SharedPreferences sharedpreferences;
    /**
     * Same preferences file name as Imagination_Screen6, so the CARD value that screen writes is
     * the one checked here.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * card_number is the last recorded card and cards_swiped the progress as text, both refreshed
     * from preferences on each visible visit.
     */
    String card_number = "", cards_swiped = "";
    float update = 0;
    SharedPreferences.Editor editor;
    TextView textView1;
    ImageView imageView4;
    MediaPlayer mp1;
    /**
     * length1 is the resume position in milliseconds, kept across pause and hide and set to 0 at
     * completion; total_duration is the length read in onPrepared for the ticks.
     */
    int length1, total_duration;
    /**
     * True when the next imageView4 tap should play; false while a player is preparing or playing.
     */
    private boolean first_audio_pressed;
    TextView textView5, textNext, textPrev, textView7, textView2,textViewnxt,textViewanxt;
    String audioname1 = "";
    /**
     * Bound to the creating thread's looper, normally the main thread, so tick code may touch
     * views.
     */
    private Handler mHandler = new Handler();
    ImageView imageView1;

    /**
     * Puts data into the arguments under msg; setArguments keeps them across system recreation of
     * the fragment.
     */
    public static Imagination_Screen7 newInstance(String data) {
        Imagination_Screen7 fragment = new Imagination_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", data);
        Log.d("Tutorial Page 1", b.toString());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imagination_screen7, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        // A new view always begins in the play state, while length1 keeps any position saved
        // before the view was rebuilt.
        first_audio_pressed = true;

        textPrev = view.findViewById(R.id.textPrev);
        textNext = view.findViewById(R.id.textNext);
        textView5 = view.findViewById(R.id.textView5);

        // Moves the pager of the host ImaginationMainActivity back to index 6; the host must be
        // that activity for the cast.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(6);
            }
        });

        // Moves the pager on to index 8.
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(8);
            }
        });

        textView7 = view.findViewById(R.id.textView7);
        textViewnxt = view.findViewById(R.id.textViewnxt);
        textViewanxt = view.findViewById(R.id.textViewanxt);
        textView2 = view.findViewById(R.id.textView2);


        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView1 = view.findViewById(R.id.textView1);

        textView1.setTypeface(tfBold);
        textView7.setTypeface(tf);
        // Both extra text views share the regular Lato face with textView7.
        textViewnxt.setTypeface(tf);
        textViewanxt.setTypeface(tf);
        textView2.setTypeface(tf);

        // Bold and italic tags turn into spans drawn over the regular typeface set above.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>And you can experience</b> <i style='font-family:Lato-Italic'>reading this</i> <b>as if</b> you were <i style='font-family:Lato-Italic'>floating on a cloud</i>. Of course, you can make sense of these words. In fact, <b>you can experience</b> <i style='font-family:Lato-Italic'>these words</i> <b>as if</b> they <i style='font-family:Lato-Italic'>are little bubbles of relaxation</i>, popping into your mind, <i style='font-family:Lato-Italic'>soothing</i> your <i style='font-family:Lato-Italic'>thoughts</i>. <b>Can you experience</b> <i style='font-family:Lato-Italic'>your thoughts changing</i> <b>as if</b> you were a baby being <i style='font-family:Lato-Italic'>rocked to sleep</i> in your mother's arms?</body></html>"));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Fills the field only; the progress step reads it again in setUserVisibleHint.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = view.findViewById(R.id.imageView1);

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this card's two-blank template text and color index 6 to
                // AddToFlow_Activity.
                Intent i = new Intent(getActivity(), AddToFlow_Activity.class);

                Bundle b = new Bundle();
                b.putString("whichcard", "And you can experience __________ as if __________");
                b.putInt("cardcolor", 6);
                i.putExtras(b);

                startActivity(i);
                // Placed directly after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);

            }
        });


        imageView4 = view.findViewById(R.id.imageView4);
        // Looked up once per view; null leaves the button showing only the not-available toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "img_7", "Imagination", 8);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();

                } else {
                    // Remote audio needs a network connection
                    if (audioPath.startsWith("http://cdn.example") && !Utils.isConnected()){
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {

                        // Play or resume path: each tap creates a new player rather than
                        // restarting the old one, which may be paused or released.
                        if (first_audio_pressed) {

                            imageView4.setImageResource(R.drawable.page_pause);
                            // Cancelled before release so no queued tick reads the old player.
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();

                            try {
                                // An unopenable path throws IOException, handled below by
                                // restoring the play icon.
                                mp1.setDataSource(audioPath);
                                mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Drops a prepare result for a player replaced by a later
                                        // tap, or for one paused while still preparing, since that
                                        // pause set first_audio_pressed to true.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Seeks to the saved position; 0 on a first play or after
                                        // the track ended.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));

                                        // Whole minutes, then the seconds left over: 200000 ms is
                                        // 3 minutes and 200 - 180 = 20 seconds, shown as 3:20.
                                        String total_duration_format = String.format(Locale.getDefault(), "%d:%02d",
                                                TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES
                                                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));

                                        Log.d("Total Audio length", total_duration_format);

                                        textView5.setText(total_duration_format);
                                        // Ticks begin only after total_duration is known, since
                                        // each one subtracts from it.
                                        updateText();
                                    }
                                });
                                // Returning true reports the error as handled, which keeps
                                // MediaPlayer from also calling the completion listener; only the
                                // current player's failure resets the icon and flag.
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
                                // Clearing length1 means the next play tap starts the track from
                                // the beginning.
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
                                // Releasing and nulling the failed player keeps lifecycle
                                // callbacks from using it; the early return leaves
                                // first_audio_pressed true so a retry tap takes the play path.
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }
                            // Set once prepareAsync returns; onPrepared arrives later on this
                            // looper and sees false unless a second tap came in between.
                            first_audio_pressed = false;
                        } else {
                            if (!first_audio_pressed) {
                                // Pause path: flips the icon back and keeps the position for the
                                // next play tap.
                                imageView4.setImageResource(R.drawable.page_play);
                                if (mp1 != null) {
                                    // Saves the position only while playing, so a player still
                                    // preparing leaves length1 unchanged.
                                    if (mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                }

                                first_audio_pressed = true;
                            }
                        }
                    }

                }
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops ticks and releases the player before the views they update are destroyed; the play
        // flag is reset by the next onCreateView.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility callback; progress is recorded only when the page is both visible and
        // resumed.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            // Read fresh each time, since other screens change these entries.
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Only a recorded Icard6 counts, so progress steps once per pass through the cards in
            // order; later visits leave it unchanged.
            if (card_number.equals("Icard6")){
                // Adds 0.01, so a stored 0.06 becomes about 0.07; the stored text has to parse as
                // a float.
                update = (float) ((Float.valueOf(cards_swiped)) + 0.01);

                Log.d("Update Progress", String.valueOf(update));

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");

                editor.putString("CARD", "Icard7");
                editor.apply();

                // apply changes the in-memory values immediately and saves to disk later, so this
                // read sees the new value.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Runs only after a progress step has been saved.
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }
        }

        else {
            // Page hidden or not resumed: cancel label updates and release the player, playing or
            // paused.
            Log.d("Imagination 7", "No");
            //and now its invisible (false)
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Removing the callbacks first keeps a queued tick from touching a released or null
            // mp1. A playing player saves its position in length1 before it is stopped.
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                first_audio_pressed = true;
                imageView4.setImageResource(R.drawable.page_play);
            }

        }
    }


    /**
     * Posts the first tick 100 ms ahead; later ticks come from the task rescheduling itself.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    //Code for Updating the Labels
    private Runnable mUpdateTimeTask = new Runnable() {
        // Repeats until removeCallbacks; because it reads mp1, each path that releases mp1 cancels
        // it first.
        public void run() {
            int current_pos=mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(current_pos));
            // Time left in ms: 200000 total with 150500 played leaves 49500, displayed as 0:49
            // with seconds truncated.
            int remaining_pos=total_duration-current_pos;

            String remaining = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining_pos),
                    TimeUnit.MILLISECONDS.toSeconds(remaining_pos) - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining_pos)));


            textView5.setText(remaining);
            mHandler.postDelayed(this, 100);
        }
    };
}
