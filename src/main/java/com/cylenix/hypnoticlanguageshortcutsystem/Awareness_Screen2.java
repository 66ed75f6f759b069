/*
 * Shows one text card of the swiped sequence: styled example text, previous/next links that move
 * the host activity's pager, a button that opens AddToFlow_Activity for this card, and a
 * play/pause button for the card's audio clip. The click listener, the MediaPlayer callbacks, the
 * visibility hook and the countdown runnable all share the playback state in mp1, length1,
 * total_duration and first_audio_pressed. When the page becomes visible while resumed, it moves
 * the shared progress from card "Aware1" to "Aware2". When it is hidden or its view is destroyed,
 * playback stops and the player is released.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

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

public class Awareness_Screen2 extends Fragment {

    TextView textView1, textView2, textView5, textView7, textPrev, textNext;
    ImageView imageView1, imageView4;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    DatabaseHelper dbhelper;
    /**
     * Preferences file name; Awareness_Screen3 uses the same name, so both screens read and write
     * the same CARD, CARDSWIPED and AUDIO keys.
     */
    public static final String MyPREFERENCES = "MyPrefs2";
    /**
     * length1 is the position in milliseconds that the next play seeks to; total_duration is the
     * clip length in milliseconds, which the countdown subtracts the current position from.
     */
    int length1, total_duration;
    /**
     * Player for the current play; each play tap replaces it with a new instance, and it is set to
     * null after a failed setup or release.
     */
    MediaPlayer mp1;
    String card_number= "",cards_swiped = "";
    float update =0;
    String audioname1= "";
    /**
     * True when the next tap on imageView4 should start playback, false while a clip is preparing
     * or playing so the next tap pauses instead.
     */
    private boolean first_audio_pressed;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it drives the 100 ms countdown ticks.
     */
    private Handler mHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.awareness_screen2, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        // Starts idle, so the first tap on the audio button plays rather than pauses.
        first_audio_pressed = true;

        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);
        // Both links cast the host to ImaginationMainActivity and set its pager directly, so this
        // fragment only works inside that activity; any other host fails the cast with
        // ClassCastException.
        textPrev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(17);

            }
        });

        textNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ImaginationMainActivity activity = (ImaginationMainActivity) getActivity();
                activity.pager.setCurrentItem(19);
            }
        });

        // Lato-Bold goes to the title textView1, and Lato-Regular goes to the body and side text.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface tf3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");

        textView7 = (TextView)view.findViewById(R.id.textView7);
        textView2 = (TextView)view.findViewById(R.id.textView2);
        textView1 = (TextView)view.findViewById(R.id.textView1);

        textView1.setTypeface(tf3);
        textView7.setTypeface(tf);
        textView2.setTypeface(tf);

        // Html.fromHtml turns the b and i tags into bold and italic spans, so the card's key
        // phrase stands out from the example text around it.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>Have you ever</b> read a story and <i style='font-family:Lato-Italic'>become</i> so <i style='font-family:Lato-Italic'>engaged</i> that you <i style='font-family:Lato-Italic'>lose yourself</i>" +
                " in the pages? <b>Have you ever</b> <i style='font-family:Lato-Italic'>fallen asleep</i> and <b>did you ever</b> " +
                "notice that you then <i style='font-family:Lato-Italic'>drift into a sleep-like state</i> as " +
                "you <i style='font-family:Lato-Italic'>go inside</i>? <b>Have you ever</b> wondered what it " +
                "would be like to <i style='font-family:Lato-Italic'>go into that state</i> at will?" +
                " And <b>have you ever</b> felt as <i style='font-family:Lato-Italic'>comfortable</i> as" +
                " you do <i style='font-family:Lato-Italic'>right now</i>?</body></html>"));

        textView5 = (TextView)view.findViewById(R.id.textView5);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

        editor = sharedpreferences.edit();

        // This early read only fills the field; setUserVisibleHint reads CARDSWIPED again before
        // doing any arithmetic on it.
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

        imageView1 = (ImageView)view.findViewById(R.id.imageView1);

        // Passes the card's template phrase under "whichcard" and the color code 15 under
        // "cardcolor". The slide animation is set right after startActivity, which is when
        // overridePendingTransition takes effect.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("whichcard", "Have you ever __________");
                mBundle.putInt("cardcolor", 15);
                intent.putExtras(mBundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView)view.findViewById(R.id.imageView4);

        // Resolved once per view and captured by the listener, so every tap uses the same path; a
        // null result makes each tap show "Audio not Available".
        final String audioPath = Utils.getAudioPath(getActivity(),"awareness_2","Awareness", 19);

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Paths with this remote prefix are streamed, so they play only when
                    // Utils.isConnected() reports a connection; any other path goes to the local
                    // branch below, whose play and pause steps are the same.
                    if (audioPath.startsWith("http://audio-cdn.example"))
                    {
                        if (!Utils.isConnected())
                        {
                            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            // Play step: the icon shows pause at once, the countdown stops, the
                            // previous player is released and a fresh one is prepared
                            // asynchronously; the actual start happens in onPrepared.
                            if(first_audio_pressed)
                            {
                                imageView4.setImageResource(R.drawable.page_pause);
                                // Stops the old countdown before the player it reads from is
                                // released and mp1 is reassigned.
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                if (mp1 != null) {
                                    mp1.release();
                                }
                                mp1 = new MediaPlayer();
                                try{
                                    //link from Cloud
                                    mp1.setDataSource(audioPath);
                                    mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // Skips a late callback from a player that a newer tap
                                            // has already replaced. It also skips starting when
                                            // the user tapped pause before preparation finished,
                                            // which sets first_audio_pressed back to true.
                                            if (mp != mp1 || first_audio_pressed) {
                                                return;
                                            }
                                            // length1 holds the position saved at the last pause, or 0 on
                                            // the first play and after the clip ends, so playback resumes
                                            // where it stopped.
                                            mp1.seekTo(length1);
                                            mp1.start();

                                            // Worked example: 125000 ms gives toMinutes 2 and 125
                                            // - 120 = 5 seconds, shown as "2:05" until the
                                            // countdown takes over.
                                            total_duration = mp1.getDuration();
                                            Log.d("TOTAL",String.valueOf(total_duration));
                                            String time = String.format(Locale.getDefault(), "%d:%02d",
                                                    TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                    TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                            );
                                            Log.d("Total Audio length", time);
                                            textView5.setText(time);
                                            updateText();
                                        }
                                    });
                                    // Only the current player resets the button and the flag.
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not also call the completion listener.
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
                                    // length1 goes back to 0 so the next play starts from the
                                    // beginning instead of seeking to the end.
                                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mHandler.removeCallbacks(mUpdateTimeTask);
                                            imageView4.setImageResource(R.drawable.page_play);
                                            length1 = 0;
                                            first_audio_pressed = true;
                                        }
                                    });
                                    // Returns at once; onPrepared or onError arrives later through
                                    // the player's callbacks.
                                    mp1.prepareAsync();

                                }catch (IOException e)
                                {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    mp1.release();
                                    mp1 = null;
                                    imageView4.setImageResource(R.drawable.page_play);
                                    return;
                                }

                                // Set after prepareAsync. The callbacks come back through the
                                // creating thread's looper, so onPrepared sees false here unless a
                                // pause tap arrives first.
                                first_audio_pressed = false;
                            }
                            else {
                                // Pause step: the position is saved only if the player is really
                                // playing. A tap during preparation saves nothing, and onPrepared
                                // then skips starting; the next play builds a new player and seeks
                                // to length1.
                                if(!first_audio_pressed)
                                {
                                    imageView4.setImageResource(R.drawable.page_play);
                                    if (mp1!= null && mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                    first_audio_pressed = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        {
                            // Local files follow the same play and pause steps as the streamed
                            // branch, without the connection check.
                            if(first_audio_pressed)
                            {
                                imageView4.setImageResource(R.drawable.page_pause);
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                if (mp1 != null) {
                                    mp1.release();
                                }
                                // A new player is built on each play, including resume after
                                // pause, so the earlier pause position is restored only by the
                                // seekTo in onPrepared.
                                mp1 = new MediaPlayer();
                                try{

                                        mp1.setDataSource(audioPath);
                                        mp1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                if (mp != mp1 || first_audio_pressed) {
                                                    return;
                                                }
                                                mp1.seekTo(length1);
                                                mp1.start();

                                                total_duration = mp1.getDuration();
                                                Log.d("TOTAL",String.valueOf(total_duration));
                                                String time = String.format(Locale.getDefault(), "%d:%02d",
                                                        TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                        TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration))
                                                );
                                                Log.d("Total Audio length", time);
                                                textView5.setText(time);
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
                                                mHandler.removeCallbacks(mUpdateTimeTask);
                                                imageView4.setImageResource(R.drawable.page_play);
                                                length1 = 0;
                                                first_audio_pressed = true;
                                            }
                                        });
                                        mp1.prepareAsync();
                                }catch (IOException e)
                                {
                                    Log.e("AfterLoginActivity.this", "prepare() failed");
                                    Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                    mp1.release();
                                    mp1 = null;
                                    imageView4.setImageResource(R.drawable.page_play);
                                    return;
                                }

                                // Marks the clip as active so the next tap takes the pause branch.
                                first_audio_pressed = false;
                            }
                            else
                            {
                                if(!first_audio_pressed)
                                {
                                    imageView4.setImageResource(R.drawable.page_play);
                                    if (mp1 != null && mp1.isPlaying()) {
                                        mp1.pause();
                                        length1 = mp1.getCurrentPosition();
                                    }
                                    first_audio_pressed = true;
                                }
                            }
                        }
                    }
                }

            }
        });
        return view;
    }

    /**
     * Stores param1 under "msg" in the arguments; nothing in this class reads it back.
     */
    public static Awareness_Screen2 newInstance(String param1) {
        Awareness_Screen2 fragment = new Awareness_Screen2();
        Bundle args = new Bundle();
        args.putString("msg", param1);
        Log.d("Awareness_Screen2 Page", args.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Acts only when the page is both visible and resumed. Progress advances only when CARD still
     * equals "Aware1". Once it becomes "Aware2", revisiting this page adds nothing, so each pass
     * through the sequence counts the card once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

            editor = sharedpreferences.edit();

            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");

            card_number = sharedpreferences.getString("CARD", "");

            if(card_number.equals("Aware1"))
            {
                // US symbols keep "." as the decimal separator, so Float.valueOf can parse the
                // stored text in any locale. "#.##" keeps at most two decimals.
                DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                // Expects CARDSWIPED to hold a decimal number; Float.valueOf throws
                // NumberFormatException on any other text. Example: "0.35" becomes about 0.36
                // after adding 0.01 and is stored as "0.36".
                float res = Float.valueOf(cards_swiped);
                update = (float) (res + 0.01);

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, getActivity().MODE_PRIVATE);

                editor.putString("CARDSWIPED",df.format(update));
                editor.putString("AUDIO", "no");
                editor.putString("CARD", "Aware2");
                editor.apply();
                // apply updates the in-memory preferences at once, so this read already returns
                // the value just written.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                // Tells AnalyticsApplication to refresh the user profile after the progress keys
                // change.
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }
        }
        else
        {
            // Runs when the page is hidden or not yet resumed. A playing clip's position is saved
            // into length1 before stopping, so a later play seeks back there. The button and flag
            // are reset only when a player existed.
            Log.d("Aware2 2", "No");
            mHandler.removeCallbacks(mUpdateTimeTask);
            if(mp1 != null)
            {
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

    /**
     * Every 100 ms it shows the time left, total_duration minus the current position, as m:ss, and
     * reposts itself until removeCallbacks cancels it. Example: 125000 - 5000 = 120000 ms shows
     * "2:00".
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run()
        {
            int currentPosition = mp1.getCurrentPosition();
            Log.d("Strat",String.valueOf(currentPosition));
            int diff = total_duration-currentPosition;
            // Uses the default locale implicitly, while the duration label in onPrepared passes it
            // explicitly.
            String time = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(diff), TimeUnit.MILLISECONDS.toSeconds(diff) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
            textView5.setText(time);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Schedules the first countdown tick 100 ms after playback starts; each tick then reschedules
     * itself.
     */
    public void updateText()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    /**
     * Cancels the countdown and releases the player before the views they update go away.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
