/*
 * Shows the next negation card in the same pager, with the same layout pattern as the previous
 * card and two extra text views. The audio button drives a single MediaPlayer field that is
 * recreated on every play, prepared in the background and seeked to the last saved position, while
 * a self-reposting Handler task counts down the remaining time. The click handler, the player
 * listeners, setUserVisibleHint and onDestroyView coordinate through mp1, length1 and
 * first_audio_pressed. On becoming visible it advances the MyPrefs2 progress when the stored
 * marker names the previous card, and on becoming hidden it releases the player.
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

public class Negation_Screen7 extends Fragment {
    /**
     * textView5 holds the time readout: the full length after preparation, then the remaining time
     * written by the ticker.
     */
    TextView textView1, textView7, textView2, textPrev, textNext, textView5, textViewnxt, textViewanxt;
    MediaPlayer mp1;
    /**
     * Resume point in milliseconds: written on pause and on hide, read by onPrepared for seekTo,
     * and zeroed on completion.
     */
    int length1;
    ImageView imageView1, imageView4;
    /**
     * True while idle or paused, so the next tap plays; false from the moment preparation is
     * queued until pause, error or completion.
     */
    private boolean first_audio_pressed;
    DatabaseHelper dbhelper;
    /**
     * Filled once the player is prepared and used by the ticker as the base for the remaining-time
     * sum.
     */
    int total_duration;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String card_number = "";
    String cards_swiped = "";
    float update = 0;
    public static final String MyPREFERENCES = "MyPrefs2";
    String audioname1 = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.negation_screen7, container, false);
        dbhelper = new DatabaseHelper(getActivity());
        first_audio_pressed = true;
        textView5 = (TextView) view.findViewById(R.id.textView5);
        //Previous Screen Text

        textPrev = (TextView) view.findViewById(R.id.textPrev);
        textNext = (TextView) view.findViewById(R.id.textNext);

        // Fixed pager indexes 46 and 48 tie this card to its neighbours; moving pages in the
        // adapter requires changing them, and the cast requires ImaginationMainActivity as host.
        textPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImaginationMainActivity mainactivity = (ImaginationMainActivity) getActivity();
                mainactivity.pager.setCurrentItem(46);
            }

        });
        textNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImaginationMainActivity mainActivity = (ImaginationMainActivity) getActivity();
                mainActivity.pager.setCurrentItem(48);

            }

        });
        textView7 = (TextView) view.findViewById(R.id.textView7);
        textViewnxt=(TextView) view.findViewById(R.id.textViewnxt);
        textViewanxt=(TextView)view.findViewById(R.id.textViewanxt);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        // textView1 gets the bold face, and textView7, textView2 and both extra views get the
        // regular one.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        Typeface typeFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setTypeface(typeFace1);
        textView7.setTypeface(typeFace);
        textViewnxt.setTypeface(typeFace);
        textViewanxt.setTypeface(typeFace);
        textView2.setTypeface(typeFace);
        // Html.fromHtml turns the b and i tags into bold and italic spans inside textView7.
        textView7.setText(Html.fromHtml("<html><body style='color:#555555; font-size:19px; font-family:Lato-Regular'><b>You don't need to be aware of</b> a growing sense of <i style='font-family:Lato-Italic'>comfort developing inside</i>. <b>You don't need to be aware of</b> that <i style='font-family:Lato-Italic'>comfort spreading</i> a <i style='font-family:Lato-Italic'>peaceful feeling inside</i> you. <b>You really don't need to be aware of</b> that <i style='font-family:Lato-Italic'>comfort growing deeper and deeper</i>. Just like <b>you don't know need to be aware of</b> a little red cat popping up inside your imagination <i style='font-family:Lato-Italic'>NOW!</i></body></html>"));
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        // Opens AddToFlow_Activity with this card's template and its cardcolor value as extras,
        // followed by the slide animation.
        imageView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddToFlow_Activity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("whichcard", "You really don't need to be aware of "+"__________");
                mBundle.putInt("cardcolor", 41);
                intent.putExtras(mBundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
            }
        });

        imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        // Looked up once when the view is built and captured by the click handler; null makes
        // every tap show the not-available toast.
        final String audioPath = Utils.getAudioPath(getActivity(), "negation_7", "Negation", 48);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //Audio First Screen Duration, player
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                } else {
                    // Only paths with the remote prefix require a connection; local paths skip the
                    // check.
                    if (audioPath.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                    } else {
                        if (first_audio_pressed) {
                            imageView4.setImageResource(R.drawable.page_pause);
                            // Cancels a ticker left from an earlier player before that player is
                            // released and replaced.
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
                                        // Guards against two late-callback cases: a player that
                                        // was already replaced, and a pause tap made before
                                        // preparation ended; in both, nothing starts.
                                        if (mp != mp1 || first_audio_pressed) {
                                            return;
                                        }
                                        // Seeking to length1 resumes where the last pause or hide
                                        // left off; a track that has finished or never played
                                        // starts at 0.
                                        mp1.seekTo(length1);
                                        mp1.start();
                                        total_duration = mp1.getDuration();
                                        Log.d("TOTAL", String.valueOf(total_duration));
                                        // Example: a 61000 ms track gives 1 minute and 61 - 60 = 1
                                        // second, shown as 1:01.
                                        String hms = String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(total_duration),
                                                TimeUnit.MILLISECONDS.toSeconds(total_duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(total_duration)));
                                        Log.d("Total Audio length", hms);
                                        textView5.setText(hms);
                                        // The countdown starts only after total_duration is set,
                                        // so the first tick has a valid total.
                                        updateText();
                                    }
                                });
                                mp1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.e("AfterLoginActivity.this", "prepare() failed");
                                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                        // A callback from an old player only shows the toast;
                                        // resetting the ticker, icon and flag is limited to the
                                        // current one.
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
                                        // Zeroing the resume point makes the following play start
                                        // from the beginning.
                                        length1 = 0;
                                        first_audio_pressed = true;
                                    }
                                });
                                // Asynchronous preparation keeps the UI responsive while a remote
                                // file loads; the listeners above handle the outcome.
                                mp1.prepareAsync();
                            } catch (IOException e) {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageView4.setImageResource(R.drawable.page_play);
                                return;
                            }

                            // Flipped after prepareAsync is queued; onPrepared comes later and
                            // sees false unless the user tapped pause in the meantime.
                            first_audio_pressed = false;
                        } else {
                            if (!first_audio_pressed) {
                                imageView4.setImageResource(R.drawable.page_play);
                                if (mp1 != null) {
                                    // A player that is still preparing is not playing, so no
                                    // position is saved; the flag change below is enough to stop
                                    // onPrepared from starting it.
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

    /**
     * Pager factory; the text is kept in the fragment arguments under msg.
     */
    public static Negation_Screen7 newInstance(String text) {

        Negation_Screen7 f = new Negation_Screen7();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Negation_Screen7 Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires both visibility and isResumed; an early call made before the fragment is
        // running goes to the else branch, which does nothing while mp1 is null.
        if (isVisibleToUser && isResumed()) {
            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            this.editor = sharedpreferences.edit();
            cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
            card_number = sharedpreferences.getString("CARD", "");
            // Only a marker naming the previous card advances progress, which makes the step
            // happen once when moving forward and not on later visits.
            if (card_number.equals("Nega6")) {

                // Example: CARDSWIPED "0.46" becomes about 0.47 and is stored as "0.47"; the
                // "#.##" pattern drops trailing zeros, so 0.60 would be stored as "0.6".
                update = (float) (Float.valueOf(cards_swiped)+0.01);
                Log.d("Update Progress",String.valueOf(update));
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // US symbols always write a dot decimal separator, matching what Float.valueOf
                // parses on the next card.
                DecimalFormat precision = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                this.editor.putString("CARDSWIPED", precision.format(update));
                this.editor.putString("AUDIO", "no");
                this.editor.putString("CARD", "Nega7");
                this.editor.apply();
                // Reading back after apply returns the new text, because apply updates the
                // in-memory copy before writing to disk.
                cards_swiped = sharedpreferences.getString("CARDSWIPED", "");
                AnalyticsApplication.getInstance().updateUserProfile(false);
            }

        }
        else {
            // Hidden or not resumed: stop the ticker, save the position if audio is playing, then
            // release the player so it holds no resources while off screen.
            mHandler.removeCallbacks(mUpdateTimeTask);
            if (mp1 != null) {
                if (mp1.isPlaying()) {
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

    /**
     * Starts the ticker 100 ms from now; each run schedules the next.
     */
    public void updateText() {
        mHandler.postDelayed(mUpdateTimeTask, 100);

    }

    private Handler mHandler = new Handler();

    /**
     * Keeps running every 100 ms until one of the removeCallbacks calls on play, error,
     * completion, hide or onDestroyView cancels it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            int currentPosition = mp1.getCurrentPosition();
            // Example: 61000 ms total at position 20000 ms leaves 41000 ms, shown as 0:41.
            int remainingTime = total_duration - currentPosition;
            String hms = String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remainingTime), TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime)));
            textView5.setText(hms);

            mHandler.postDelayed(this, 100);

        }
    };

    @Override
    public void onDestroyView() {
        // Cancelling the ticker first ensures no tick runs against the released player.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }

}
