/*
 * Shows the next card of the sequence: a styled passage built on "there's no need ... until",
 * arrows to pager pages 44 and 46, a button that opens AddToFlow_Activity with the card's
 * two-blank template, and a play/pause control for its audio. The tap handler, the MediaPlayer
 * callbacks and a Runnable on the main Handler share mp1, first_audio_pressed, length1 and
 * total_duration. A pause or a hide keeps the position for the next play. setUserVisibleHint adds
 * 0.01 to the stored progress when the page is shown right after the card stored as Nega4, records
 * Nega5, and tears playback down when the page is hidden.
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

public class Negation_Screen5 extends Fragment {
    TextView textView5, textViewnxt, textView7,textView2,textView1;
    ImageView imageView1,imageView4;
    /**
     * False from the tap that starts a player until a pause, hide, completion or error; while it
     * is true, the next tap builds a new player.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1;
    /**
     * Milliseconds to seek to when the next player is prepared. A pause or hide fills it in, and
     * completion clears it to 0.
     */
    int length1;
    /**
     * Track length in milliseconds from the last prepared player, the base from which the
     * countdown subtracts.
     */
    int total_duration;
    TextView textPrev, textNext;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Same preference file as the previous screen, so the CARD marker written there is what this
     * screen checks.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String card_number = "";
    String cards_swiped = "";
    /**
     * Progress after this card's 0.01 increment.
     */
    float update = 0;

    DatabaseHelper dbhelper;
    String audioname1 = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.negation_screen5, container, false);

        dbhelper = new DatabaseHelper(getActivity());
        // A fresh view always starts idle: the first tap plays.
        first_audio_pressed = true;
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        // Pager pages 44 and 46 are this card's neighbours; the host must be
        // ImaginationMainActivity for the cast to succeed.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImaginationMainActivity ima = (ImaginationMainActivity) getActivity();
                ima.pager.setCurrentItem(44);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImaginationMainActivity ima = (ImaginationMainActivity) getActivity();
                ima.pager.setCurrentItem(46);
            }
        });

        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textViewnxt = (TextView) rootView.findViewById(R.id.textViewnxt);
        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView7.setTypeface(tf1);
        textView2.setTypeface(tf1);
        textViewnxt.setTypeface(tf1);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(tf2);

        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>There's no need for you to</b> <i style='font-family:Lato-Italic'>go into a trance</i> " +
                "<b>until</b> your <i style='font-family:Lato-Italic'>eyes close</i> naturally. And <b>there's no need for</b> those <i style='font-family:Lato-Italic'>eyes</i> to <i style='font-family:Lato-Italic'>close</i> until " +
                "you have taken a <i style='font-family:Lato-Italic'>deep</i> breath in and <i style='font-family:Lato-Italic'>let it all go</i>. " +
                "Now <b>there's no need for you to</b> <i style='font-family:Lato-Italic'>let go completely</i> <b>until</b> you realize that <i style='font-family:Lato-Italic'>it's safe</i> for you to " +
                "do so <i style='font-family:Lato-Italic'>right now</i>!</body></html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the two-blank template and colour code 39 to the card editor, with slide
                // animations in place of the default transition.
                final Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "There's no need to __________ ,until __________");
                b.putInt("cardcolor",39);
                i.putExtras(b);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }});

        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
        // Looked up once when the view is built. Null means no audio, and a remote path is
        // rejected on any tap made without a connection.
        final String audioPath = Utils.getAudioPath(getActivity(), "negation_5", "Negation", 46);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((audioPath.startsWith("http://audio-cdn.example")) &&
                        (!Utils.isConnected())){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                // True means the next tap plays. A fresh player is prepared in the background and
                // starts at length1, where the last pause or hide left off.
                if(first_audio_pressed == true) {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // Stops any running tick and releases the old player before creating a new
                    // one, so the countdown never reads a released player.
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
                                // Returns early for a player already replaced by a newer tap, or
                                // when the user paused or hid the page while it was still
                                // preparing.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Converts milliseconds to m:ss. 95000 ms gives 1 minute and 95
                                // minus 60 = 35 seconds, shown as 1:35.
                                String my_duration = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes( (long) total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds( (long) total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( (long) total_duration))
                                );
                                Log.d("Total Audio length", my_duration);

                                // Displaying Total Duration time
                                textView5.setText(my_duration);
                                // The countdown begins only once playback has started.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Errors from a replaced player leave the current state alone.
                                // Returning true consumes the error, so onCompletion is not called
                                // for it.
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
                                // Clearing the position makes the next play start at the
                                // beginning.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // The prepared callback comes later through the main thread, by which time
                        // the flag below is false, so that callback can start this player.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // The data source could not be set, so the player is discarded. The flag
                        // is still true, so another tap retries.
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    first_audio_pressed = false;
                } else if (first_audio_pressed == false) {
                    // The position is saved only if the player was playing. Once the track has
                    // finished, length1 is reset to 0.
                    imageView4.setImageResource(R.drawable.page_play);
                    if(mp1 != null) {
                        if (mp1.isPlaying()) {
                            mp1.pause();
                            //get current position
                            length1 = mp1.getCurrentPosition();
                        }
                    }
                    first_audio_pressed = true;
                }

            }
        });

        return rootView;
    }

    /**
     * Puts msg into the arguments bundle, which survives fragment recreation.
     */
    public static Negation_Screen5 newInstance(String msg) {
        Negation_Screen5 u = new Negation_Screen5();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        Log.d("Negation_Screen5 Page", args.toString());
        u.setArguments(args);

        return u;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed for the increment; a call where either is false goes to the
        // hide branch.
        if (isVisibleToUser && isResumed()) {
            Log.d("Negation_Screen5","YES");
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Counts this card only when CARD still holds the previous screen's marker. Writing
            // Nega5 stops a later visit from adding again.
            if (card_number.equals("Nega4")) {
                // From CARDSWIPED "0.26" the float sum is about 0.27. "#.##" formatting with US
                // symbols stores "0.27", with a dot that Float.valueOf can read back.
                update = (float) (Float.valueOf(cards_swiped) + .01);

                Log.d("Update Progress", String.valueOf(update));
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Nega5");
                editor.apply();

                // apply has already updated the in-memory map, so this read returns the new
                // string.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                //Update User Profile
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {

            // The tick loop is removed before the player goes away, because each tick reads mp1.
            // A playing player saves its position first; the player is released either way.
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Nothing to stop when no player exists, for example when the page is hidden before
            // any tap.
            if(mp1 != null) {
                if (mp1.isPlaying()) {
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

    private Handler mHandler = new Handler();
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Remaining time = total_duration minus the position. For 95000 and 30000, 65000 ms
            // remain: 1 minute and 65 minus 60 = 5 seconds, so 1:05. The task reposts itself every
            // 100 ms until removeCallbacks stops it.
            int current_position = mp1.getCurrentPosition();
            long minutes1 = TimeUnit.MILLISECONDS.toMinutes( (total_duration - current_position) );
            long seconds1 = TimeUnit.MILLISECONDS.toSeconds( (total_duration - current_position) ) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((total_duration - current_position)));
            String time1 = String.format("%d:%02d", minutes1, seconds1);
            textView5.setText(time1);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * onPrepared calls this to start the repeating countdown.
     */
    public void updateText(){
        // Run the command every 0.1 second
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // The tick is removed before the player is released and cleared, because it would
        // otherwise read a null mp1.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
