/*
 * Shows a page of five audio tracks, each with a play/pause image, a seek bar and its own
 * MediaPlayer, plus one image that leads either to another pager page or to a premium screen.
 * Tapping a track's image resolves nothing new: it uses a path fixed when the view was built,
 * releases that track's old player, builds a fresh one and prepares it asynchronously, and
 * onPrepared then seeks to the saved position and starts it. Starting any track first calls
 * stopAllAudio, so only one track plays at a time. Per track, a pressed flag, a saved position and
 * the player field are shared by the click handlers, the player callbacks and the refresh
 * runnables. The callbacks find their track by comparing identity with these fields. Hiding the
 * page or destroying the view stops the ticks and releases the players.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * The fragment itself is the prepared, error and completion listener for every player it builds,
 * so each callback must work out which of the five tracks it belongs to.
 */
public class HypnoticWordGames_Screen extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener{


    /**
     * The first five images are the per-track play/pause buttons, swapped between the play and
     * push drawables. imageView4 only carries the premium-gated navigation click.
     */
    ImageView imageViewFirstAudio,imageViewSecondAudio,imageViewThirdAudio,imageViewTFourthAudio,imageViewfifthAudio,imageView4;

    DatabaseHelper dbhelper;

    /**
     * A true flag means the next tap on that track starts it. A false flag means the track is
     * playing or still preparing, so the next tap pauses it. onPrepared starts a player only while
     * its flag is false.
     */
    private boolean first_audio_pressed,second_audio_pressed,
            third_audio_pressed,forth_audio_pressed,fifth_audio_pressed;

    String audioname1="", audioname2="",audioname3="",audioname4="",audioname5="";


    /**
     * Each field is replaced on every start and set to null after completion, a failed
     * setDataSource, stopAllAudio on a playing player, hiding the page or destroying the view. Any
     * code that reads it must check for null first.
     */
    MediaPlayer mp1,mp2,mp3,mp4,mp5;
    /**
     * Each bar works in milliseconds: onPrepared sets its max to the track duration, and the
     * runnable sets its progress to the player position.
     */
    SeekBar seekBar1,seekBar2,seekBar3,seekBar4,seekBar5;
    /**
     * Positions in milliseconds saved on pause or hide and passed to seekTo on the next start. They
     * begin at 0, so a track's first play starts from the beginning.
     */
    int length1,length2,length3,length4,length5;
    /**
     * Holds whichever track prepared last. It is only read right after being set, to size that
     * track's seek bar.
     */
    private int duration=0;

    /**
     * Moves seek bar 1 to the player's position and reposts itself one second later while the
     * player is still playing. onPrepared posts the first tick, and each start or error removes
     * any pending one.
     */
    private Runnable onEverySecondMP1 = new Runnable() {
        public void run() {
            if (null !=mp1){
                if(null!=seekBar1){
                    seekBar1.setProgress(mp1.getCurrentPosition());
                }
                // The chain ends on its own once the player is paused, stopped or completed. After
                // a pause it resumes only through onPrepared on the next start. For a track
                // started at 0, ticks land near 1000, 2000 and 3000 ms.
                if(mp1.isPlaying()){
                    seekBar1.postDelayed(onEverySecondMP1, 1000);
                }
            }
        }
    };

    /**
     * Same refresh loop as the first track, for mp2 and seekBar2.
     */
    private Runnable onEverySecondMP2 = new Runnable() {
        public void run() {
            if (null !=mp2){
                if(null!=seekBar2){
                    seekBar2.setProgress(mp2.getCurrentPosition());
                }
                if(mp2.isPlaying()){
                    seekBar2.postDelayed(onEverySecondMP2, 1000);
                }
            }
        }
    };

