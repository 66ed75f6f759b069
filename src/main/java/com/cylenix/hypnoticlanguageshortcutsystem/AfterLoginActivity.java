/*
 * Plays three intro audio tracks on one page, each with its own play/pause button, seek bar and
 * remaining-time label, plus a button that opens a tutorial video screen. onCreateView reads the
 * greeting and progress flags from three preference files, resolves the three audio paths and
 * wires the tap, drag and click handlers. A tap builds its MediaPlayer lazily through a
 * setUpMediaPlayer method that prepares asynchronously. onPrepared then seeks to the saved
 * position, starts playback if the button still wants it, and begins a once-a-second Runnable that
 * moves the seek bar and refreshes the time labels. The *_audio_pressed flags are the shared state
 * every handler reads: true means the button shows play, false means the track is playing or
 * should start once prepared. Each tap also records its track as heard, and checkAudioStatus marks
 * the audio profile done once all three are recorded.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Locale;

/**
 * Acts as the prepared and error listener for all three players and as the click listener for the
 * video button; the callbacks tell the players apart by identity against mp1, mp2 and mp3.
 */
public class AfterLoginActivity extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {

    DatabaseHelper dbhelper;

    TextView textView4, textView15, textView2, textViewT5, txtWelcomeUser, textViewUnderlined, textView5,
            txtaudio1, txtaudio2, txtaudio3;
    SeekBar seekBar1, seekBar2, seekBar3;
    ImageView imageViewFirstAudio, imageViewSecondAudio, imageViewThirdAudio;
    /**
     * sharedpreferences reads MyPrefs (login name), sharedpreferences1 reads MyPrefs2 (card and
     * audio flags) and sharedpreferences2 reads MyPrefsP (audio profile); each has its matching
     * editor.
     */
    SharedPreferences sharedpreferences, sharedpreferences1, sharedpreferences2;
    SharedPreferences.Editor editor;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String MyPREFERENCES1 = "MyPrefs2";
    public static final String MyPREFERENCES2 = "MyPrefsP";
    /**
     * Value of HLSSLOGIN, empty when the key is missing, which gives the greeting "Welcome !".
     */
    String login_success = "";
    SharedPreferences.Editor editor2 = null, editor1 = null;
    /**
     * Cached copies of MyPrefs2 and MyPrefsP values; the tap handlers reload them right after each
     * write so the cache matches the file.
     */
    String audio_profile = "", cards_swiped = "", clicked_audio = "",
            which_card = "", card_number = "";
    float update = 0.0f;
    String audioname1 = "", audioname2 = "", audioname3 = "";
    /**
     * A path may be null, in which case that button only shows the "Audio not Available" toast.
     */
    String audioPath1 = "", audioPath2 = "", audioPath3 = "";
    String myDataFromActivity = null;
    /**
     * Button state per track: true shows the play drawable and means the track must not start;
     * false means it is playing or is to be started by onPrepared. All three start true in
     * onCreateView.
     */
    private boolean first_audio_pressed, second_audio_pressed, third_audio_pressed;
    /**
     * True once the matching player has prepared; only then may a tap start or a drag seek it.
     */
    private boolean prepared1, prepared2, prepared3;
    /**
     * Saved positions in milliseconds that onPrepared seeks a fresh player to. They are set on a
     * pause tap and when the page is hidden, and reset to 0 when a track completes.
     */
    int length1, length2, length3;
    /**
     * Each is null until its first tap, and again after an error, the page being hidden or the
     * view being destroyed.
     */
    MediaPlayer mp1, mp2, mp3;
    /**
     * Static, so it is shared by every instance; written only by newInstance.
     */
    private static String lastText = "";
    /**
     * duration is written by both onPrepared and updateTimeForAudio, so it holds the length of
     * whichever player touched it last.
     */
    private int duration = 0, durationMP2 = 0, durationMP3 = 0;
    /**
     * The three update Runnables do nothing while this is false.
     */
    private boolean running = true;
    /**
     * Last playback position in milliseconds read by updateTimeForAudio.
     */
    private int current = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to the container; the framework attaches the returned view.
        View view = inflater.inflate(R.layout.main_screen_after_login, container, false);

