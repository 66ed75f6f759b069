/*
 * Shows one card of a swipeable sequence: a styled passage about "it is not necessary", arrows to
 * the neighbouring pager pages, a button that opens AddToFlow_Activity with this card's template,
 * and a play/pause button for its audio. The tap handler, the MediaPlayer callbacks, a 100 ms
 * countdown Runnable and the visibility and teardown hooks all share mp1, first_audio_pressed,
 * length1 and total_duration. A pause or a hide keeps the playback position for the next tap. When
 * the page becomes visible straight after the card stored as Nega3, setUserVisibleHint raises the
 * stored progress by 0.01 and records this card as Nega4.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class Negation_Screen4 extends Fragment {
    TextView textView5, textView7, textView1, textView2;
    ImageView imageView1, imageView4;
    /**
     * True while the next tap on imageView4 should start playback; false while a player is
     * preparing or playing. Pausing, hiding, completion and player errors all set it back to true.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1;
    /**
     * Resume position in milliseconds: saved on pause or hide, passed to seekTo when the next
     * player is prepared, and reset to 0 when the track completes.
     */
    int length1;
    /**
     * Length of the current track in milliseconds, read once the player is prepared; the countdown
     * subtracts the playback position from it.
     */
    int total_duration;
    TextView textPrev, textNext;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor = null;
    String cards_swiped = "";
    /**
     * Preference file also opened by the next screen; it holds the progress string CARDSWIPED and
     * the marker CARD of the last card counted.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    String card_number = "";
    /**
     * Progress value after this card's increment, set only in setUserVisibleHint.
     */
    float update = 0;

    DatabaseHelper dbhelper;
    String audioname1 = "";


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.negation_screen4, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        // Each new view starts idle, so the first tap plays.
        first_audio_pressed = true;
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext = (TextView) rootView.findViewById(R.id.textNext);
        // The arrows move the host activity's pager to pages 43 and 45; the cast requires the
        // fragment to be hosted by ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImaginationMainActivity ima = (ImaginationMainActivity) getActivity();
                ima.pager.setCurrentItem(43);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImaginationMainActivity ima = (ImaginationMainActivity) getActivity();
                ima.pager.setCurrentItem(45);
            }
        });

        Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);

        textView1.setTypeface(tf2);
        textView7.setTypeface(tf1);
        textView2.setTypeface(tf1);
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>It is not necessary</b> " +
                "for you to <i style='font-family:Lato-Italic'>go into a deep trance</i> " +
                "to learn. In fact, <b>it's not necessary that</b> you notice any sign that <i style='font-family:Lato-Italic'>you are in trance</i> at all. <b>It really" +
                " is not necessary</b> for you to <i style='font-family:Lato-Italic'>begin to feel more relaxed and at ease</i>, " +
                "because <b>it's not necessary</b> that you sense <i style='font-family:Lato-Italic'>your (you're) unconscious doing the " +
                "work for you.</body></html>"));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        SQLiteDatabase db = dbhelper.getReadableDatabase();
        // Reads audio_url for audio_id 45; if no row matches, audioname1 stays empty. The value is
        // only logged here, and playback below takes its path from Utils.getAudioPath instead.
        Cursor c = db.rawQuery("SELECT audio_url FROM hlss_audio_list WHERE audio_id =45", null);
        if (c.moveToFirst()) {
            audioname1 = c.getString(c.getColumnIndex("audio_url"));
            Log.d("WHICH AUDIO", audioname1);
        }
        c.close();
        // The cursor is closed before the database, so no handle stays open after the view is
        // built.
        db.close();

        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card editor with this card's blank template and colour code 38 as
                // extras, then replaces the activity transition with the slide animations.
                final Intent i = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle b = new Bundle();
                b.putString("whichcard", "It's not necessary __________");
                b.putInt("cardcolor", 38);
                i.putExtras(b);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
        // Resolved once per view. A null path means no audio, and a path with the remote prefix
        // needs a connection, which is checked on each tap.
        final String audioPath = Utils.getAudioPath(getActivity(), "negation_4", "Negation", 45);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                } else if ((audioPath.startsWith("http://audio-cdn.example")) &&
                        (!Utils.isConnected())) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }

                // True means a tap starts playback. A new player is prepared in the background and
                // resumed at length1, the position saved by the last pause or hide.
                if (first_audio_pressed == true) {
                    imageView4.setImageResource(R.drawable.page_pause);
                    // The previous player and its tick are dropped first, so at most one player
                    // exists and the countdown never reads a released one.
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
                                // Skips a stale player that a later tap has replaced, and a
                                // preparation the user cancelled by pausing or hiding before it
                                // finished; both cases make this condition true.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                //get the duration of track
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL", String.valueOf(total_duration));
                                // Formats milliseconds as m:ss. For 125000 ms, toMinutes gives 2
                                // and toSeconds gives 125; 125 minus 120 leaves 5, shown as 2:05.
                                String my_duration = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes((long) total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds((long) total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) total_duration))
                                );
                                Log.d("Total Audio length", my_duration);

                                // Displaying Total Duration time
                                textView5.setText(my_duration);
                                // The countdown starts only once the player is running, so the
                                // first tick reads a valid position.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the current player resets the button; an error from a
                                // replaced player just shows the toast. Returning true marks the
                                // error as handled, so the completion listener does not fire for
                                // it.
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
                                // A finished track starts from the beginning on the next tap.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // onPrepared is delivered later on the main thread, after this click
                        // returns. The flag is cleared below before then, which is what lets the
                        // check in onPrepared start this player.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        // setDataSource failed, so this player will never prepare. It is released
                        // and the flag stays true, so the next tap tries again.
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    first_audio_pressed = false;
                } else if (first_audio_pressed == false) {
                    // Pausing saves the position only while the player is playing. The end of the
                    // track resets length1 to 0.
                    imageView4.setImageResource(R.drawable.page_play);
                    if (mp1 != null) {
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
     * Stores msg under the key msg in the arguments bundle, which Android keeps when it recreates
     * the fragment.
     */
    public static Negation_Screen4 newInstance(String msg) {
        Negation_Screen4 u = new Negation_Screen4();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        Log.d("Negation_Screen4 Page", args.toString());
        u.setArguments(args);

        return u;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The increment runs only when the page is both visible and resumed. Any other call,
        // including visible but not yet resumed, takes the hide branch.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Progress is counted only when the stored card is the previous screen's marker, and
            // CARD then moves to Nega4. Revisiting this page, or reaching it out of order,
            // therefore adds nothing.
            if (card_number.equals("Nega3")) {
                // For CARDSWIPED "0.25" the sum is about 0.26. DecimalFormat "#.##" keeps at most
                // two decimals and stores "0.26", and the US symbols keep the dot that
                // Float.valueOf parses on the next screen.
                update = (float) (Float.valueOf(cards_swiped) + .01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","Nega4");
                editor.apply();

                // apply updates the in-memory preferences at once, so this read already sees the
                // new value while the disk write finishes in the background.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                //Update User Profile
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {

            // When the page is hidden, the tick loop is cancelled before the player is released,
            // because the tick reads mp1. A playing player saves its position first; then the
            // player is released and the next tap plays again.
            mHandler.removeCallbacks(mUpdateTimeTask);

            // Without a player there is nothing to save; the guard also covers a hide before any
            // tap.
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
            // Shows the time remaining. With a total of 125000 and a position of 60500, 64500 ms
            // remain: 1 minute, and 64 minus 60 gives 4 seconds, so 1:04. The Runnable reposts
            // itself every 100 ms until removeCallbacks cancels it.
            int current_position = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(current_position));
            long minutes1 = TimeUnit.MILLISECONDS.toMinutes( (total_duration - current_position) );
            long seconds1 = TimeUnit.MILLISECONDS.toSeconds( (total_duration - current_position) ) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((total_duration - current_position)));
            String time1 = String.format("%d:%02d", minutes1, seconds1);
            textView5.setText(time1);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Called from onPrepared to start the repeating countdown.
     */
    public void updateText(){
        // Run the command every 0.1 second
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Cancels the tick before releasing the player, since a tick after release would read a
        // null mp1.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