    /**
     * Same refresh loop, for mp3 and seekBar3.
     */
    private Runnable onEverySecondMP3 = new Runnable() {
        public void run() {
            if (null !=mp3){
                if(null!=seekBar3){
                    seekBar3.setProgress(mp3.getCurrentPosition());
                }
                if(mp3.isPlaying()){
                    seekBar3.postDelayed(onEverySecondMP3, 1000);
                }
            }
        }
    };
    /**
     * Same refresh loop, for mp4 and seekBar4.
     */
    private Runnable onEverySecondMP4 = new Runnable() {
        public void run() {
            if (null !=mp4){
                if(null!=seekBar4){
                    seekBar4.setProgress(mp4.getCurrentPosition());
                }
                if(mp4.isPlaying()){
                    seekBar4.postDelayed(onEverySecondMP4, 1000);
                }
            }
        }
    };
    /**
     * Same refresh loop, for mp5 and seekBar5.
     */
    private Runnable onEverySecondMP5 = new Runnable() {
        public void run() {
            if (null !=mp5){
                if(null!=seekBar5){
                    seekBar5.setProgress(mp5.getCurrentPosition());
                }
                if(mp5.isPlaying()){
                    seekBar5.postDelayed(onEverySecondMP5, 1000);
                }
            }
        }
    };

