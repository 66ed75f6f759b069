/*
 * Plays two audio clips on one pager page, each with its own play/pause button and seek bar, and
 * lets only one sound at a time. A tap releases that clip's player, builds a fresh one and
 * prepares it asynchronously. onPrepared then seeks to the saved position and starts the clip,
 * unless the clip's *_pressed flag was set back to true in the meantime. The flags, the saved
 * positions and both players are shared by the click handlers, the prepared, error and completion
 * callbacks, and the once-a-second runnables that move the seek bars. Hiding the page or
 * destroying its view releases both players, and the continue button moves the host's pager to
 * item 82.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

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

public class Modifiers_Screen extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener
{
    /**
     * imageViewFirstAudio toggles clip 1 and imageViewFirstAudioi toggles clip 2; the handlers
     * swap each between the push_battan and play_battan images to show whether that clip is
     * active.
     */
    ImageView imageViewFirstAudio, ivContinue, imageViewFirstAudioi;

    /**
     * Resume position of mp1 in milliseconds. It is saved on pause or hide and passed to seekTo on
     * the next start. Completion resets it to 0, so a replay begins at the start.
     */
    int length1;
    /**
     * Resume position of mp2 in milliseconds, kept like length1. Only the pause branch and hiding
     * the page write it; stopping mp2 to start clip 1 leaves it at its last saved value.
     */
    int length2;

    /**
     * Player for clip 1. Each start replaces it with a new instance, and completion, hiding or
     * view destruction set it to null, so the callers check it for null first.
     */
    MediaPlayer mp1;

    /**
     * Player for clip 2, handled the same way as mp1.
     */
    MediaPlayer mp2;


    String audioname1 = "", audioname2 = "";

    /**
     * True means clip 1 is idle: paused, finished, failed or never started. False means it is
     * playing or preparing to play. onPrepared starts the clip only while this is false, so
     * setting it to true during preparation cancels the start.
     */
    private boolean first_audio_pressed;
    /**
     * The same flag for clip 2. Each click handler sets the other clip's flag to true, so only the
     * clip chosen last can start.
     */
    private boolean second_audio_pressed;

    DatabaseHelper dbhelper;

    /**
     * duration holds the length in milliseconds of whichever clip prepared last, because
     * onPrepared writes it for both clips; current is written only by updateTime.
     */
    private int duration = 0, current = 0;
    private boolean running = true;
    TextView txtaudio1;
    SeekBar seekBar1, seekBar2;
    /**
     * Starts a clip once its player has prepared, unless it was paused, replaced or given up for
     * the other clip meanwhile.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mp1 && !first_audio_pressed){
            duration = mp1.getDuration();
            // Max and progress are both in milliseconds, matching getCurrentPosition and seekTo,
            // so a 90000 ms clip gives a bar running from 0 to 90000.
            seekBar1.setMax(duration);
            // Seeking before start resumes at the saved position. length1 is 0 for a clip that is
            // new or has finished.
            mp1.seekTo(length1);
            mp1.start();
            // The first tick runs one second after start and keeps reposting itself while mp1
            // plays.
            seekBar1.postDelayed(onEverySecond, 1000);
        }
        // Same steps for clip 2, with its own seek bar and tick.
        if (mp == mp2 && !second_audio_pressed){
            duration = mp2.getDuration();
            seekBar2.setMax(duration);
            mp2.seekTo(length2);
            mp2.start();
            seekBar2.postDelayed(onEverySecondMP2, 1000);
        }
    }

    /**
     * Handles a failed asynchronous prepare or a playback error. It stops that clip's tick, shows
     * the play image and sets the clip's flag to true, so the next tap rebuilds the player. The
     * player is not released here; the next tap on its button releases it. Returning true marks
     * the error as handled, so MediaPlayer does not go on to call the completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("AfterLoginActivity.this", "prepare() failed");
        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
        if (mp == mp1) {
            seekBar1.removeCallbacks(onEverySecond);
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            first_audio_pressed = true;
        }
        if (mp == mp2) {
            seekBar2.removeCallbacks(onEverySecondMP2);
            imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
            second_audio_pressed = true;
        }
        return true;
    }

    /**
     * Inflates the page, finds its views, resolves both clip paths once and wires up the buttons,
     * seek bars and continue button. The paths are final so the click handlers can capture them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.language_modifiers_screen, container, false);

        // Relaxing the thread policy lets the database reads below run on the UI thread without a
        // StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        dbhelper = new DatabaseHelper(getActivity());

        imageViewFirstAudio = (ImageView) v.findViewById(R.id.imageViewFirstAudio);
        imageViewFirstAudioi = (ImageView) v.findViewById(R.id.imageViewFirstAudioi);
        txtaudio1 = (TextView)v.findViewById(R.id.txtaudio1);
        seekBar1 = (SeekBar)v.findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar)v.findViewById(R.id.seekBar1i);
        ivContinue = (ImageView)v.findViewById(R.id.ivContinue);

        // Both clips start idle, so nothing plays until a button is tapped.
        first_audio_pressed = true;
        second_audio_pressed = true;

        // A null path means the clip is unavailable; each click handler checks for this before
        // building a player.
        final String audioPath1 = Utils.getAudioPath(getActivity(), "others_24", "Others", 89);
        final String audioPath2 = Utils.getAudioPath(getActivity(), "others_25", "Others", 90);

        // These first players get no data source, so isPlaying is false and the first tap on
        // either button releases and replaces them.
        mp1 = new MediaPlayer();
        mp2 = new MediaPlayer();

        mp1.setOnPreparedListener(this);
        mp2.setOnPreparedListener(this);

        // Tap on clip 1's button, with three cases. If clip 2 is playing, it is stopped and clip 1
        // is started. If clip 1 is idle, it is started or resumed. If clip 1 is playing or
        // preparing, it is paused or its start is cancelled.
        imageViewFirstAudio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                if (audioPath1 == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath1.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else {

                    if(mp2 != null && mp2.isPlaying())
                    {
                        imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                        imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                        mp2.stop();
                        // mp2 is released without saving its position, so length2 keeps its
                        // previous value.
                        mp2.release();

                        mp2 = null;
                        second_audio_pressed = true;

                        // Removing the pending tick first leaves onPrepared to post the only tick
                        // for the new player.
                        seekBar1.removeCallbacks(onEverySecond);
                        if (mp1 != null) {
                            // A paused player is released and rebuilt rather than restarted; the
                            // resume comes from length1 in onPrepared.
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();

                        try
                        {
                            mp1.setDataSource(audioPath1);
                            mp1.setOnPreparedListener(Modifiers_Screen.this);
                            mp1.setOnErrorListener(Modifiers_Screen.this);
                            // prepareAsync returns at once, and onPrepared or onError follows
                            // later.
                            mp1.prepareAsync();
                        }
                        catch (IOException e)
                        {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            // If the data source is rejected, the new player is released and the
                            // method returns before the flag is cleared, so clip 1 stays idle.
                            mp1.release();
                            mp1 = null;
                            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }


                        // The flag is cleared only after prepareAsync has been called, so
                        // onPrepared will start the clip.
                        first_audio_pressed = false;
                    }
                    else
                    {
                        // Idle clip 1 is started from length1, which is 0 on the first play or
                        // after completion.
                        if(first_audio_pressed)
                        {
                            imageViewFirstAudio.setImageResource(R.drawable.push_battan);
                            // A second clip still preparing is not started after all.
                            second_audio_pressed = true;
                            imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                            seekBar1.removeCallbacks(onEverySecond);
                            if (mp1 != null) {
                                mp1.release();
                            }
                            mp1 = new MediaPlayer();
                            try
                            {
                                mp1.setDataSource(audioPath1);
                                mp1.setOnPreparedListener(Modifiers_Screen.this);
                                mp1.setOnErrorListener(Modifiers_Screen.this);
                                mp1.prepareAsync();
                            }
                            catch (IOException e)
                            {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp1.release();
                                mp1 = null;
                                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                                return;
                            }


                            first_audio_pressed = false;

                        }
                        else if(!first_audio_pressed)
                        {
                            // Playing or preparing: show the play image and mark the clip idle. A
                            // playing clip is paused and its position kept. A preparing one is
                            // left to finish, and onPrepared then skips the start because the flag
                            // is true.
                            imageViewFirstAudio.setImageResource(R.drawable.play_battan);

                            if(mp1 != null && mp1.isPlaying())
                            {
                                mp1.pause();
                                length1 = mp1.getCurrentPosition();
                            }


                            first_audio_pressed = true;
                        }
                    }

                    // mp1 may have been released while the page was hidden
                    if (mp1 != null) {
                        // The listener is attached after every tap, so each new mp1 has one before
                        // it can finish.
                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                seekBar1.removeCallbacks(onEverySecond);
                                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                                // Resetting to 0 and setting both flags to true means the next tap
                                // on either button starts its clip from the beginning or its saved
                                // position.
                                length1 = 0;
                                first_audio_pressed = true;
                                second_audio_pressed = true;
                                mp1.stop();
                                mp1.release();
                                mp1 = null;
                            }
                        });
                    }
                }
            }
        });
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the programmatic setProgress calls from the tick runnable, which
                // would otherwise seek the player back onto itself. Only a playing player is
                // sought: a paused one is replaced on the next start, and one still preparing
                // cannot seek.
                if(fromUser && mp1 != null && mp1.isPlaying())
                    mp1.seekTo(progress);
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser && mp2 != null && mp2.isPlaying())
                    mp2.seekTo(progress);
            }
        });

        // Tap on clip 2's button. It mirrors clip 1's handler with the players, flags, positions
        // and seek bars swapped.
        imageViewFirstAudioi.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (audioPath2 == null){
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath2.startsWith("http://audio-cdn.example") && !Utils.isConnected()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else {

                    if(mp1 != null && mp1.isPlaying())
                    {
                        imageViewFirstAudioi.setImageResource(R.drawable.push_battan);
                        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                        // This repeats the outer check, which already holds here.
                        if(mp1 != null && mp1.isPlaying())
                        {
                            // mp1 is released without saving its position, so length1 keeps its
                            // last saved value.
                            mp1.stop();
                            mp1.release();

                            mp1 = null;
                        }
                        first_audio_pressed = true;

                        seekBar2.removeCallbacks(onEverySecondMP2);
                        if (mp2 != null) {
                            mp2.release();
                        }
                        mp2 = new MediaPlayer();

                        try
                        {
                            mp2.setDataSource(audioPath2);
                            mp2.setOnPreparedListener(Modifiers_Screen.this);
                            mp2.setOnErrorListener(Modifiers_Screen.this);
                            mp2.prepareAsync();
                        }
                        catch (IOException e)
                        {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp2.release();
                            mp2 = null;
                            imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                            return;
                        }


                        // The flag is cleared only once preparation is under way, so onPrepared
                        // will start mp2.
                        second_audio_pressed = false;
                    }
                    else
                    {
                        if(second_audio_pressed)
                        {
                            imageViewFirstAudioi.setImageResource(R.drawable.push_battan);
                            // A first clip still preparing is not started after all.
                            first_audio_pressed = true;
                            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                            seekBar2.removeCallbacks(onEverySecondMP2);
                            if (mp2 != null) {
                                mp2.release();
                            }
                            mp2 = new MediaPlayer();

                            try
                            {
                                mp2.setDataSource(audioPath2);
                                mp2.setOnPreparedListener(Modifiers_Screen.this);
                                mp2.setOnErrorListener(Modifiers_Screen.this);
                                mp2.prepareAsync();
                            }
                            catch (IOException e)
                            {
                                Log.e("AfterLoginActivity.this", "prepare() failed");
                                Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                                mp2.release();
                                mp2 = null;
                                imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                                return;
                            }


                            second_audio_pressed = false;

                        }
                        else if(!second_audio_pressed)
                        {
                            // Pause or cancel branch for clip 2, as for clip 1: a preparing mp2
                            // finishes but does not start.
                            imageViewFirstAudioi.setImageResource(R.drawable.play_battan);

                            if(mp2 != null && mp2.isPlaying())
                            {
                                mp2.pause();
                                length2 = mp2.getCurrentPosition();
                            }
                            second_audio_pressed = true;
                        }
                    }

                    // mp2 may have been released while the page was hidden
                    if (mp2 != null) {
                        mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                seekBar2.removeCallbacks(onEverySecondMP2);
                                imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                                // As for clip 1, both flags go to true on completion, so either
                                // button can start its clip next.
                                length2 = 0;
                                second_audio_pressed = true;
                                first_audio_pressed = true;
                                mp2.stop();
                                mp2.release();
                                mp2 = null;
                            }
                        });
                    }
                }
            }
        });

        // Asks the host's pager to show item 82. The cast requires the host to be an
        // ImaginationMainActivity; any other host throws ClassCastException here.
        ivContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImaginationMainActivity imaginationMainActivity = (ImaginationMainActivity) getActivity();
                imaginationMainActivity.pager.setCurrentItem(82);
            }
        });

        return v;
    }

    /**
     * Builds the page with the given text stored under the argument key msg, and logs the bundle
     * at debug level.
     */
    public static Modifiers_Screen newInstance(String text)
    {

        Modifiers_Screen f = new Modifiers_Screen();
        Bundle b = new Bundle();
        b.putString("msg", text);

        Log.d("Modifiers_Screen Page", b.toString());

        f.setArguments(b);

        return f;
    }

    /**
     * Copies mp1's position to seekBar1 once a second. It reposts only while mp1 is playing, so
     * after a pause, stop or completion the chain ends on its next run. A null player ends the
     * chain at once.
     */
    private Runnable onEverySecond=new Runnable() {
        public void run() {
            if (mp1 != null && true == running) {
                if (seekBar1 != null) {
                    seekBar1.setProgress(mp1.getCurrentPosition());
                }

                if (mp1.isPlaying()) {
                    seekBar1.postDelayed(onEverySecond, 1000);
                }
            }
        }
    };

    /**
     * Same tick for mp2 and seekBar2.
     */
    private Runnable onEverySecondMP2=new Runnable() {
        public void run() {
            if (mp2 != null && true == running) {
                if (seekBar2 != null) {
                    seekBar2.setProgress(mp2.getCurrentPosition());
                }

                if (mp2.isPlaying()) {
                    seekBar2.postDelayed(onEverySecondMP2, 1000);
                }
            }
        }
    };
    /**
     * Loops on the calling thread without sleeping, writing clip 1's remaining time into
     * txtaudio1. For example, a duration of 125000 and a position of 65000 leave 60000 ms, shown
     * as 01:00. The loop exits once seekBar1's progress reaches 100.
     */
    private void updateTime()
    {
        do{
            current = mp1.getCurrentPosition();
            System.out.println("duration - "+ duration+" current- "+ current);
            int duration_sec = (duration / 1000) % 60;
            int duration_minute = (duration / (60 * 1000)) % 60;
            // The % 24 wraps hours, so lengths of a day or more lose their whole days.
            int duration_hour = (duration / (3600 * 1000)) % 24;

            int current_sec = (current / 1000) % 60;
            int current_minute = (current / (60 * 1000)) % 60;
            int current_hour = (current / (3600 * 1000)) % 24;


            int timeleft = duration - current;

            int timeleft_sec = (timeleft / 1000) % 60;
            int timeleft_minute = (timeleft / (60 * 1000)) % 60;
            int timeleft_hour = (timeleft / (3600 * 1000)) % 24;


            // The format is chosen by the duration's hour, not the remaining time's. A 3700000 ms
            // clip with 30000 ms left shows 00:00:30.
            if (duration_hour == 0) {
                txtaudio1.setText(String.format("%02d:%02d", timeleft_minute, timeleft_sec));
            }
            else{
                txtaudio1.setText(String.format("%02d:%02d:%02d", timeleft_hour, timeleft_minute, timeleft_sec));
            }




            try{
                // With duration 0 this division throws ArithmeticException, which the empty catch
                // swallows before the loop test runs again.
                Log.d("Value: ", String.valueOf(current * 100 / duration));
                if(seekBar1.getProgress() >= 100) {
                    break;
                }
            }
            catch(Exception e){  }
        }
        while(seekBar1.getProgress()<=100);
    }


    /**
     * Called when the page becomes visible or hidden. Showing it updates the analytics profile
     * with false, and hiding it stops both clips. Before onCreateView and after onDestroyView both
     * players are null, so the views are not touched then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            Log.d("BUS", "YES");
            AnalyticsApplication.getInstance().updateUserProfile(false);
        }
        else
        {
            Log.d("BUS", "No");
            // Both players are stopped and released, playing or paused. A playing one's
            // position is saved first, so the next tap resumes there.
            if(mp1 != null)
            {
                seekBar1.removeCallbacks(onEverySecond);
                if (mp1.isPlaying()) {
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                // A player still preparing is released here as well, and its flag is set to true,
                // so it never starts.
                mp1.release();

                mp1 = null;
                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                first_audio_pressed = true;
            }
            if(mp2 != null)
            {
                seekBar2.removeCallbacks(onEverySecondMP2);
                if (mp2.isPlaying()) {
                    length2 = mp2.getCurrentPosition();
                    mp2.stop();
                }
                mp2.release();

                mp2 = null;
                imageViewFirstAudioi.setImageResource(R.drawable.play_battan);
                second_audio_pressed = true;
            }

        }
    }

    /**
     * Removes both ticks before releasing the players, so no queued runnable polls them after the
     * view is gone. The fields are set to null so that setUserVisibleHint and the ticks skip them
     * afterwards.
     */
    @Override
    public void onDestroyView()
    {
        seekBar1.removeCallbacks(onEverySecond);
        seekBar2.removeCallbacks(onEverySecondMP2);
        if (mp1 != null) {
            mp1.release();
            mp1 = null;
        }
        if (mp2 != null) {
            mp2.release();
            mp2 = null;
        }
        super.onDestroyView();
    }

}
