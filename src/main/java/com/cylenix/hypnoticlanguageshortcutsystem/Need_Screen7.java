/*
 * Runs one page of a swiped card sequence. It shows a fixed "You must" language pattern, lets the
 * user add that pattern to a flow as a card template, and plays one audio clip with a countdown. A
 * tap on imageView4 either starts a new MediaPlayer, which prepares in the background and resumes
 * at length1, or pauses it. first_audio_pressed carries that state between the tap handler and the
 * player callbacks. When the page becomes visible after the Need6 page was recorded, it adds 0.01
 * to the shared CARDSWIPED progress and records Need7. Hiding the page or destroying its view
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Need_Screen7 extends Fragment {

    /**
     * True means the next tap starts playback and false means it pauses. onPrepared also reads it,
     * so a pause tapped while the player is still preparing keeps the clip from starting.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    ImageView imageView1, imageView4;
    TextView textView1, textView2, textView5, textView7,textPrev,textNext;
    MediaPlayer mp1;
    int total_duration;
    /**
     * Playback position in ms, saved on pause or hide. The next start seeks here, so playback
     * resumes instead of restarting.
     */
    int length1;
    /**
     * Mirror the CARD and CARDSWIPED preference keys; CARDSWIPED holds the progress fraction as a
     * decimal string such as "0.31".
     */
    String card_number ="",cards_swiped = "";
    SharedPreferences sharedpreferences;
    /**
     * Need_ScreenMain opens a preference file with this same name, so both pages read and write
     * one CARDSWIPED value.
     */
    public static final String MyPREFERENCES = "MyPrefs2" ;
    float update = 0;

    SharedPreferences.Editor editor;
    String audioname1 = "";

    /**
     * Bound to the Looper of the thread that constructs the fragment. The countdown posts through
     * it, and every stop path clears it with removeCallbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows the remaining time as total minus current position. For example, 185000 ms total at
     * 60000 ms gives 125000 ms, shown as "2:05". It reposts itself every 100 ms until
     * removeCallbacks runs when the page is hidden, playback starts again, ends or fails, or the
     * view is destroyed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Each path that sets mp1 to null removes this task first, so mp1 is not null while
            // the task is scheduled.
            int current_position = mp1.getCurrentPosition();
            int remaining = total_duration - current_position;

            String playtime = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining), TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining)));
            textView5.setText(playtime);

            mHandler.postDelayed(this, 100);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.need_screen7,container,false);
        dbhelper = new DatabaseHelper(getActivity());
        // A new view always starts in the stopped state, which matches the play icon.
        first_audio_pressed = true;

        textPrev = (TextView)view.findViewById(R.id.textPrev);
        textNext = (TextView)view.findViewById(R.id.textNext);
        textView5 = (TextView)view.findViewById(R.id.textView5);
        // Prev and Next jump the host pager to fixed positions 14 and 16, so these numbers must
        // change if pages are added or reordered. The cast fails if the host is not
        // ImaginationMainActivity.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(14);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(16);
            }
        });



        Typeface LatoRegular = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Regular.ttf");
        Typeface LatoBold = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Lato-Bold.ttf");

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textView1 = (TextView)view.findViewById(R.id.textView1);

        textView1.setTypeface(LatoBold);
        textView7.setTypeface(LatoRegular);
        textView2.setTypeface(LatoRegular);




        // Html.fromHtml turns the b and i tags into bold and italic spans; the text is built in
        // code, not read from a string resource.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You must</b> take your time to <i style='font-family:Lato-Italic'>go into trance</i> fully, and <b>you must</b> <i style='font-family:Lato-Italic'>remember to enjoy the process</i>. <b>You must</b> <i style='font-family:Lato-Italic'>allow yourself to drift down</i> deeper and deeper, which means that <b>you must</b> simply get out of your way long enough to <i style='font-family:Lato-Italic'>surprise yourself</i> with how it <i style='font-family:Lato-Italic'>really is easy</i>. Above all, <b>you must</b> <i style='font-family:Lato-Italic'>simply</i> make plenty of time to <i style='font-family:Lato-Italic'>practice going into hypnosis</i> until it all becomes easy!</body></html>"));


        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Only a first read; setUserVisibleHint reads CARDSWIPED again each time the page becomes
        // visible.
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");



        imageView1 = (ImageView)view.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens AddToFlow_Activity with the pattern as a blank template under whichcard
                // and color code 13, then applies the slide animation pair to that transition.
                Intent addcollect = new Intent(getActivity(),AddToFlow_Activity.class);

                Bundle bundle = new Bundle();

                String card = "You must __________";
                bundle.putString("whichcard", card);
                bundle.putInt("cardcolor", 13);
                addcollect.putExtras(bundle);
                startActivity(addcollect);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        // Resolved once per created view, so a change in where the audio is stored shows only
        // after the view is rebuilt. A null result is reported on tap as no audio.
        final String audioPath = Utils.getAudioPath(getActivity(), "need_7", "Need", 16);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else {

                    // Only paths with the remote prefix need a connection; any other path goes to
                    // the player without the check.
                    if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);

                            // Clears any countdown and releases the previous player, so at most
                            // one player and one countdown exist at a time.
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
                                        // Ignores a prepare from a player that was already
                                        // replaced, and one whose start the user cancelled by
                                        // tapping pause before it finished. That player then stays
                                        // prepared but silent.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        mp.seekTo(length1);
                                        mp.start();
                                        // Read after prepare, so the first countdown tick 100 ms
                                        // later already has the real total.
                                        total_duration = mp.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));
                                        String playtime1 = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration), TimeUnit.MILLISECONDS.toSeconds(total_duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                        Log.d("Total Audio length", playtime1);
                                        textView5.setText(playtime1);
                                        updateText();
                                    }
                                });
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        // Only the current player resets the button. Returning
                                        // true marks the error handled, so MediaPlayer does not
                                        // then call the completion listener.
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
                                        // Resets the resume point so the next tap plays from the
                                        // start rather than seeking to the end.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Buffers in the background, so a remote source does not
                                // block the screen; onPrepared starts playback.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // setDataSource failed, so the half-set-up player is released. The
                                // return skips the flag change below, which leaves the page in the
                                // stopped state.
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }

                            // onPrepared is delivered later through the Looper, after this handler
                            // returns, so it sees false unless pause was tapped in between.
                            first_audio_pressed = false;
                        } else if (!first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_play);
                            if (mp1 != null) {
                                if (mp1.isPlaying()) {
                                    // The position is saved only when the player is really
                                    // playing. While it is still preparing, length1 keeps its old
                                    // value and the onPrepared check keeps the clip silent.
                                    mp1.pause();
                                    length1 = mp1.getCurrentPosition();
                                }
                            }
                            first_audio_pressed = true;
                        }
                    }
                }
            }
        });


        return view;
    }

    /**
     * Stores msg in the arguments bundle under "msg", which Android keeps when it recreates the
     * fragment.
     */
    public static  Need_Screen7 newInstance(String msg) {
        Need_Screen7 f = new  Need_Screen7();
        Bundle bdl = new Bundle();
        bdl.putString("msg", msg);
        Log.d("Need_Screen7 Page", bdl.toString());
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page counts as shown only once the fragment is resumed, since the pager can call
        // this before the view exists.
        if (isVisibleToUser && isResumed()) {

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Progress is added only when the last recorded card is Need6, and CARD then becomes
            // Need7, so swiping back and forth does not count this page twice. For example, "0.3"
            // becomes 0.31 and is stored as "0.31".
            if (card_number.equals("Need6")) {
                update = (float) (Float.valueOf(cards_swiped) + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                editor.putString("CARDSWIPED", String.valueOf(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Need7");
                editor.apply();
                // apply updates the in-memory preferences at once, so this read already returns
                // the new value while the disk write finishes in the background.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        }
        else {
            Log.d("Need 7", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // Saves the position before stopping so the next tap resumes from here.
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

    @Override
    public void onDestroyView() {
        // Stops the countdown before mp1 is cleared, so no tick runs against a released or null
        // player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Schedules the first countdown tick 100 ms after playback starts; the task then reposts
     * itself.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
