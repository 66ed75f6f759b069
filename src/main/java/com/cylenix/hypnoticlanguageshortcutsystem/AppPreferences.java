/*
 * Static helpers over six named, private SharedPreferences files. Each file has a pair of methods:
 * one reads a string with "" as the default, the other writes one with apply; the audio file's
 * pair handles ints, with 0 as the default. Every call opens its file by name, so the only state
 * shared between calls is the files themselves. The card fragments open MyPrefs2 directly under
 * the same name, and clearAllPref empties four of the files in turn.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * APP_SHARED_PREFS_2 is public and equals the literal the card fragments pass to
     * getSharedPreferences, so both routes reach one store.
     */
    private static final String APP_SHARED_PREFS = "MyPrefs";
    public static final String APP_SHARED_PREFS_2 = "MyPrefs2";
    private static final String APP_SHARED_PREFS_P = "MyPrefsP";
    private static final String APP_SHARED_PREFS_USER = "HLSSUserPref";
    private static final String APP_SHARED_PREFS_SShare = "SShare";
    private static final String APP_SHARED_PREFS_AUDIO= "AudioPref";

    /**
     * A missing key reads as "", so callers cannot tell an absent key from a stored empty string.
     */
    public static String getPref(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        return appSharedPrefs.getString(key, "");
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so a later
     * getPref in the same process already sees the new value.
     */
    public static void savePref(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * Removing an absent key changes nothing; later reads of it return "".
     */
    static void deletePref(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.remove(key);
        prefsEditor.apply();
    }
    /**
     * Clears MyPrefs, MyPrefs2, MyPrefsP and SShare with one apply each, so the four files are not
     * emptied in one step. HLSSUserPref and AudioPref keep their contents.
     */
    static void clearAllPref(Context context) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();
        SharedPreferences appSharedPrefs2 = context.getSharedPreferences(APP_SHARED_PREFS_2, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor2 = appSharedPrefs2.edit();
        prefsEditor2.clear();
        prefsEditor2.apply();
        SharedPreferences appSharedPrefsP = context.getSharedPreferences(APP_SHARED_PREFS_P, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditorP = appSharedPrefsP.edit();
        prefsEditorP.clear();
        prefsEditorP.apply();
        SharedPreferences appSharedPrefsSS = context.getSharedPreferences(APP_SHARED_PREFS_SShare, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditorSS = appSharedPrefsSS.edit();
        prefsEditorSS.clear();
        prefsEditorSS.apply();
    }

    /**
     * MyPrefs2 is the file that holds the CARDSWIPED and CARD keys used by the card pages.
     */
    static String getPref2(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_2, Context.MODE_PRIVATE);
        return appSharedPrefs.getString(key, "");
    }

    static void savePref2(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_2, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * MyPrefsP holds AUDIOPROFILE, which Assumption_MainScreen checks for its progress bonus.
     */
    static String getPrefP(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_P, Context.MODE_PRIVATE);
        return appSharedPrefs.getString(key, "");
    }

    static void savePrefP(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_P, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    static String getUserPref(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_USER, Context.MODE_PRIVATE);
        return appSharedPrefs.getString(key, "");
    }

    static void saveUserPref(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * SShare holds FROMSHARE, which Assumption_MainScreen checks for its progress bonus.
     */
    static String getPrefSShare(Context context, String key) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_SShare, Context.MODE_PRIVATE);
        return appSharedPrefs.getString(key, "");
    }

    static void savePrefSShare(Context context, String key, String value) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS_SShare, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    /**
     * Ints live in their own file, apart from the string stores; getAudioPref returns 0 for a key
     * that was never saved.
     */
    public static void saveAudioPref(Context context, String key, int value) {
        SharedPreferences appSharedPrefsAudio = context.getSharedPreferences(APP_SHARED_PREFS_AUDIO, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appSharedPrefsAudio.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.apply();
    }

    static int getAudioPref(Context context, String key) {
        SharedPreferences appSharedPrefsAudio = context.getSharedPreferences(APP_SHARED_PREFS_AUDIO, Context.MODE_PRIVATE);
        return appSharedPrefsAudio.getInt(key, 0);
    }

}