    /**
     * Binds the views, builds the five players and wires every button and seek bar to its
     * matching player.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.hypnotic_wordgames_screen, container, false);

        dbhelper = new DatabaseHelper(getActivity());

        imageViewFirstAudio = (ImageView) view.findViewById(R.id.imageViewFirstAudio);
        imageViewSecondAudio = (ImageView) view.findViewById(R.id.imageViewSecondAudio);
        imageViewThirdAudio = (ImageView) view.findViewById(R.id.imageViewThirdAudio);
        imageViewTFourthAudio = (ImageView) view.findViewById(R.id.imageViewTFourthAudio);
        imageViewfifthAudio = (ImageView) view.findViewById(R.id.imageViewfifthAudio);
        imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        seekBar1=(SeekBar)view.findViewById(R.id.seekBar1);
        seekBar2=(SeekBar)view.findViewById(R.id.seekBar2);
        seekBar3=(SeekBar)view.findViewById(R.id.seekBar3);
        seekBar4=(SeekBar)view.findViewById(R.id.seekBar4);
        seekBar5=(SeekBar)view.findViewById(R.id.seekBar5);

        // All flags start true, so the first tap on any track takes the start branch.
        first_audio_pressed=true;
        second_audio_pressed=true;
        third_audio_pressed=true;
        forth_audio_pressed=true;
        fifth_audio_pressed=true;

        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The stored preference must be exactly "yes" to move the pager. Any other value
                // sends the user to the premium screen.
                String premium_value = AppPreferences.getPref(getActivity(), "premium");
                // The cast requires the hosting activity to be an ImaginationMainActivity; any
                // other host throws ClassCastException here.
                if (premium_value.equals("yes")) {

                    ((ImaginationMainActivity)getActivity()).pager.setCurrentItem(57);
                }
                else{

                    // The premium path opens Premium_Activity and then finishes the host activity,
                    // so this page is not on the back stack when the user returns.
                    Intent intent=new Intent(getActivity(),Premium_Activity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });



        // A null path means the track is not available.
        final String audioPath1 = Utils.getAudioPath(getActivity(),"games_0","Hypnotic Games",84);
        // The paths are final locals so the click listeners below can capture them. They are
        // resolved once per view creation and are not refreshed on later taps.
        final String audioPath2 = Utils.getAudioPath(getActivity(),"games_1","Hypnotic Games",85);
        final String audioPath3 = Utils.getAudioPath(getActivity(),"games_2","Hypnotic Games",86);
        final String audioPath4 = Utils.getAudioPath(getActivity(),"games_3","Hypnotic Games",87);
        final String audioPath5 = Utils.getAudioPath(getActivity(),"games_4","Hypnotic Games",88);



        // These first players only carry the prepared listener. Each tap that starts a track
        // replaces its player with a fresh instance, which also gets the error and completion
        // listeners.
        mp1 = new MediaPlayer();
        mp2 = new MediaPlayer();
        mp3 = new MediaPlayer();
        mp4 = new MediaPlayer();
        mp5 = new MediaPlayer();

        mp1.setOnPreparedListener(this);
        mp2.setOnPreparedListener(this);
        mp3.setOnPreparedListener(this);
        mp4.setOnPreparedListener(this);
        mp5.setOnPreparedListener(this);
        imageViewFirstAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null is tested first so startsWith is never called on a missing path. A path
                // with the fixed http prefix also needs a live connection. Any other path goes
                // straight to playback.
                if (null == audioPath1) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath1.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {

                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else{
                    // The start branch runs when the flag is true, meaning the track is stopped or
                    // paused.
                    if (first_audio_pressed) {
                        // stopAllAudio also resets this track's flag and image. The push image is
                        // set only after it, and the flag is cleared below once preparing has
                        // begun.
                        stopAllAudio();
                        imageViewFirstAudio.setImageResource(R.drawable.push_battan);

                        // Playback resumes from length1, the position saved on the last pause,
                        // hide or switch to another track, once the new player has prepared.
                        seekBar1.removeCallbacks(onEverySecondMP1);
                        // The old player is released whether it was paused or idle, because every
                        // start builds a fresh player. mp1 is already null after a completion, a
                        // hide or an earlier failed start.
                        if (mp1 != null) {
                            mp1.release();
                        }
                        mp1 = new MediaPlayer();
                        try {
                            mp1.setDataSource(audioPath1);
                            mp1.setOnPreparedListener(HypnoticWordGames_Screen.this);
                            mp1.setOnErrorListener(HypnoticWordGames_Screen.this);
                            mp1.setOnCompletionListener(HypnoticWordGames_Screen.this);
                            // prepareAsync returns at once, and onPrepared does the seek and start
                            // later. Callbacks are delivered on the main looper, so the flag
                            // cleared below is already false when onPrepared checks it.
                            mp1.prepareAsync();
                        } catch (IOException e) {
                            // Only setDataSource can throw IOException here. The half-built player
                            // is released and nulled and the image goes back to play. The flag
                            // stays true, as stopAllAudio left it, because the return skips the
                            // flag change below.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp1.release();
                            mp1 = null;
                            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }



                        first_audio_pressed = false;

                    } else if (!first_audio_pressed){
                        // The pause branch. If the player is still preparing, isPlaying is false,
                        // so nothing is paused and length1 keeps its old value. The flag turning
                        // true then stops onPrepared from starting the track.
                        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                        if(null!=mp1&&mp1.isPlaying()) {
                            mp1.pause();
                            // The saved position is where the next start resumes. For example,
                            // pausing at 42000 ms makes the next tap's player seek to 42000 before
                            // it starts.
                            length1 = mp1.getCurrentPosition();
                        }
                        first_audio_pressed = true;
                    }
                }




            }
        });


        imageViewSecondAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The second track follows the first track's flow with audioPath2, mp2, seekBar2
                // and length2.
                if (null == audioPath2) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath2.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {

                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else{
                    if (second_audio_pressed) {
                        stopAllAudio();
                        imageViewSecondAudio.setImageResource(R.drawable.push_battan);

                        // Stops any pending tick for the old mp2, whose released player must not
                        // be read again.
                        seekBar2.removeCallbacks(onEverySecondMP2);
                        if (mp2 != null) {
                            mp2.release();
                        }
                        mp2 = new MediaPlayer();
                        try {
                            mp2.setDataSource(audioPath2);
                            mp2.setOnPreparedListener(HypnoticWordGames_Screen.this);
                            mp2.setOnErrorListener(HypnoticWordGames_Screen.this);
                            mp2.setOnCompletionListener(HypnoticWordGames_Screen.this);
                            mp2.prepareAsync();
                        } catch (IOException e) {
                            // On a setDataSource failure the track is left stopped, with its flag
                            // still true from stopAllAudio.
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp2.release();
                            mp2 = null;
                            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }



                        second_audio_pressed = false;

                    } else if (!second_audio_pressed){
                        imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                        // A track tapped while still preparing just flips back to play and is
                        // never started by onPrepared.
                        if(null!=mp2&&mp2.isPlaying()) {
                            mp2.pause();
                            length2 = mp2.getCurrentPosition();
                        }
                        second_audio_pressed = true;
                    }
                }
            }
        });

        imageViewThirdAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third track follows the same flow with audioPath3, mp3, seekBar3 and
                // length3.
                if (null == audioPath3) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath3.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {

                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else{
                    if (third_audio_pressed) {
                        stopAllAudio();
                        imageViewThirdAudio.setImageResource(R.drawable.push_battan);
                        seekBar3.removeCallbacks(onEverySecondMP3);
                        if (mp3 != null) {
                            mp3.release();
                        }
                        mp3 = new MediaPlayer();
                        try {
                            mp3.setDataSource(audioPath3);
                            mp3.setOnPreparedListener(HypnoticWordGames_Screen.this);
                            mp3.setOnErrorListener(HypnoticWordGames_Screen.this);
                            mp3.setOnCompletionListener(HypnoticWordGames_Screen.this);
                            mp3.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp3.release();
                            mp3 = null;
                            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }
                        // Cleared only after prepareAsync was reached, so the failure path above
                        // leaves the track ready to start again.
                        third_audio_pressed = false;

                    } else if (!third_audio_pressed) {
                        imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                        if (null != mp3 && mp3.isPlaying()) {
                            mp3.pause();
                            length3 = mp3.getCurrentPosition();
                        }
                        third_audio_pressed = true;
                    }
                }

            }
        });

        imageViewTFourthAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fourth track follows the same flow with audioPath4, mp4, seekBar4 and
                // length4.
                if (null == audioPath4) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath4.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {

                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else{
                    if (forth_audio_pressed) {
                        stopAllAudio();
                        imageViewTFourthAudio.setImageResource(R.drawable.push_battan);

                        seekBar4.removeCallbacks(onEverySecondMP4);
                        if (mp4 != null) {
                            mp4.release();
                        }
                        mp4 = new MediaPlayer();
                        try {
                            mp4.setDataSource(audioPath4);
                            mp4.setOnPreparedListener(HypnoticWordGames_Screen.this);
                            mp4.setOnErrorListener(HypnoticWordGames_Screen.this);
                            mp4.setOnCompletionListener(HypnoticWordGames_Screen.this);
                            mp4.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp4.release();
                            mp4 = null;
                            imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }



                        forth_audio_pressed = false;

                    } else if (!forth_audio_pressed){
                        imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
                        if(null!=mp4&&mp4.isPlaying()) {
                            mp4.pause();
                            // Kept until the next start of this track, a completion that sets it
                            // back to 0, or a hide of the page while the track plays.
                            length4 = mp4.getCurrentPosition();
                        }
                        forth_audio_pressed = true;
                    }
                }
            }
        });

        imageViewfifthAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fifth track follows the same flow with audioPath5, mp5, seekBar5 and
                // length5.
                if (null == audioPath5) {
                    Toast.makeText(getActivity(), "Audio not Available", Toast.LENGTH_SHORT).show();
                }else if (audioPath5.startsWith("http://audio-cdn.example") && !Utils.isConnected()) {

                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_SHORT).show();
                }else{

                    if (fifth_audio_pressed) {
                        stopAllAudio();
                        imageViewfifthAudio.setImageResource(R.drawable.push_battan);
                        seekBar5.removeCallbacks(onEverySecondMP5);
                        if (mp5 != null) {
                            mp5.release();
                        }
                        mp5 = new MediaPlayer();
                        try {
                            mp5.setDataSource(audioPath5);
                            mp5.setOnPreparedListener(HypnoticWordGames_Screen.this);
                            mp5.setOnErrorListener(HypnoticWordGames_Screen.this);
                            mp5.setOnCompletionListener(HypnoticWordGames_Screen.this);
                            mp5.prepareAsync();
                        } catch (IOException e) {
                            Log.e("AfterLoginActivity.this", "prepare() failed");
                            Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
                            mp5.release();
                            mp5 = null;
                            imageViewfifthAudio.setImageResource(R.drawable.play_battan);
                            return;
                        }
                        fifth_audio_pressed = false;

                    } else if (!fifth_audio_pressed) {
                        imageViewfifthAudio.setImageResource(R.drawable.play_battan);
                        if (null != mp5 && mp5.isPlaying()) {
                            mp5.pause();
                            // Saved before the flag flips, so the next start resumes here.
                            length5 = mp5.getCurrentPosition();
                        }
                        fifth_audio_pressed = true;
                    }
                }

            }
        });


        // The third argument is true only for user drags. Progress set by the refresh runnable
        // arrives with false, so it never seeks the player back onto itself. Only a playing
        // player is sought: a paused one is replaced on the next start, and one still preparing
        // cannot seek.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // With the max equal to the duration, the progress is a position in milliseconds.
                // Dragging to 30000 on a 120000 max seeks 30 seconds into the track.
                if(fromUser && null != mp1 && mp1.isPlaying()){
                    mp1.seekTo(progress);
                }
            }

            // Touch start and stop do nothing. Each intermediate progress change during a drag
            // already seeks.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same guard as seek bar 1. Drags on a paused or absent player move only the bar;
                // the next start still resumes from length2.
                if(fromUser && null != mp2 && mp2.isPlaying()){
                    mp2.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same drag handling for track three.
                if(fromUser && null != mp3 && mp3.isPlaying()){
                    mp3.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same drag handling for track four.
                if(fromUser && null != mp4 && mp4.isPlaying()){
                    mp4.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Same drag handling for track five.
                if(fromUser && null != mp5 && mp5.isPlaying()){
                    mp5.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // The listeners hold references to these views and to the path locals for as long as the
        // view lives.
        return view;
    }

    /**
     * Finds the track by comparing identity with the current fields. A player no longer held in
     * any field matches nothing and is ignored, and a track paused while it prepared is not
     * started.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Example: after a pause at 42000 ms and a new tap, the new mp1 prepares, its duration
        // becomes the bar max, it seeks to 42000, starts, and the first tick comes a second later.
        // A first play has length1 at 0 and starts at the beginning.
        if(mp==mp1 && !first_audio_pressed) {
            // The duration is read only once the player is prepared, when it is available.
            duration = mp1.getDuration();
            seekBar1.setMax(duration);
            // The seek is issued before start so playback begins from the saved position rather
            // than 0.
            mp1.seekTo(length1);
            mp1.start();
            seekBar1.postDelayed(onEverySecondMP1, 1000);
        }
        else if(mp==mp2 && !second_audio_pressed){
            duration = mp2.getDuration();
            seekBar2.setMax(duration);
            mp2.seekTo(length2);
            mp2.start();
            seekBar2.postDelayed(onEverySecondMP2, 1000);
        }
        else if(mp==mp3 && !third_audio_pressed){
            duration = mp3.getDuration();
            seekBar3.setMax(duration);
            mp3.seekTo(length3);
            mp3.start();
            seekBar3.postDelayed(onEverySecondMP3, 1000);
        }
        else if(mp==mp4 && !forth_audio_pressed){
            duration = mp4.getDuration();
            seekBar4.setMax(duration);
            mp4.seekTo(length4);
            mp4.start();
            seekBar4.postDelayed(onEverySecondMP4, 1000);
        }
        else if(mp==mp5 && !fifth_audio_pressed){
            duration = mp5.getDuration();
            seekBar5.setMax(duration);
            mp5.seekTo(length5);
            mp5.start();
            seekBar5.postDelayed(onEverySecondMP5, 1000);
        }
    }

    /**
     * A track whose player fails goes back to the play image and state.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Fires for failures while preparing or playing. The same message and toast are used
        // whichever track failed.
        Log.e("AfterLoginActivity.this", "prepare() failed");
        Toast.makeText(getActivity(), "Audio could not be played", Toast.LENGTH_SHORT).show();
        // Separate ifs each test identity. A player that was already replaced matches no field and
        // only gets the log and the toast.
        if(mp==mp1) {
            // The tick is removed so the loop does not keep reading a failed player. The player
            // itself stays in its field until the next start or a hide releases it.
            seekBar1.removeCallbacks(onEverySecondMP1);
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            first_audio_pressed = true;
        }
        if(mp==mp2) {
            seekBar2.removeCallbacks(onEverySecondMP2);
            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
            second_audio_pressed = true;
        }
        if(mp==mp3) {
            seekBar3.removeCallbacks(onEverySecondMP3);
            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
            third_audio_pressed = true;
        }
        if(mp==mp4) {
            seekBar4.removeCallbacks(onEverySecondMP4);
            imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
            forth_audio_pressed = true;
        }
        if(mp==mp5) {
            seekBar5.removeCallbacks(onEverySecondMP5);
            imageViewfifthAudio.setImageResource(R.drawable.play_battan);
            fifth_audio_pressed = true;
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the release there is skipped.
        return true;
    }

    /**
     * On reaching the end, the track's tick stops, its icon and flag go back to play, its position
     * goes back to the start, and its player is released and nulled.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: track one plays to its end, length1 becomes 0, and the next tap starts a new
        // player from the beginning.
        if(mp==mp1) {
            seekBar1.removeCallbacks(onEverySecondMP1);
            imageViewFirstAudio.setImageResource(R.drawable.play_battan);
            length1 = 0;
            first_audio_pressed = true;
            // After release the field must be nulled, because the runnable, seek bar listener and
            // click handler test it for null before use.
            mp1.release();
            mp1 = null;
        }
        if(mp==mp2) {
            seekBar2.removeCallbacks(onEverySecondMP2);
            imageViewSecondAudio.setImageResource(R.drawable.play_battan);
            length2 = 0;
            second_audio_pressed = true;
            mp2.release();
            mp2 = null;
        }
        if(mp==mp3) {
            seekBar3.removeCallbacks(onEverySecondMP3);
            imageViewThirdAudio.setImageResource(R.drawable.play_battan);
            length3 = 0;
            third_audio_pressed = true;
            mp3.release();
            mp3 = null;
        }
        if(mp==mp4) {
            seekBar4.removeCallbacks(onEverySecondMP4);
            imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
            length4 = 0;
            forth_audio_pressed = true;
            mp4.release();
            mp4 = null;
        }
        if(mp==mp5) {
            seekBar5.removeCallbacks(onEverySecondMP5);
            imageViewfifthAudio.setImageResource(R.drawable.play_battan);
            length5 = 0;
            fifth_audio_pressed = true;
            mp5.release();
            mp5 = null;
        }
    }

    /**
     * Builds the page with the given text stored in its arguments under the key "msg".
     */
    public static HypnoticWordGames_Screen newInstance(String text) {

        HypnoticWordGames_Screen f = new HypnoticWordGames_Screen();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }


