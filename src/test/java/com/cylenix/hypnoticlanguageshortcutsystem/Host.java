package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import webservice.WebService;

/**
 * The host's part, as the device would do it: the web service replacement running, the
 * manifest's providers installed, a media player that accepts any source.
 */
final class Host {

    private Host() {
    }

    /** Starts the web service replacement (once per JVM), emptied, and sets up the device. */
    static WebService start() {
        WebService server = WebService.start();
        server.reset();
        // the manifest's normal permissions, granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.cylenix.hypnoticlanguageshortcutsystem.firebaseinitprovider");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.cylenix.hypnoticlanguageshortcutsystem.FacebookInitProvider");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        return server;
    }

    /** Runs the main looper until done holds or ms pass; network replies arrive on other threads. */
    static boolean pump(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }
}
