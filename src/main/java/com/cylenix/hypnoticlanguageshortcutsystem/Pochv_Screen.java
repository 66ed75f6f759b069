/*
 * Shows one pager page that plays a single audio track, with a play/pause image, a seek bar and a
 * remaining-time label; three images open a web address and a text moves the pager to another
 * page. onCreateView wires the views and starts a first player preparing so that onPrepared can
 * size the seek bar. Each press that plays builds a fresh MediaPlayer, which onPrepared seeks to
 * the saved position and starts. The click handler, the prepared, error and completion callbacks,
 * the visibility hook and onDestroyView share mp1, first_audio_pressed and length1. While audio
 * plays, onEverySecond reposts itself every second to move the seek bar and refresh the label.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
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

/**
 * Implements the prepared and error listeners itself, so every player built here reports to the
 * same onPrepared and onError through Pochv_Screen.this.
 */
public class Pochv_Screen extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    String audioname1 = "";
    ImageView imageView6;
    ImageView imageView8;
    /**
     * The position in milliseconds that the next play resumes from; pausing or hiding the page
     * while playing sets it, and completion sets it back to 0.
     */
    int length1;
    TextView txtNothanks;
    TextView txtaudio1;
    DatabaseHelper dbhelper;
    /**
     * True means the next press plays; false means a player is playing or preparing to play.
     * onPrepared reads it to decide whether to start the prepared player.
     */
    private boolean first_audio_pressed;
    MediaPlayer mp1, mp2;
    SeekBar seekBar1;
    ImageView imageViewFirstAudio, imageViebooktab;
    /**
     * The length in milliseconds of the last prepared player; it stays 0 until one prepares, and
     * updateTime's percentage log depends on that.
     */
    private int duration = 0;
    private int current = 0;
    private boolean running = true;
    /**
     * Builds the fragment with the given text stored in its arguments under the key "msg", and
     * logs the bundle.
     */
    public static Pochv_Screen newInstance(String text) {

        Pochv_Screen f = new Pochv_Screen();
        Bundle b = new Bundle();
        b.putString("msg", text);
        Log.d("Pochv_Screen Page", b.toString());
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pochv_screen, container, false);

        // The permissive thread policy lets the database read below run on the UI thread without a
        // StrictMode error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dbhelper = new DatabaseHelper(getActivity());
        imageViewFirstAudio = (ImageView) v.findViewById(R.id.imageViewFirstAudio);
        txtaudio1 = (TextView) v.findViewById(R.id.txtaudio1);
        seekBar1 = (SeekBar) v.findViewById(R.id.seekBar1);
        txtNothanks = (TextView) v.findViewById(R.id.txtNothanks);
        imageViebooktab = (ImageView) v.findViewById(R.id.imageViebooktab);
        imageView8 = (ImageView) v.findViewById(R.id.imageView8);
        imageView6 = (ImageView) v.findViewById(R.id.imageView6);

        imageViebooktab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the web address through an ACTION_VIEW intent; the listeners on imageView8
                // and imageView6 do the same.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/0o3q"));
                startActivity(intent);
            }
        });
        imageView8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/0o3q"));
                startActivity(intent);
            }
        });
        imageView6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/0o3q"));
                startActivity(intent);
            }
        });
        txtNothanks.setOnClickListener(new View.OnClickListener() {
            // Casts the host activity to ImaginationMainActivity to reach its pager, so any other
            // host would throw a ClassCastException here.
            @Override
            public void onClick(View v) {

                ((ImaginationMainActivity) getActivity()).
                        pager.setCurrentItem(83);
            }
        });
        // Starting true means the player prepared below only sizes the seek bar and is not started
        // by onPrepared.
        first_audio_pressed = true;
        // A null result means the track is unavailable; the play handler checks for it before it
        // builds any player.
        final String audioPath = Utils.getAudioPath(getActivity(), "others_26", "Others", 91);

        // This first player only gives the seek bar its range once it has prepared, without
        // blocking. Failures are only logged, which leaves it without a prepared source, as does
        // a missing path, which setDataSource would reject with a NullPointerException.
        mp1 = new MediaPlayer();
        try {
            if (audioPath != null) {
                mp1.setDataSource(audioPath);
                mp1.prepareAsync();
                mp1.setOnPreparedListener(this);
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {

            e1.printStackTrace();
        } catch (IllegalStateException e1) {

            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        imageViewFirstAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The press either plays (rebuilding the player) or pauses. Which branch runs
                // depends on whether mp2 is playing and on first_audio_pressed.
                if (audioPath == null) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                    return;
                } else if (audioPath.startsWith("http://d14adg5o772rnw.cloudfront.net")) {

                    // Only paths on the remote host need a connection check; any other path goes
                    // straight to playback.
                    if (!Utils.isConnected()) {
                        Toast.makeText(getActivity(),
                                "Internet Connection Error",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // A playing second player is stopped and released first, and mp1 is then rebuilt
                // from the saved position as in the plain play branch.
                if ((mp2 != null) && (mp2.isPlaying())) {
                    imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                    mp2.stop();
                    mp2.release();
                    mp2 = null;

                    // open main audio file
                    seekBar1.removeCallbacks(onEverySecond);
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(Pochv_Screen.this);
                        mp1.setOnErrorListener(Pochv_Screen.this);
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this",
                                "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                        return;
                    }


                    // Clearing the flag tells onPrepared to seek and start this player once it is
                    // ready.
                    first_audio_pressed = false;
                } else if (first_audio_pressed) {
                    imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                    // Each resume builds a fresh player and, once it has prepared, seeks to
                    // length1, the position saved on the last pause or hide; length1 starts at 0,
                    // so the first press plays from the start.
                    seekBar1.removeCallbacks(onEverySecond);
                    if (mp1 != null) {
                        mp1.release();
                    }
                    mp1 = new MediaPlayer();
                    try {
                        mp1.setDataSource(audioPath);
                        mp1.setOnPreparedListener(Pochv_Screen.this);
                        mp1.setOnErrorListener(Pochv_Screen.this);
                        mp1.prepareAsync();
                    } catch (IOException e) {
                        Log.e("AfterLoginActivity.this",
                                "prepare() failed");
                        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                        mp1.release();
                        mp1 = null;
                        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                        return;
                    }

                    first_audio_pressed = false;
                } else if (!first_audio_pressed) {
                    imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                    if (mp1 != null && mp1.isPlaying()) {
                        mp1.pause();
                        length1 = mp1.getCurrentPosition();
                    }
                    first_audio_pressed = true;
                }

                // Attached to whichever player is current after each press; on completion the
                // tick stops, the player is released and nulled, and the flag and length1 are
                // reset, so the next press builds a new player that plays from the start.
                mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        seekBar1.removeCallbacks(onEverySecond);
                        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                        length1 = 0;
                        first_audio_pressed = true;
                        mp1.stop();
                        mp1.release();
                        mp1 = null;
                    }
                });
            }
        });

        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Only a playing player is sought: a paused one is replaced on the next press,
                // and one still preparing cannot seek.
                if (fromUser && mp1 != null && mp1.isPlaying()) {
                    // Progress and the player position are both in milliseconds because onPrepared
                    // set the bar's maximum to the duration. updateTime refreshes the label at
                    // once rather than waiting for the next tick.
                    mp1.seekTo(progress);
                    updateTime();
                }
            }
        });

        return v;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // A player no longer current is ignored. The current one starts at length1 unless a
        // pause came while it prepared.
        if (mp != mp1) {
            return;
        }
        // With a 185,000 ms track, the bar's maximum becomes 185,000, so each unit of progress is
        // one millisecond of audio.
        duration = mp1.getDuration();
        seekBar1.setMax(duration);
        if (!first_audio_pressed) {
            mp1.seekTo(length1);
            mp1.start();
        }
        // The tick is scheduled even when the player was not started; its first run sets the
        // progress once and does not repost, because the player is not playing.
        seekBar1.postDelayed(onEverySecond, 1000);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("AfterLoginActivity.this", "prepare() failed");
        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
        if (mp == mp1) {
            seekBar1.removeCallbacks(onEverySecond);
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            first_audio_pressed = true;
        }
        return true;
    }

    private Runnable onEverySecond = new Runnable() {
        public void run() {

            // The loop ends on its own once the player is null or no longer playing; the next
            // onPrepared schedules it again.
            if (running == true && mp1 != null) {

                if (seekBar1 != null) {
                    seekBar1.setProgress(mp1.getCurrentPosition());
                }

                if (mp1.isPlaying()) {
                    seekBar1.postDelayed(onEverySecond, 1000);
                    updateTime();
                }

            }
        }
    };

    /**
     * Turns the gap between duration and the current position into the remaining-time label. The
     * hours form is used only when the track lasts an hour or more; for example, a duration of
     * 3,725,000 gives duration_hours 1, so the label reads as HH:MM:SS.
     */
    private void updateTime() {

        // The loop condition is false, so the body runs exactly once, and the break only leaves it
        // early.
        do {
            current = mp1.getCurrentPosition();
            System.out.println("duration - " + duration + " current- " + current);

            int duration_seconds = (duration / 1000) % 60;
            int duration_minutes = (duration / (60 * 1000)) % 60;
            int duration_hours = (duration / (60 * 60 * 1000)) % 24;

            int current_seconds = (current / 1000) % 60;
            int current_minutes = (current / (60 * 1000)) % 60;
            int current_hours = (current / (60 * 60 * 1000)) % 24;

            // The time remaining; duration 185,000 and current 60,000
            // leave 125,000 ms, shown as "02:05".
            int total_remaining = duration - current;
            int left_seconds = (total_remaining / 1000) % 60;
            int left_minutes = (total_remaining / (60 * 1000)) % 60;
            int left_hours = (total_remaining / (60 * 60 * 1000)) % 24;

            if (duration_hours == 0) {
                txtaudio1.setText(String.format("%02d:%02d", left_minutes,
                        left_seconds));

            } else {
                txtaudio1.setText(String.format("%02d:%02d:%02d", left_hours,
                        left_minutes, left_seconds));

            }

            try {
                // When duration is still 0 the division throws an ArithmeticException, which the
                // empty catch swallows after the label has already been set.
                Log.d("Value: ", String.valueOf((current * 100) / duration));

                if (seekBar1.getProgress() >= 100) {
                    break;
                }

            } catch (Exception e) {
            }

        } while (false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("BUS", "YES");
            // Runs each time the page becomes visible, passing false to the application's
            // analytics profile update.
            AnalyticsApplication.getInstance().updateUserProfile(false);

        } else {
            Log.d("BUS", "No");
            // Leaving the page stops and releases the player, playing or paused, so audio does
            // not continue on other pages. A playing one's position is kept in length1, and the
            // next press plays from there.
            if (mp1 != null) {
                seekBar1.removeCallbacks(onEverySecond);
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                mp1.release();
                mp1 = null;
                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                first_audio_pressed = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed and the player is released when the view goes; with mp1
        // nulled, any tick that still ran would skip its body.
        seekBar1.removeCallbacks(onEverySecond);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        super.onDestroyView();
    }
}