    /**
     * Resets every button to the play image and its flag to play, so a track still preparing is
     * not started. Only players that are currently playing are stopped, released and nulled, after
     * their position is saved. A paused player is left as it is, along with its saved position.
     */
    public void stopAllAudio(){
        imageViewFirstAudio.setImageResource(R.drawable.play_battan);
        imageViewSecondAudio.setImageResource(R.drawable.play_battan);
        imageViewThirdAudio.setImageResource(R.drawable.play_battan);
        imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
        imageViewfifthAudio.setImageResource(R.drawable.play_battan);
        first_audio_pressed = true;
        second_audio_pressed = true;
        third_audio_pressed = true;
        forth_audio_pressed = true;
        fifth_audio_pressed = true;

        //stop all audio players
        if(null != mp1 && mp1.isPlaying()){
            length1 = mp1.getCurrentPosition();
            // The track's pending tick is not removed here. It ends itself because it finds its
            // player null on the next run.
            mp1.stop();
            mp1.release();
            mp1 = null;
        }
        if(null != mp2 && mp2.isPlaying()){
            length2 = mp2.getCurrentPosition();
            mp2.stop();
            mp2.release();
            mp2 = null;
        }
        if(null != mp3 && mp3.isPlaying()){
            length3 = mp3.getCurrentPosition();
            mp3.stop();
            mp3.release();
            mp3 = null;
        }
        if(null != mp4 && mp4.isPlaying()){
            length4 = mp4.getCurrentPosition();
            mp4.stop();
            mp4.release();
            mp4 = null;
        }
        if(null != mp5 && mp5.isPlaying()){
            length5 = mp5.getCurrentPosition();
            mp5.stop();
            mp5.release();
            mp5 = null;
        }

    }

