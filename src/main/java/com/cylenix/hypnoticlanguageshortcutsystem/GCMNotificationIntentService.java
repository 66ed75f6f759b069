/*
 * Handles GCM message intents on the IntentService worker thread after GcmBroadcastReceiver starts
 * it with a wake lock held. It sorts each intent by GCM message type and posts a notification
 * whose tap opens the training screen if a login key is stored, or the splash screen otherwise.
 * Every notification uses the same ID, so a new one replaces the one before, and the wake lock is
 * released at the end of each intent whatever its type.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMNotificationIntentService extends IntentService {
    // Sets an ID for the notification, so it can be updated
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;

    public GCMNotificationIntentService() {
        // The name passed to super names the worker thread that runs onHandleIntent.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras, or of an unknown type, posts nothing but still reaches the
        // wake lock release below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type, ignoring unknown types.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
               sendNotification("Send error: " + extras.toString(),"");

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
               sendNotification("Deleted messages on server: " + extras.toString(),"");
            }
            // If it's a regular GCM message, post a notification of it.
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // A regular message carries its text in the "msg" extra; without that extra the
                // notification has no body text.
                sendNotification(extras.getString("msg"),extras.getString("msg"));

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg,String mtitle) {
        PendingIntent contentIntent;

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String strLoginKey = prefs.getString("HLSSLOGIN", "");

        // An empty or missing "HLSSLOGIN" preference counts as logged out.
        if (strLoginKey.length() > 0) {
            // notifyID doubles as the PendingIntent request code, and FLAG_UPDATE_CURRENT updates
            // the existing pending intent for that code in place.
            contentIntent = PendingIntent.getActivity(this, notifyID, new Intent(this, TrainingResources_Activity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this, notifyID, new Intent(this, SplashActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("HLSS Notificaiton")
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        mBuilder.setContentText(msg);
        // Auto-cancel removes the notification when the user taps it.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notifyID, mBuilder.build());
    }
}
