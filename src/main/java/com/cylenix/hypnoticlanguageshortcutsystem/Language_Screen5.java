/*
 * Shows one page of the language-pattern cards in the host's pager: a styled example paragraph,
 * Prev/Next links, a button that sends this card's prompt to AddToFlow_Activity, and a play/pause
 * button for the page's audio clip. The mp1 field holds at most one MediaPlayer. Each play creates
 * and asynchronously prepares a fresh player, then seeks it to length1, while first_audio_pressed
 * decides whether a tap starts or pauses. After preparation textView5 shows the clip length and
 * then a countdown driven by mUpdateTimeTask on mHandler. Becoming visible right after the "lang4"
 * card advances the shared progress in "MyPrefs2"; hiding the page or destroying its view stops
 * the countdown and releases the player.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.annotation.SuppressLint;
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

public class Language_Screen5 extends Fragment {
    /**
     * Holds the "CARD" preference read on visibility; the progress step needs it to equal "lang4".
     */
    String card_number="";
    /**
     * Holds the "CARDSWIPED" preference, a decimal count stored as text that is parsed, increased
     * and saved again.
     */
    String cards_swiped="";

    /**
     * The increased count as a float, before it is formatted back to text.
     */
    float update = 0;

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs2";
    DatabaseHelper dbhelper;
    TextView textNext,textView1,textView2,textView7,textPrev,textView5;
    ImageView imageView1,imageView4;
    /**
     * True when the next tap on imageView4 should start playback, false when it should pause.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1;
    /**
     * Playback position in milliseconds, saved on pause or hide. It starts at 0, so the first play
     * begins at the start and later plays resume from here.
     */
    int length1;
    /**
     * Clip length in milliseconds, set from getDuration() after preparation and used by the
     * countdown.
     */
    int total_duration;
    String audioname1="";
    /**
     * Created without a Looper argument, so it posts to the thread that builds the fragment, where
     * view updates are allowed.
     */
    private Handler mHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.language_screen5, container, false);
        dbhelper = new DatabaseHelper(getActivity());

        // Each new view starts in the state where a tap begins playback.
        first_audio_pressed=true;

        textPrev = (TextView) rootView.findViewById(R.id.textPrev);
        textNext=(TextView) rootView.findViewById(R.id.textNext);
        textView5=(TextView) rootView.findViewById(R.id.textView5);

        // Prev and Next jump the host's pager to fixed neighbouring positions; the cast assumes an
        // ImaginationMainActivity host.
        textPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(61);
            }
        });
        textNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(63);
            }
        });

        Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface font_bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7=(TextView) rootView.findViewById(R.id.textView7);
        textView2=(TextView) rootView.findViewById(R.id.textView2);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        textView1.setTypeface(font_bold);
        textView7.setTypeface(font_regular);
        textView2.setTypeface(font_regular);
        // The b and i tags become bold and italic spans over the regular typeface applied above.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Would you</b> <i>prefer</i> going <i style='font-family:Lato-Italic'>(go in) into a deep trance now</i>, or simply to <i style='font-family:Lato-Italic'>relax comfortably</i> <i>in a few moments time? So</i> <b>would you</b> like to <i style='font-family:Lato-Italic'><i>experience</i> hypnosis</i> <i>as if</i> you were <i style='font-family:Lato-Italic'>going on holiday</i> to the most amazing and <i style='font-family:Lato-Italic'>relaxing place</i>. <i>And it's a good thing</i> <i style='font-family:Lato-Italic'>you're relaxing</i>, <b>would you</b> like to let that <i style='font-family:Lato-Italic'>relaxation go deeper and deeper</i> as you breathe in and out?</body></html>"));


        // Kept in fields so the visibility handler can reuse the preferences and editor.
        sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED","");

        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        // Sends this card's prompt text and a colour code to AddToFlow_Activity, with a slide
        // transition.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addtoflow = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle extras = new Bundle();
                extras.putString("whichcard","Would you __________");
                extras.putInt("cardcolor",53);
                addtoflow.putExtras(extras);
                startActivity(addtoflow);
                getActivity().overridePendingTransition(R.anim.slide_left_out,R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) rootView.findViewById(R.id.imageView4);
        String audioName = "others_5";
        String folder = "Others";
        // Looked up once per view and captured by the listener; a null result means the clip is
        // unavailable.
        final String audioPath = Utils.getAudioPath(getActivity(), audioName, folder, 62);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a path, or with a remote path while offline, the tap only shows a
                // message and the button state stays as it was.
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                } else if (audioPath.startsWith("http://cdn.example") && !Utils.isConnected()) {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Start branch: the pause icon appears before the clip is ready.
                if (first_audio_pressed) {

                    imageView4.setImageResource(R.drawable.page_pause);

                    // Dropping the pending countdown and releasing the old player first keeps a
                    // single player alive and stops countdown runs from reading a released one.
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
                                // Ignores a player that has since been replaced, and a start the
                                // user cancelled by tapping pause during preparation.
                                if (mp != mp1 || first_audio_pressed) {
                                    return;
                                }
                                // Continues from the saved position, which is 0 on the first play
                                // and after the clip ends.
                                mp1.seekTo(length1);
                                mp1.start();
                                total_duration = mp1.getDuration();
                                Log.d("TOTAL",String.valueOf(total_duration));
                                // Splits milliseconds into minutes and remaining seconds: 95000 ms
                                // is 1 minute and 95 − 60 = 35 seconds, shown as "1:35".
                                @SuppressLint("DefaultLocale") String hms = String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                );
                                Log.d("Total Audio length", hms);
                                textView5.setText(hms);
                                // Begins the countdown; its first update comes 100 ms later.
                                updateText();
                            }
                        });
                        mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // Returning true tells MediaPlayer the error is handled, so the
                                // completion listener is not called too; only the current player
                                // resets the UI.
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
                                // Resetting the position makes the next play begin at the start of
                                // the clip.
                                length1 = 0;
                                first_audio_pressed = true;
                            }
                        });
                        // Preparation runs in the background; onPrepared acts only if the flag set
                        // below is still false then.
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this", "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageView4.setImageResource(R.drawable.page_play);
                        return;
                    }
                    // Reached only when setup succeeded; the onPrepared guard depends on this
                    // value.
                    first_audio_pressed = false;
                } else if (!first_audio_pressed) {
                    imageView4.setImageResource(R.drawable.page_play);
                    if(mp1 != null) {
                        if (mp1.isPlaying()) {
                            mp1.pause();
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
     * Creates the page with the given text saved under "msg" in its arguments.
     */
    public static Language_Screen5 newInstance(String text) {

        Language_Screen5 f = new Language_Screen5();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Language_Screen5", b.toString());
        f.setArguments(b);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Requiring isResumed() keeps the progress step from running before the fragment is
        // resumed.
        if (isVisibleToUser && isResumed()) {


            Log.d("Language_Screen5", "YES");
            sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");

            // Counted once: storing "lang5" as CARD makes this test fail on later visits.
            if (card_number.equals("lang4")) {
                // Increases the stored count by one hundredth, for example "0.75" becomes 0.76.
                update = (float) (((Float.valueOf(cards_swiped))).floatValue() + 0.01);
                sharedpreferences = this.getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // Locale.US fixes '.' as decimal separator so Float.valueOf can read the saved
                // text; "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 is
                // saved as "2".
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                editor.putString("CARDSWIPED", df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "lang5");
                editor.apply();
                // apply() changes the in-memory values immediately, so this returns the new count.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        } else {
            Log.d("Language_Screen5", "No");
            // When the page is hidden, the countdown stops, and the clip is stopped if playing
            // (keeping its position in length1) and released.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1!= null) {
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                // The icon and flag return to the start state, so the next tap creates a new
                // player that resumes at length1.
                imageView4.setImageResource(R.drawable.page_play);
                first_audio_pressed = true;
            }

        }
    }
    /**
     * Shows the time remaining: a 200000 ms clip at position 80000 ms leaves 120000 ms, shown as
     * "2:00". It reposts itself every 100 ms until it is removed at the end or on hide, so mp1
     * must be non-null while it runs.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            int currentDuration=mp1.getCurrentPosition();

            int timeremaining = total_duration - currentDuration;
            @SuppressLint("DefaultLocale") String hms = String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(timeremaining),
                    TimeUnit.MILLISECONDS.toSeconds(timeremaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeremaining))
            );


            textView5.setText(hms);
            // Runs again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Posts the first countdown run 100 ms ahead; each run then reposts itself.
     */
    public void updateText(){
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    @Override
    public void onDestroyView() {
        // Removing the countdown before releasing the player keeps any queued run from reading a
        // released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
