/*
 * Shows a language-pattern card with HTML-styled text, a button that opens AddToFlow_Activity, and
 * a play/pause control with a remaining-time readout. Each play tap builds a new MediaPlayer and
 * prepares it asynchronously. onPrepared then seeks to the saved position length1, starts playback
 * and begins mUpdateTimeTask, which redraws textView5 every 100 ms through mHandler.
 * first_audio_pressed decides whether the next tap plays or pauses, and completion, errors and
 * hiding reset it to play. When the page becomes visible, setUserVisibleHint advances a progress
 * value in the "MyPrefs2" preferences; when it is hidden, it saves the position and releases the
 * player.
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

public class Language_Screen2 extends Fragment {

    DatabaseHelper dbhelper;
    TextView textView7, textView1, textView2, textNext, textPrev;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file name; Language_Screen3 uses the same name, so both screens read and write
     * the same CARD and CARDSWIPED entries.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * True means the next tap on imageView4 starts playback, false means it pauses; it is set back
     * to true whenever playback ends, fails or the player is dropped.
     */
    private boolean first_audio_pressed;
    ImageView imageView4,imageView1;
    MediaPlayer mp1;
    TextView textView5;
    /**
     * Position in milliseconds where the next play resumes; set on pause or when the page is
     * hidden mid-playback, reset to 0 when the track completes, and 0 before either.
     */
    int length1;
    /**
     * Track length in milliseconds, read in onPrepared; the countdown subtracts the current
     * position from it.
     */
    int total_duration;
    /**
     * CARD marker read from preferences on each visible hint; its value decides whether this visit
     * advances progress.
     */
    String card_number="";
    /**
     * Progress kept as text, for example "0.58", and parsed as a float before 0.01 is added.
     */
    String cards_swiped ="";
    float update =0;
    String audioname1 ="";

    /**
     * Factory that places text in the argument bundle under the key "msg" before returning the
     * fragment.
     */
    public static Language_Screen2 newInstance(String text) {

        Language_Screen2 f = new Language_Screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Language_Screen2",""+b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.language_screen2, container, false);
        dbhelper = new DatabaseHelper(getActivity());

        // Start in the play state so the first tap on imageView4 begins playback.
        first_audio_pressed = true;
        textPrev = v.findViewById(R.id.textPrev);
        textNext = v.findViewById(R.id.textNext);
        textView5 = v.findViewById(R.id.textView5);

        // Prev and Next cast the host to ImaginationMainActivity and jump its pager to fixed items
        // 58 and 60, so a different host activity or a reordered pager needs these indexes
        // changed.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(58);

            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(60);

            }
        });
        Typeface fontFamily = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface fontFamily_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = v.findViewById(R.id.textView7);
        textView2 = v.findViewById(R.id.textView2);
        textView1 = v.findViewById(R.id.textView1);

        textView1.setTypeface(fontFamily_bold);
        textView7.setTypeface(fontFamily);
        textView2.setTypeface(fontFamily);

        // Bold wraps each "Perhaps" and italics wrap the suggestions; Html.fromHtml turns the b
        // and i tags into styled spans shown in textView7.
        String cardHtml  =  "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Perhaps</b> <i>you can begin</i> to <i style='font-family:Lato-Italic'>experience yourself relaxing</i> in a way that your'e not used to. <b>Perhaps</b> <i>you'll find that</i> as <i style='font-family:Lato-Italic'>your body relaxes, your arm floats up</i>. <b>Perhaps</b> the <i style='font-family:Lato-Italic'>left arm</i> will lift as the <i style='font-family:Lato-Italic'>right arm relaxes deeply</i>, or <b>perhaps</b> your <i style='font-family:Lato-Italic'>right arm</i> will <i style='font-family:Lato-Italic'>move</i> as your <i style='font-family:Lato-Italic'>left arm feels more comfort</i>. But then again, <b>perhaps</b> you'll <i style='font-family:Lato-Italic'>go into trance</i> completely differently.</body></html>";
        textView7.setText(Html.fromHtml(cardHtml));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // This read only seeds the field; setUserVisibleHint reads CARDSWIPED again before using
        // it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                // AddToFlow_Activity gets the card label with a blank to fill and a fixed
                // cardcolor code of 50, both through the extras bundle.
                bundle.putString("whichcard","Perhaps __________");
                bundle.putInt("cardcolor",50);

                intent.putExtras(bundle);
                startActivity(intent);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition( R.anim.slide_left_out,R.anim.slide_right_in);

            }
        });
        imageView4 = v.findViewById(R.id.imageView4);
        String name = "others_2";
        // Resolved once per view creation and captured as final by the tap listener; a null result
        // means every tap only shows the "Audio not Available" toast.
        final String audioPath = Utils.getAudioPath(getActivity(),name,"Others",59);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    if (audioPath == null) {
                        Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Remote audio needs a connection
                        if (audioPath.startsWith("http://audio-cdn.example")) {
                            if (!Utils.isConnected()) {
                                Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                // Play branch: any earlier player is dropped and a new one prepared, so mp1 holds
                // at most one player at a time.
                if (first_audio_pressed == true){
                    imageView4.setImageResource(R.drawable.page_pause);

                    // Each play tap builds a new player. seekTo(length1) resumes from the last
                    // pause or hide, or from 0 on the first play.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // Releasing the old player before mp1 is overwritten keeps a second native
                    // player from staying allocated.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        // setDataSource can throw IOException for an unreadable path; the catch
                        // releases the new player, clears mp1 and restores the play icon.
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Ignores a prepared callback from a player a later tap has
                                // replaced, and the case where the user tapped pause before
                                // preparation finished, which set first_audio_pressed back to
                                // true; without this, audio would start after the user paused.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration(); //audio length in milisecond
                                Log.d("TOTAL",String.valueOf(total_duration));

                                // Minutes and leftover seconds: for 125000 ms, toMinutes gives 2
                                // and toSeconds gives 125, minus 120 leaves 5, so the text is
                                // "2:05".
                                String hms = String.format(Locale.getDefault(),"%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))

                                );
                                Log.d("Total Audio length",""+hms);
                                textView5.setText(hms);
                                // This starts the countdown. It reschedules itself every 100 ms until its
                                // callbacks are removed.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only an error from the current player resets the UI, so a late
                                // error from a replaced player cannot change the state of a newer
                                // one.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true marks the error handled, so MediaPlayer does not
                                // also call the completion listener.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Natural end: stop the countdown and reset length1 to 0 so the
                                // next play starts from the beginning.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // prepareAsync returns at once; playback begins later in onPrepared, once
                        // preparation finishes.
                        mp1.prepareAsync();
                    } catch (IOException prepare_failed) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Set to false before onPrepared can run, because the prepared callback is
                    // delivered later on the main looper and returns early while this flag is
                    // true.
                    first_audio_pressed = false;
                } else {
                    if (first_audio_pressed == false){
                        imageView4.setImageResource(R.drawable.page_play);

                        if (mp1 != null) {
                            // The position is saved only if audio was actually playing; a pause
                            // tap during preparation leaves length1 unchanged, and onPrepared then
                            // declines to start.
                            if (mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();  //store the current position of media player
                            }
                        }

                        // A pause tap does not remove mUpdateTimeTask, so the loop keeps reposting
                        // and shows the same remaining time while the player is paused.
                        first_audio_pressed = true;
                    }
                }

            }
        });

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check keeps a hint that arrives before the fragment is resumed out of this
        // branch; such a call, like any hide, takes the else branch.
        if (isVisibleToUser && isResumed()) {
            Log.d("Language_Screen2","YES");
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");

            // Advance progress once when coming from the previous card
            if (card_number.equals("lang1")) {

                // Progress advances only when CARD is "lang1", and CARD is then set to "lang2", so
                // later visits add nothing until CARD is "lang1" again. The float plus 0.01 is
                // rounded by "#.##" with US symbols: "0.58" gives "0.59", and "0.59" gives "0.6"
                // because trailing zeros are dropped.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);
                Log.d("Update Progress", String.valueOf(update));

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","lang2");

                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the read below already returns the new value.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Tells the app's analytics profile that progress changed, passing false.
                AnalyticsApplication.getInstance().updateUserProfile(false);

            }

        } else {
            Log.d("Language_Screen2","No");
            // Hidden or not resumed: stop the countdown first so mUpdateTimeTask does not read a
            // player that is about to be released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // The position is saved before stop so the next play tap resumes here; mp1 is
                    // then released and nulled so that tap builds a fresh player.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;

                // The icon and flag are reset only when a player existed; otherwise they keep
                // their current values.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }

    /**
     * Schedules the first countdown run 100 ms later; after that the task reposts itself.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Stop the loop and free the player before the views go away, so no later callback writes
        // into a destroyed view.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * mUpdateTimeTask runs there.
     */
    private Handler mHandler = new Handler();

    // Shows the remaining playback time every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        // Remaining time is total_duration minus the current position; for 125000 and 62500 ms
        // that leaves 62500 ms, shown as "1:02".
        public void run() {
            int start = mp1.getCurrentPosition();
            int remaining = total_duration - start;
            String hms1 = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining),
                    TimeUnit.MILLISECONDS.toSeconds(remaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining))

            );
            textView5.setText(hms1);
            // The task reposts itself, and only removeCallbacks ends the loop.
            mHandler.postDelayed(this, 100);
        }
    };

}