    /**
     * The hint comes from the page's host, such as a pager adapter, as the page moves in or out of
     * view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only logs. Nothing is restarted, and each track waits for a tap.
        if (isVisibleToUser) {
            Log.d("BUS","YES");

        } else {
            // Every player is stopped and released when the page is hidden, playing or paused. A
            // playing one's position is saved first, so the next tap resumes there.
            Log.d("BUS","No");
            // Unlike stopAllAudio, this releases paused and still-preparing players too, and stops
            // their ticks. Paused tracks keep the position they saved when paused.
            if(null != mp1){
                seekBar1.removeCallbacks(onEverySecondMP1);
                if(mp1.isPlaying()){
                    length1 = mp1.getCurrentPosition();
                    mp1.stop();
                }
                // release is valid in any player state, so a player that never finished preparing
                // is freed here as well.
                mp1.release();
                mp1 = null;
                imageViewFirstAudio.setImageResource(R.drawable.play_battan);
                first_audio_pressed = true;
            }
            if(null != mp2){
                seekBar2.removeCallbacks(onEverySecondMP2);
                if(mp2.isPlaying()){
                    length2 = mp2.getCurrentPosition();
                    mp2.stop();
                }
                mp2.release();
                mp2 = null;
                imageViewSecondAudio.setImageResource(R.drawable.play_battan);
                second_audio_pressed = true;
            }
            if(null != mp3){
                seekBar3.removeCallbacks(onEverySecondMP3);
                if(mp3.isPlaying()){
                    length3 = mp3.getCurrentPosition();
                    mp3.stop();
                }
                mp3.release();
                mp3 = null;
                imageViewThirdAudio.setImageResource(R.drawable.play_battan);
                third_audio_pressed = true;
            }
            if(null != mp4){
                seekBar4.removeCallbacks(onEverySecondMP4);
                if(mp4.isPlaying()){
                    length4 = mp4.getCurrentPosition();
                    mp4.stop();
                }
                mp4.release();
                mp4 = null;
                imageViewTFourthAudio.setImageResource(R.drawable.play_battan);
                forth_audio_pressed = true;
            }
            if(null != mp5){
                seekBar5.removeCallbacks(onEverySecondMP5);
                if(mp5.isPlaying()){
                    length5 = mp5.getCurrentPosition();
                    mp5.stop();
                }
                mp5.release();
                mp5 = null;
                imageViewfifthAudio.setImageResource(R.drawable.play_battan);
                fifth_audio_pressed = true;
            }

        }
    }

    /**
     * Runs when the view is torn down, while the seek bars can still be used to cancel their
     * posted ticks.
     */
    @Override
    public void onDestroyView() {
        // Ticks are removed before the players are released so no pending runnable reads a
        // released player.
        seekBar1.removeCallbacks(onEverySecondMP1);
        seekBar2.removeCallbacks(onEverySecondMP2);
        seekBar3.removeCallbacks(onEverySecondMP3);
        seekBar4.removeCallbacks(onEverySecondMP4);
        seekBar5.removeCallbacks(onEverySecondMP5);
        // The players are released without stop, since release frees them whatever state they are
        // in.
        if(null != mp1){
            mp1.release();
            mp1 = null;
        }
        if(null != mp2){
            mp2.release();
            mp2 = null;
        }
        if(null != mp3){
            mp3.release();
            mp3 = null;
        }
        if(null != mp4){
            mp4.release();
            mp4 = null;
        }
        if(null != mp5){
            mp5.release();
            mp5 = null;
        }
        // The superclass call comes last, after every player that used these views has been
        // released.
        super.onDestroyView();
    }
}
