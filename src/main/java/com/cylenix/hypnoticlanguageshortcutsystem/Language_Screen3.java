/*
 * Shows the "You might" language-pattern card: HTML-styled text, a button that sends this card to
 * AddToFlow_Activity, and an audio control that alternates play and pause with a countdown. A play
 * tap releases any previous MediaPlayer, creates and prepares a new one asynchronously, and
 * onPrepared resumes at length1, starts it and begins mUpdateTimeTask, which updates textView5
 * every 100 ms via mHandler. first_audio_pressed carries the play-or-pause choice between taps and
 * between callbacks. When the page becomes visible, setUserVisibleHint adds 0.01 to the shared
 * progress in "MyPrefs2" if CARD is "lang2"; when it is hidden, it saves the position and releases
 * the player.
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

public class Language_Screen3 extends Fragment {

    DatabaseHelper dbhelper;
    TextView textView7, textView1, textView2, textNext, textPrev;
    SharedPreferences sharedpreferences;
    /**
     * Same preferences file name as Language_Screen2, so this screen continues the CARD and
     * CARDSWIPED values that screen leaves behind.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    SharedPreferences.Editor editor;
    /**
     * True when the next tap on imageView4 should play, false when it should pause; errors,
     * completion and hiding all return it to true.
     */
    private boolean first_audio_pressed;
    ImageView imageView4,imageView1;
    MediaPlayer mp1;
    TextView textView5;
    /**
     * Resume point in milliseconds for the next play: stored on pause or hide while playing,
     * cleared to 0 on completion.
     */
    int length1;
    /**
     * Duration in milliseconds taken in onPrepared and used as the base of the countdown.
     */
    int total_duration;
    /**
     * Marker of the last card that advanced progress, reloaded from preferences on each visible
     * hint.
     */
    String card_number="";
    /**
     * Progress text such as "0.59", reparsed as a float whenever this page becomes visible.
     */
    String cards_swiped ="";
    float update =0;
    String audioname1 ="";

    /**
     * Creates the fragment with text stored in its arguments under "msg".
     */
    public static Language_Screen3 newInstance(String text) {

        Language_Screen3 f = new Language_Screen3();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Language_Screen3",""+b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.language_screen3, container, false);
        dbhelper = new DatabaseHelper(getActivity());

        // Play state first, so the opening tap starts audio.
        first_audio_pressed = true;
        textPrev = v.findViewById(R.id.textPrev);
        textNext = v.findViewById(R.id.textNext);
        textView5 = v.findViewById(R.id.textView5);
        // Navigation casts the host to ImaginationMainActivity and sets its pager to fixed items,
        // 59 for Prev and 61 for Next; these must change if the pager order changes.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(59);

            }
        });

        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImaginationMainActivity) getActivity()).pager.setCurrentItem(61);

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

        // Bold wraps the "You might" pattern phrases and italics the suggestions; Html.fromHtml
        // renders the b and i tags as spans in textView7.
        String cardHtml =  "<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You might like</b> to <i>notice</i> that your breathing is <i style='font-family:Lato-Italic'>getting deeper</i>. <i>And as</i> your breathing <i style='font-family:Lato-Italic'>deepens</i>, <b>you might</b> <i>be wondering</i> what the next sign will be that <i style='font-family:Lato-Italic'>you're going into hypnosis. Now</i>, <b>you might want to</b> <i>just pretend for a moment</i> that <i style='font-family:Lato-Italic'>your trance is deepening</i>. <i>And</i> <b>you might</b> really enjoy <i>discovering for yourself that</i> <i style='font-family:Lato-Italic'>you are deep in hypnosis</i>.</body></html>";

        textView7.setText(Html.fromHtml(cardHtml));

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Seeds cards_swiped at creation; the progress step in setUserVisibleHint reads the
        // preference again.
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = v.findViewById(R.id.imageView1);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle bundle = new Bundle();
                // Label with a blank and a fixed cardcolor of 51 are passed as extras to
                // AddToFlow_Activity.
                bundle.putString("whichcard","You might __________");
                bundle.putInt("cardcolor",51);

                intent.putExtras(bundle);
                startActivity(intent);
                // Must follow startActivity for the slide animations to apply to that launch.
                getActivity().overridePendingTransition( R.anim.slide_left_out,R.anim.slide_right_in);
            }
        });
        imageView4 = v.findViewById(R.id.imageView4);
        String name = "others_3";
        // Computed once when the view is created; the listener captures it, and a null path means
        // each tap only reports that audio is unavailable.
        final String audioPath = Utils.getAudioPath(getActivity(),name,"Others",60);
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
                // Starting playback always discards the previous player, so stale listeners and
                // buffers from an earlier tap are not reused.
                if (first_audio_pressed == true){
                    imageView4.setImageResource(R.drawable.page_pause);

                    // A new player is made for every play tap. seekTo(length1) continues from the
                    // stored pause position, which is 0 before any pause or hide.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    // mp1 is released before it is reassigned, so the old native player is not
                    // left open.
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();

                    try {
                        // An IOException here lands in the catch, which frees this player, leaves
                        // mp1 null and shows the play icon again.
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Returns early for a player already replaced by a later tap, or
                                // when a pause tap during preparation set the flag back to true;
                                // otherwise audio would start after a pause.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration(); //audio length in milisecond
                                Log.d("TOTAL",String.valueOf(total_duration));

                                // For 200000 ms: toMinutes is 3, toSeconds is 200, and 200 minus
                                // 180 is 20, giving "3:20".
                                String hms = String.format(Locale.getDefault(),"%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))

                                );
                                Log.d("Total Audio length",""+hms);
                                textView5.setText(hms);
                                // This starts the 100 ms countdown loop, which runs until its callback is
                                // removed.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                // Only the player still in mp1 may reset the controls; errors from
                                // released players are logged and ignored otherwise.
                                if (mp == mp1) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    imageView4.setImageResource(R.drawable.page_play);
                                    first_audio_pressed = true;
                                }
                                // Returning true reports the error as handled, so the completion
                                // listener is not called afterward.
                                return true;
                            }
                        });
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // At the end of the track the countdown stops and length1 returns
                                // to 0, so the next play starts at the beginning.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                imageView4.setImageResource(R.drawable.page_play);
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background; start happens in onPrepared, not
                        // here.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Flag goes false now, before the prepared callback arrives on the main
                    // looper, so onPrepared sees the play request as still wanted.
                    first_audio_pressed = false;
                } else {
                    if (first_audio_pressed == false){
                        imageView4.setImageResource(R.drawable.page_play);

                        if (mp1 != null) {
                            // Pausing records the position only while audio is actually playing; a
                            // tap before preparation completes just flips the flag, and onPrepared
                            // then skips starting.
                            if (mp1.isPlaying()) {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();  //store the current position of media player

                            }
                        }

                        // mUpdateTimeTask is not removed here, so the countdown keeps running
                        // against the paused position and shows an unchanging value.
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
        // The else branch covers both hiding and a visible hint that arrives while the fragment is
        // not resumed.
        if (isVisibleToUser && isResumed()) {
            Log.d("Language_Screen3","YES");
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED","");
            card_number = sharedpreferences.getString("CARD","");

            // Advance progress once when coming from the previous card
            if (card_number.equals("lang2")) {

                // Runs only when CARD is "lang2", then writes "lang3", so returning to this page
                // adds nothing more until CARD is "lang2" again. For example, "0.59" plus 0.01 is
                // formatted by "#.##" with US symbols as "0.6", with a dot separator and trailing
                // zeros dropped.
                update = (float) (Float.valueOf(cards_swiped) + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO","no");
                editor.putString("CARD","lang3");

                // apply updates the in-memory values at once, so the read on the next line returns
                // the newly written CARDSWIPED.
                editor.apply();
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

                // Reports the progress change to the analytics profile, passing false.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        } else {
            Log.d("Language_Screen3","No");
            // Removing the callbacks first keeps the countdown from calling into a player about to
            // be released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
                    // The stored position lets the next play tap resume here; after stop, release
                    // and null, that tap creates a new player.
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // Controls are reset only when a player was present; without one, the icon and
                // flag stay as they were.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }
        }
    }
    /**
     * First countdown tick is posted 100 ms ahead; each tick posts the next.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Ends the loop and frees the player before the view hierarchy is destroyed, so no
        // callback updates a dead TextView.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread
     * constructing the fragment.
     */
    private Handler mHandler = new Handler();

    // Shows the remaining playback time every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Remaining equals total_duration minus the current position, so 200000 and 80000 ms
            // give 120000 ms, shown as "2:00".
            int start = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(start));
            int remaining = total_duration - start;
            String hms1 = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remaining),
                    TimeUnit.MILLISECONDS.toSeconds(remaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining))

            );
            textView5.setText(hms1);
            mHandler.postDelayed(this, 100);
        }
    };
}
