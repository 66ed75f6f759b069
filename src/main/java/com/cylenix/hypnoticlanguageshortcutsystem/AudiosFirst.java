/*
 * A plain data holder that pairs an integer audio id with an audio URL string; getAudio and
 * setAudio read and write the URL field.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

public class AudiosFirst {
    private int audio_id;
    private String audio_url;

    public AudiosFirst() {
    }

    public AudiosFirst(int audio_id , String audio_url){
        this.audio_id = audio_id;
        this.audio_url = audio_url;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }

    public String getAudio() {
        return audio_url;
    }

    public void setAudio(String audio) {
        this.audio_url = audio;
    }
}