        // The audio paths below are looked up on disk and in the database on the main thread, so
        // StrictMode's checks are lifted for the whole thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dbhelper = new DatabaseHelper(getActivity());

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        login_success = sharedpreferences.getString("HLSSLOGIN", "");

        sharedpreferences2 = getActivity().getSharedPreferences(MyPREFERENCES2,
                Context.MODE_PRIVATE);
        editor2 = sharedpreferences2.edit();
        audio_profile = sharedpreferences2.getString("AUDIOPROFILE", "");

        // Resolved once per view creation, so a path that becomes available later is not seen
        // until the view is rebuilt.
        audioPath1 = Utils.getAudioPath(getActivity(), "before_0","Before Start",81);
        audioPath2 = Utils.getAudioPath(getActivity(), "before_1","Before Start",82);
        audioPath3 = Utils.getAudioPath(getActivity(), "before_2","Before Start",83);

        sharedpreferences1 = getActivity().getSharedPreferences(MyPREFERENCES1,
                Context.MODE_PRIVATE);
        editor1 = sharedpreferences1.edit();

        // These flags decide, in each tap handler, whether AUDIO is written as "yes".
        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
        clicked_audio = sharedpreferences1.getString("AUDIO", "");
        which_card = sharedpreferences1.getString("CARD", "");

        Typeface reg = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Regular.ttf");
        Typeface mediumFont = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Lato-Bold.ttf");

        textView4 = (TextView) view.findViewById(R.id.textView4);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        txtWelcomeUser = (TextView) view.findViewById(R.id.txtWelcomeUser);
        imageViewFirstAudio = (ImageView) view.findViewById(R.id.imageViewFirstAudio);
        imageViewSecondAudio = (ImageView) view.findViewById(R.id.imageViewSecondAudio);
        imageViewThirdAudio = (ImageView) view.findViewById(R.id.imageViewThirdAudio);
        textView5 = (TextView) view.findViewById(R.id.textView5);
        textView15 = (TextView) view.findViewById(R.id.textView15);
        textViewT5 = (TextView) view.findViewById(R.id.textViewT5);
        seekBar1 = (SeekBar) view.findViewById(R.id.seekBar1);
        txtaudio1 = (TextView) view.findViewById(R.id.txtaudio1);
        seekBar2 = (SeekBar) view.findViewById(R.id.seekBar2);
        txtaudio2 = (TextView) view.findViewById(R.id.txtaudio2);
        seekBar3 = (SeekBar) view.findViewById(R.id.seekBar3);
        txtaudio3 = (TextView) view.findViewById(R.id.txtaudio3);

        // The host must be a TutorialActivity; any other host makes this cast throw
        // ClassCastException.
        myDataFromActivity = ((TutorialActivity) getActivity()).getMyData();

        txtWelcomeUser.setText("Welcome " + login_success + "!");
        // All three start in the play state, so the first tap on any button takes its start
        // branch.
        first_audio_pressed = true;
        second_audio_pressed = true;
        third_audio_pressed = true;
        txtWelcomeUser.setTypeface(mediumFont);
        textView2.setTypeface(mediumFont);
        textView4.setTypeface(reg);
        textView5.setTypeface(mediumFont);
        textView15.setTypeface(mediumFont);
        textViewT5.setTypeface(mediumFont);

        imageViewFirstAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null path returns before anything is saved or changed, so the track is not
                // recorded as heard.
                if (audioPath1 == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only paths with the remote prefix need connectivity; a local path skips this
                // check.
                if (audioPath1.startsWith("http://audio-cdn.example")) {
                    if (!Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Saved on every tap that passes the checks, including a pause tap or one whose
                // player later fails to prepare.
                AppPreferences.savePref(getActivity(), "intro_audio_1", "yes");
                checkAudioStatus();

                // Only one audio plays at a time. Tapping this button while another plays, or is
                // still preparing, pauses that one (or keeps it from starting) and starts this one,
                // whatever this button's own flag says.
                if ((mp2 != null && !second_audio_pressed) || (mp3 != null && !third_audio_pressed)) {
                    imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                    imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                    imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                    // Only one player is paused here because the else-if takes the first one found
                    // playing. Its position stays inside the paused player rather than in length2
                    // or length3, and it resumes from there when next started.
                    if (mp2 != null && mp2.isPlaying()) {
                        mp2.pause();
                    } else if (mp3 != null && mp3.isPlaying()) {
                        mp3.pause();
                    }
                    // Setting these also stops a player that is still preparing from being started
                    // by onPrepared.
                    second_audio_pressed = true;
                    third_audio_pressed = true;
                    // An existing mp1 is reused, so a paused track resumes from its own position.
                    if (mp1 == null) {
                        setUpMediaPlayer1();
                    }
                    // setUpMediaPlayer1 nulls mp1 and resets the image when setDataSource throws;
                    // first_audio_pressed stays unchanged, so the next tap retries.
                    if (mp1 == null) {
                        return;
                    }
                    // A player still preparing is started by onPrepared.
                    if (prepared1) {
                        mp1.start();

                        seekBar1.postDelayed(onEverySecond, 1000);
                    }
                    // Set even when mp1 is not prepared yet, since this is what tells onPrepared
                    // to start it.
                    first_audio_pressed = false;
                } else if (first_audio_pressed) {
                    imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                    if (mp1 == null) {
                        setUpMediaPlayer1();
                    }
                    if (mp1 == null) {
                        return;
                    }
                    if (prepared1) {
                        mp1.start();


                        seekBar1.postDelayed(onEverySecond, 1000);
                    }
                    first_audio_pressed = false;
                    // Re-read so that a change made since the view was built is seen.
                    clicked_audio = sharedpreferences1.getString("AUDIO", "");
                    // With CARDSWIPED empty, AUDIO is always set to "yes". Otherwise it is set
                    // only when AUDIO was "no" and no audio profile exists. For example,
                    // CARDSWIPED "x", AUDIO "no" and AUDIOPROFILE "" writes "yes", while the same
                    // values with AUDIOPROFILE "audio" write nothing.
                    if (cards_swiped.length() == 0) {
                        editor1.putString("AUDIO", "yes");
                        // apply() updates the in-memory values at once and writes to disk in the
                        // background, so the reads just below already see "yes".
                        editor1.apply();
                        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                        clicked_audio = sharedpreferences1.getString("AUDIO", "");

                        audio_profile = sharedpreferences2.getString("AUDIOPROFILE", "");
                    } else if (clicked_audio.equals("no")) {
                        if (audio_profile.length() == 0) {
                            // Takes the card value read before the write.
                            card_number = which_card;
                            // Fetches the MyPrefs2 handle again; editor1, made earlier, still
                            // writes to that same file.
                            sharedpreferences1 = getActivity().getSharedPreferences(MyPREFERENCES1,
                                    Context.MODE_PRIVATE);
                            editor1.putString("AUDIO", "yes");
                            editor1.apply();
                            cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                            clicked_audio = sharedpreferences1.getString("AUDIO", "");
                            which_card = sharedpreferences1.getString("CARD", "");

                            audio_profile = sharedpreferences2.getString("AUDIOPROFILE", "");
                        }
                    }
                } else if (!first_audio_pressed) {
                    imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }
                // Attached again on every tap, each time replacing the previous completion
                // listener.
                if (mp1 != null) {
                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            seekBar1.removeCallbacks(onEverySecond);
                            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                            first_audio_pressed = true;
                            second_audio_pressed = true;
                            third_audio_pressed = true;
                            mp1.stop();
                            mp1.release();
                            length1 = 0;
                            setUpMediaPlayer1();
                        }
                    });
                }
            }
        });

        imageViewSecondAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (audioPath2 == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (audioPath2.startsWith("http://audio-cdn.example")) {
                    if (!Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                AppPreferences.savePref(getActivity(), "intro_audio_2", "yes");
                checkAudioStatus();

                // Mirrors the first button's handler, with mp1 and mp3 as the players to pause.
                if ((mp1 != null && !first_audio_pressed) || (mp3 != null && !third_audio_pressed)) {
                    imageViewSecondAudio.setImageResource(R.drawable.push_battan);
                    imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                    imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                    } else if (mp3 != null && mp3.isPlaying()) {
                        mp3.pause();
                    }
                    first_audio_pressed = true;
                    third_audio_pressed = true;
                    if (mp2 == null) {
                        setUpMediaPlayer2();
                    }
                    if (mp2 == null) {
                        return;
                    }
                    if (prepared2) {
                        mp2.start();


                        seekBar2.postDelayed(onEverySecondMP2, 1000);
                    }
                    second_audio_pressed = false;
                } else if (second_audio_pressed) {
                    imageViewSecondAudio.setImageResource(R.drawable.push_battan);
                    if (mp2 == null) {
                        setUpMediaPlayer2();
                    }
                    if (mp2 == null) {
                        return;
                    }
                    if (prepared2) {
                        mp2.start();

                        seekBar2.postDelayed(onEverySecondMP2, 1000);
                    }
                    second_audio_pressed = false;
                    clicked_audio = sharedpreferences1.getString("AUDIO", "");
                    if (cards_swiped.length() == 0) {
                        editor1.putString("AUDIO", "yes");
                        editor1.apply();
                        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                        clicked_audio = sharedpreferences1.getString("AUDIO", "");
                    } else if (clicked_audio.equals("no")) {
                        card_number = which_card;
                        sharedpreferences1 = getActivity().getSharedPreferences(MyPREFERENCES1,
                                Context.MODE_PRIVATE);
                        editor1.putString("AUDIO", "yes");
                        editor1.apply();
                        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                        clicked_audio = sharedpreferences1.getString("AUDIO", "");
                        which_card = sharedpreferences1.getString("CARD", "");
                    }
                } else if (!second_audio_pressed) {
                    imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                    if (mp2 != null && mp2.isPlaying()) {
                        mp2.pause();
                        length2 = mp2.getCurrentPosition();
                    }
                    second_audio_pressed = true;
                }
                if (mp2 != null) {
                    mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // The other two flags are also set to true here even if one of those
                            // tracks is paused.
                            seekBar2.removeCallbacks(onEverySecondMP2);
                            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                            second_audio_pressed = true;
                            first_audio_pressed = true;
                            third_audio_pressed = true;
                            mp2.stop();
                            mp2.release();
                            length2 = 0;
                            setUpMediaPlayer2();
                        }
                    });
                }
            }
        });

        imageViewThirdAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (audioPath3 == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (audioPath3.startsWith("http://audio-cdn.example")) {
                    if (!Utils.isConnected()) {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                AppPreferences.savePref(getActivity(), "intro_audio_3", "yes");
                checkAudioStatus();

                // Mirrors the first button's handler, with mp1 and mp2 as the players to pause.
                if ((mp2 != null && !second_audio_pressed) || (mp1 != null && !first_audio_pressed)) {
                    imageViewThirdAudio.setImageResource(R.drawable.push_battan);
                    imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                    imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                    if (mp2 != null && mp2.isPlaying()) {
                        mp2.pause();
                    } else if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                    }
                    first_audio_pressed = true;
                    second_audio_pressed = true;
                    if (mp3 == null) {
                        setUpMediaPlayer3();
                    }
                    if (mp3 == null) {
                        return;
                    }
                    if (prepared3) {
                        mp3.start();


                        seekBar3.postDelayed(onEverySecondMP3, 1000);
                    }
                    third_audio_pressed = false;
                } else if (third_audio_pressed) {
                    imageViewThirdAudio.setImageResource(R.drawable.push_battan);
                    if (mp3 == null) {
                        setUpMediaPlayer3();
                    }
                    if (mp3 == null) {
                        return;
                    }
                    if (prepared3) {
                        mp3.start();

                        seekBar3.postDelayed(onEverySecondMP3, 1000);
                    }
                    third_audio_pressed = false;
                    clicked_audio = sharedpreferences1.getString("AUDIO", "");
                    if (cards_swiped.length() == 0) {
                        editor1.putString("AUDIO", "yes");
                        editor1.apply();
                        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                        clicked_audio = sharedpreferences1.getString("AUDIO", "");

                    } else if (clicked_audio.equals("no")) {
                        sharedpreferences1 = getActivity().getSharedPreferences(MyPREFERENCES1,
                                Context.MODE_PRIVATE);
                        editor1.putString("AUDIO", "yes");
                        editor1.apply();
                        cards_swiped = sharedpreferences1.getString("CARDSWIPED", "");
                        clicked_audio = sharedpreferences1.getString("AUDIO", "");
                        which_card = sharedpreferences1.getString("CARD", "");
                    }
                } else if (!third_audio_pressed) {
                    imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                    if (mp3 != null && mp3.isPlaying()) {
                        mp3.pause();
                        length3 = mp3.getCurrentPosition();
                    }
                    third_audio_pressed = true;
                }
                if (mp3 != null) {
                    mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // Completion replaces mp3 with a fresh, unstarted player at position
                            // 0, the same as for the other two tracks.
                            seekBar3.removeCallbacks(onEverySecondMP3);
                            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                            first_audio_pressed = true;
                            second_audio_pressed = true;
                            third_audio_pressed = true;
                            mp3.stop();
                            mp3.release();
                            length3 = 0;
                            setUpMediaPlayer3();
                        }
                    });
                }
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser stops the once-a-second setProgress() calls from seeking the player.
                // Progress is in milliseconds because the max is set to the duration. A player
                // still preparing cannot seek.
                if (mp1 != null && prepared1 && fromUser) {
                    mp1.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        // Same rule as seekBar1, for mp2.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp2 != null && prepared2 && fromUser) {
                    mp2.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        // Same rule as seekBar1, for mp3.
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp3 != null && prepared3 && fromUser) {
                    mp3.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        // Handled by this fragment's own onClick rather than by an inline listener.
        view.findViewById(R.id.play_video).setOnClickListener(this);
        return view;
    }

    /**
     * Builds mp1 and prepares it without blocking; onPrepared then sets the seek bar and starts
     * it if its button still says pause. On IOException the stack trace is printed and mp1 is
     * released and set to null.
     */
    private void setUpMediaPlayer1() {
        mp1 = new MediaPlayer();
        // Cleared before preparing so that no tap or drag uses the new player until onPrepared
        // sets it.
        prepared1 = false;
        mp1.setOnPreparedListener(this);
        mp1.setOnErrorListener(this);
        try {
            mp1.setDataSource(audioPath1);
            // Returns at once; a failure while preparing arrives later in onError instead of as an
            // exception here.
            mp1.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mp1.release();
            mp1 = null;
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
        }
    }

    /**
     * Same steps as setUpMediaPlayer1, for the second track, its flag and its button.
     */
    private void setUpMediaPlayer2() {
        mp2 = new MediaPlayer();
        prepared2 = false;
        mp2.setOnPreparedListener(this);
        mp2.setOnErrorListener(this);

        try {
            mp2.setDataSource(audioPath2);
            mp2.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mp2.release();
            mp2 = null;
            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
        }
    }

    /**
     * Same steps as setUpMediaPlayer1, for the third track, its flag and its button.
     */
    private void setUpMediaPlayer3() {
        mp3 = new MediaPlayer();
        prepared3 = false;
        mp3.setOnPreparedListener(this);
        mp3.setOnErrorListener(this);

        try {
            mp3.setDataSource(audioPath3);
            mp3.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mp3.release();
            mp3 = null;
            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
        }
    }

    /**
     * The text is stored both in the arguments bundle and in the static lastText, so the last
     * instance created sets lastText for every instance.
     */
    public static AfterLoginActivity newInstance(String text) {

        AfterLoginActivity f = new AfterLoginActivity();
        Bundle b = new Bundle();
        // The value is stored under the key "Three audio play" exactly as written.
        b.putString("Three audio play", text);

        lastText = text;
        f.setArguments(b);

        return f;
    }

    /**
     * When the page stops being visible, every player, playing, paused or still preparing, is
     * released and nulled, and its button goes back to play. A prepared one keeps its position,
     * and a later tap rebuilds the player and resumes there.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("NOTVISIBLETOUSER___", "yes");
        } else {
            Log.d("NOTVISIBLETOUSER___", "no");

            if (mp1 != null) {
                // The update loop is cancelled before release; once the player is null, the
                // Runnable would also stop on its own.
                seekBar1.removeCallbacks(onEverySecond);
                if (prepared1) {
                    // A player still preparing has no valid position, so length1 keeps its earlier
                    // value in that case.
                    length1 = mp1.getCurrentPosition();
                }
                mp1.release();
                mp1 = null;
                // Reset so the next tap takes the start branch and rebuilds the player.
                first_audio_pressed = true;
                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            }
            if (mp2 != null) {
                seekBar2.removeCallbacks(onEverySecondMP2);
                if (prepared2) {
                    length2 = mp2.getCurrentPosition();
                }
                mp2.release();
                mp2 = null;
                second_audio_pressed = true;
                imageViewSecondAudio.setImageResource(R.drawable.play_battan);
            }
            if (mp3 != null) {
                seekBar3.removeCallbacks(onEverySecondMP3);
                if (prepared3) {
                    length3 = mp3.getCurrentPosition();
                }
                mp3.release();
                mp3 = null;
                third_audio_pressed = true;
                imageViewThirdAudio.setImageResource(R.drawable.play_battan);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending updates are cancelled before the players are released. Saved positions in
        // length1 to length3 are left unchanged.
        seekBar1.removeCallbacks(onEverySecond);
        seekBar2.removeCallbacks(onEverySecondMP2);
        seekBar3.removeCallbacks(onEverySecondMP3);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        if (mp2 != null) {
            mp2.release();
            mp2 = null;
        }
        if (mp3 != null) {
            mp3.release();
            mp3 = null;
        }
    }

    /**
     * Sets the matching seek bar's max to the track length in milliseconds, moves the player to
     * its saved position and starts its updates. The player is started only if its button still
     * says pause, so one paused, switched away from or left while it prepared stays paused.
     * Players not owned by this fragment are ignored.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        if (player == mp1) {
            prepared1 = true;
            // Progress is measured in milliseconds so that it matches seekTo. For example, a
            // 300000 ms track gives a max of 300000.
            duration = mp1.getDuration();
            seekBar1.setMax(duration);
            // length1 is 0 for a new or completed track. If the track was paused at 45000 ms and
            // the page was then hidden, the rebuilt player resumes at 45000.
            mp1.seekTo(length1);
            if (!first_audio_pressed) {
                mp1.start();
            }
            // Posted even when the player was not started; the Runnable then sets the progress
            // once and stops because the player is not playing.
            seekBar1.postDelayed(onEverySecond, 1000);

        } else if (player == mp2) {
            prepared2 = true;
            duration = mp2.getDuration();
            seekBar2.setMax(duration);
            mp2.seekTo(length2);
            if (!second_audio_pressed) {
                mp2.start();
            }
            seekBar2.postDelayed(onEverySecondMP2, 1000);
        } else if (player == mp3) {
            prepared3 = true;
            duration = mp3.getDuration();
            seekBar3.setMax(duration);
            mp3.seekTo(length3);
            if (!third_audio_pressed) {
                mp3.start();
            }
            seekBar3.postDelayed(onEverySecondMP3, 1000);
        }
    }

    /**
     * A player that fails is released, so the next tap on its button builds a new one.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // The same message is logged for any error, whether it happens during preparation or
        // during playback.
        Log.e("AfterLoginActivity.this", "prepare() failed");
        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
        // Players not owned by this fragment only get the toast.
        if (player == mp1) {
            seekBar1.removeCallbacks(onEverySecond);
            mp1.release();
            mp1 = null;
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            first_audio_pressed = true;
        } else if (player == mp2) {
            seekBar2.removeCallbacks(onEverySecondMP2);
            mp2.release();
            mp2 = null;
            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
            second_audio_pressed = true;
        } else if (player == mp3) {
            seekBar3.removeCallbacks(onEverySecondMP3);
            mp3.release();
            mp3 = null;
            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
            third_audio_pressed = true;
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    /**
     * Each tick sets the seek bar to the current position. It reschedules itself only while
     * playing, so a pause ends the loop and the next start posts it again.
     */
    private Runnable onEverySecond = new Runnable() {

        public void run() {
            if (running && mp1 != null) {
                if (seekBar1 != null) {
                    seekBar1.setProgress(mp1.getCurrentPosition());
                }
                if (mp1.isPlaying()) {
                    seekBar1.postDelayed(onEverySecond, 1000);
                    // Refreshes the labels of every playing track, not only mp1's.
                    updateTimeForAudio();
                }
            }
        }
    };
    /**
     * Same loop as onEverySecond, for mp2 and seekBar2.
     */
    private Runnable onEverySecondMP2 = new Runnable() {

        public void run() {
            if (running && mp2 != null) {
                if (seekBar2 != null) {
                    seekBar2.setProgress(mp2.getCurrentPosition());
                }
                if (mp2.isPlaying()) {
                    seekBar2.postDelayed(onEverySecondMP2, 1000);
                    updateTimeForAudio();
                }
            }
        }
    };

    /**
     * Same loop as onEverySecond, for mp3 and seekBar3.
     */
    private Runnable onEverySecondMP3 = new Runnable() {

        public void run() {
            if (running && mp3 != null) {
                if (seekBar3 != null) {
                    seekBar3.setProgress(mp3.getCurrentPosition());
                }
                if (mp3.isPlaying()) {
                    seekBar3.postDelayed(onEverySecondMP3, 1000);
                    updateTimeForAudio();
                }
            }
        }
    };

    // Shows the remaining time of the playing audio, with hours only for audios of an hour or longer.
    private void updateTimeForAudio() {
        if (mp1 != null && mp1.isPlaying()) {
            // Overwrites the shared current and duration fields for each playing track in turn.
            current = mp1.getCurrentPosition();
            duration = mp1.getDuration();

            // The format is chosen from the full length (hours), while the displayed hour comes
            // from the remaining time (hoursRem). For example, duration 3900000 and current 600000
            // leave 3300000 ms, so hours is 1, hoursRem 0 and minutes 55, which shows "00:55:00".
            // Duration 300000 and current 125500 leave 174500 ms, which shows "02:54".
            int hours = (duration / (1000 * 60 * 60)) % 24;
            int minutes = ((duration - current) / (1000 * 60)) % 60;
            int seconds = ((duration - current) / 1000) % 60;
            int hoursRem = ((duration - current) / (1000 * 60 * 60)) % 24;

            if (hours == 0) {
                txtaudio1.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            } else {
                txtaudio1.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hoursRem,
                        minutes, seconds));
            }
        }

        // A paused track is skipped, so its label keeps the last value shown.
        if (mp2 != null && mp2.isPlaying()) {
            current = mp2.getCurrentPosition();
            duration = mp2.getDuration();

            int hours = (duration / (1000 * 60 * 60)) % 24;
            int minutes = ((duration - current) / (1000 * 60)) % 60;
            int seconds = ((duration - current) / 1000) % 60;
            int hoursRem = ((duration - current) / (1000 * 60 * 60)) % 24;

            if (hours == 0) {
                txtaudio2.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            } else {
                txtaudio2.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hoursRem,
                        minutes, seconds));
            }
        }
        if (mp3 != null && mp3.isPlaying()) {
            current = mp3.getCurrentPosition();
            duration = mp3.getDuration();
            int hours = (duration / (1000 * 60 * 60)) % 24;
            int minutes = ((duration - current) / (1000 * 60)) % 60;
            int seconds = ((duration - current) / 1000) % 60;
            int hoursRem = ((duration - current) / (1000 * 60 * 60)) % 24;

            if (hours == 0) {
                txtaudio3.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            } else {
                txtaudio3.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hoursRem,
                        minutes, seconds));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only play_video is registered with this listener, so other ids do nothing.
        if (v.getId() == R.id.play_video) {
            startActivity(new Intent(getActivity(), TutorialVideo.class));
        }
        
    }

    // Once all three intro audios have been played, the audio profile is marked as done.
    private void checkAudioStatus() {
        // Each tap saves its own key before calling this, so the tap that completes the set of
        // three triggers the write. While all three read "yes", every later tap repeats the write
        // and the profile update.
        if (AppPreferences.getPref(getActivity(), "intro_audio_1").equals("yes") &&
                AppPreferences.getPref(getActivity(), "intro_audio_2").equals("yes") &&
                AppPreferences.getPref(getActivity(), "intro_audio_3").equals("yes")) {
            AppPreferences.savePrefP(getActivity(), "AUDIOPROFILE", "audio");
            AnalyticsApplication.getInstance().updateUserProfile(false);
           
        }
    }
}
