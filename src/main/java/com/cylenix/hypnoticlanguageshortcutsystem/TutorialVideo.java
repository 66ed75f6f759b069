package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the tutorial video (res/raw/hlss_tutorial) once, then closes. Started from the play_video
 * button of the after-login page; back stops the video and closes the screen as well.
 */
public class TutorialVideo extends Activity {

    VideoView tutorialVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_video);

        tutorialVideoView = (VideoView) findViewById(R.id.tutorialVideoView);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(tutorialVideoView);
        tutorialVideoView.setMediaController(mediaController);

        tutorialVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Returning true skips VideoView's "Can't play this video" dialog; the screen just closes.
        tutorialVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("TutorialVideo", "error " + what + "/" + extra);
                finish();
                return true;
            }
        });

        tutorialVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName()
                + "/raw/hlss_tutorial"));
        tutorialVideoView.start();
    }

    @Override
    public void onBackPressed() {
        tutorialVideoView.stopPlayback();
        finish();
    }
}
