/*
 * Checks the Training Resources screen and the path from a push message to a notification, under
 * Robolectric. openFromDeckMenu reaches the screen through the deck's side menu, as a user would.
 * row maps an adapter position to the list child drawn for it, so assertions read rows as shown.
 * push delivers a GCM receive broadcast, runs the service it started and waits for the
 * notification with the message. tap fires that notification's content intent and returns the
 * activity it starts.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Training Resources (the server's offers, their links, the website footer) and push messages
 * turning into a notification that opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingPushTest {

    /**
     * The application, used as the context for preferences, intents and the system services the
     * tests inspect.
     */
    private Application app;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    private TrainingResources_Activity openFromDeckMenu() {
        // key1 with Login success makes the tutorial show only the deck; the login is saved first
        // so the activity finds it when created.
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
        Intent home = new Intent(app, TutorialActivity.class).putExtra("key1", "Login success");
        TutorialActivity deck = Robolectric.buildActivity(TutorialActivity.class, home).setup().get();
        // imageView1 opens the side menu and textView5 is its Training Resources entry; the menu's
        // views sit in the activity's content, so deck.findViewById reaches them.
        deck.findViewById(R.id.imageView1).performClick();
        deck.findViewById(R.id.textView5).performClick();
        Intent next = shadowOf(deck).getNextStartedActivity();
        assertEquals(TrainingResources_Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingResources_Activity.class, next).setup().get();
    }

    private static View row(ListView list, int position) {
        // ListView keeps children only for rows on screen, indexed from the first visible one:
        // with first visible position 0, position 2 is child 2; a row out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void trainingListsTheServersRunningAndPermanentOffers() {
        TrainingResources_Activity screen = openFromDeckMenu();
        ListView list = (ListView) screen.findViewById(R.id.cards_listview);
        // The condition needs the adapter set and four children drawn, one more than the adapter's
        // three items, so the rows read below exist first.
        assertTrue(Host.pump(() -> screen.adapter != null && list.getChildCount() == 4, 15000));

        assertEquals(3, screen.adapter.getCount());
        String[] names = {"Hypnotic Language Home Study", "Live Weekend Workshop", "Conversational Hypnosis Webinar"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.text_card)).getText().toString());
        }
        // The first offer has an empty end label and an INVISIBLE imageView1, which keeps its
        // place in the row; the third offer shows both.
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.endTimeLbl)).getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imageView1).getVisibility());
        String left = ((TextView) row(list, 2).findViewById(R.id.endTimeLbl)).getText().toString();
        // Either minute passes, so a minute boundary crossed during the run does not fail the
        // test; the message shows the text read.
        assertTrue(left, left.equals("2h 29m") || left.equals("2h 30m"));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.imageView1).getVisibility());

        ImageView thumb = (ImageView) row(list, 1).findViewById(R.id.image_card);
        // The thumbnail is checked through Host.pump rather than at once, since it may arrive
        // after the row is drawn.
        assertTrue(Host.pump(() -> thumb.getDrawable() != null, 15000));
    }

    @Test
    public void anOfferOpensItsLinkAndTheFooterOpensTheWebsite() {
        TrainingResources_Activity screen = openFromDeckMenu();
        ListView list = (ListView) screen.findViewById(R.id.cards_listview);
        assertTrue(Host.pump(() -> screen.adapter != null && list.getChildCount() == 4, 15000));

        // relativeLayout1 is the row's clickable area; the second offer's link must come out as an
        // ACTION_VIEW intent with its full training path.
        row(list, 1).findViewById(R.id.relativeLayout1).performClick();
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("http://app-host.example/hlss-app/training/weekend-workshop", offer.getDataString());

        // The footer opens the bare host, without the training path.
        screen.findViewById(R.id.textwebsite).performClick();
        assertEquals("http://app-host.example", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingWhileTheOffersLoadClosesTheLoadingDialog() {
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
        // Built without the deck so the loading dialog is still up when the screen is torn down.
        ActivityController<TrainingResources_Activity> controller = Robolectric.buildActivity(TrainingResources_Activity.class).setup();
        // Right after setup, before any idling, the newest dialog is the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Pausing, stopping and destroying must dismiss the dialog; the wait after it shows the
        // load still completes and sets the adapter after the activity is gone.
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        assertTrue(Host.pump(() -> controller.get().adapter != null, 15000));
    }

    /** Delivers a GCM message as the push service does and lets the system run the service it starts. */
    private Notification push(String msg) {
        // The category limits delivery to this package's receivers; the msg extra must come back
        // as the notification text.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("message_type", "gcm")
                .putExtra("msg", msg);
        app.sendBroadcast(message);
        // Idling delivers the broadcast, so the receiver has run and started its service before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the SDKs start services of their own (the advertising id), so pick the receiver's
        Intent service = null;
        // If more than one started intent names the service, the last one is kept.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && GCMNotificationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                service = started;
            }
        }
        assertNotNull(service);
        // Robolectric does not run started services by itself, so the service is created and given
        // one start command: no flags, start id 1.
        Robolectric.buildService(GCMNotificationIntentService.class, service).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Matching the text and not just the id matters on a second push: the same notifyID still
        // holds the earlier notification until the new one replaces it.
        assertTrue(Host.pump(() -> {
            Notification n = shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID);
            return n != null && msg.equals(shadowOf(n).getContentText().toString());
        }, 5000));
        return shadowOf(manager).getNotification(GCMNotificationIntentService.notifyID);
    }

    private Intent tap(Notification notification) throws Exception {
        // Sending the PendingIntent and idling acts as the user's tap; the started activity is
        // read from the application, as no activity is open.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushMessageNotifiesAndOpensTrainingWhenLoggedInElseTheSplash() throws Exception {
        // Without a stored login the tap leads to the splash; after saving one, a second push
        // under the same id leads to Training Resources.
        Notification loggedOut = push("New workshop dates are out");
        assertEquals(SplashActivity.class.getName(), tap(loggedOut).getComponent().getClassName());

        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
        Notification loggedIn = push("Spring offer ends tonight");
        assertEquals(TrainingResources_Activity.class.getName(), tap(loggedIn).getComponent().getClassName());
    }
}
