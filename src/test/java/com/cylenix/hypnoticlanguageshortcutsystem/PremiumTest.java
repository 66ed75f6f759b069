/*
 * Drives the premium screens through Robolectric as a signed-in email user. Each test builds an
 * activity, taps its views, and checks toasts, started intents, stored preferences and what the
 * server from Host.start() recorded. setUp creates the account on that server and writes the login
 * preferences that the screens read during setup, so it has to run before any activity is built.
 * The Play billing answer comes from the static BillingClient.store callback: a test sets it
 * before tapping an unlock row, and tearDown clears it.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/**
 * Premium purchase, shipping details, web payment page and feedback, as a logged-in user does
 * them, against the web service replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Purchase JSON the fake store hands back. The purchase test expects its orderId and
     * purchaseToken to land in preferences, and the whole string to be logged as the payment
     * response.
     */
    private static final String ORDER = "{\"orderId\":\"GPA.1234-5678\",\"productId\":\"com.hlss.premium\",\"purchaseToken\":\"tok-42\"}";

    /**
     * Server handle from Host.start(). Tests read its accounts, profiles, payment logs, shipping
     * rows and feedback to see what the app sent.
     */
    private WebService server;
    private Application app;
    private String userId;

    @Before
    public void setUp() {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
        // The returned id is stored as user_id below, so the app's requests and the payment page
        // URL carry it.
        userId = server.addAccount("Jane", "jane@mail.example", "secret1", "no");
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane"); // stored as MailLoginActivity stores a login
        AppPreferences.savePref(app, "user_id", userId);
        // Every test starts unpaid. Only the purchase test expects this flag to become yes; the
        // others expect it to stay no.
        AppPreferences.savePref(app, "premium", "no");
        AppPreferences.savePref(app, "login_method", "email");
    }

    @After
    public void tearDown() {
        // store is static and outlives the test instance, so a callback left behind would answer
        // the next test's purchase.
        BillingClient.store = null;
    }

    @Test
    public void pitchAudioPlaysWithSeekBarAndRemainingTime() {
        Robolectric.buildActivity(SplashActivity.class).setup(); // first run loads the audio catalogue
        // The Premium screen's audio comes from the catalogue table, so the test waits until all
        // 92 rows are in before building the screen.
        assertTrue(Host.pump(() -> audioRows() == 92, 15000));
        Activity premium = Robolectric.buildActivity(Premium_Activity.class).setup().get();
        ImageView play = premium.findViewById(R.id.imageViewFirstAudio);
        SeekBar seekBar = premium.findViewById(R.id.seekBar1);

        play.performClick();
        // Starting playback swaps the button image to push_battan; the second tap at the end swaps
        // it back to play_battan.
        assertEquals(R.drawable.push_battan, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Three seconds of main-looper time let the player and the seek bar and label updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(30000, seekBar.getMax());
        // The bar's max is the clip length in milliseconds. After 3 s of a 30000 ms clip, between
        // 26000 and 27000 ms remain; the window allows for an update tick that fell just before
        // the 3 s mark.
        int left = 30000 - seekBar.getProgress();
        assertTrue(left > 26000 && left <= 27000);
        // The label shows whole seconds left: for example, 26400 ms left gives 26, shown as 00:26.
        assertEquals(String.format("00:%02d", left / 1000), text(premium, R.id.txtaudio1));

        drag(premium, seekBar, 0f); // back to the start
        assertEquals(0, seekBar.getProgress());
        // One more second from position 0 leaves about 29000 ms, shown as 00:29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:29", text(premium, R.id.txtaudio1));

        play.performClick();
        assertEquals(R.drawable.play_battan, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unlockDeclinedInTheStoreOrOfflineEndsUnpaid() {
        BillingClient.store = params -> null; // the user backs out of the store's purchase sheet
        Activity premium = Robolectric.buildActivity(Premium_Activity.class).setup().get();
        premium.findViewById(R.id.rl_secondUnlock).performClick();
        // A null purchase from the store is reported as a cancellation once the billing round trip
        // ends, so the toast is pumped for. The next lines show that no screen was started and
        // that premium stayed no.
        assertTrue(Host.pump(() -> "Purchase Canceled".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(premium).getNextStartedActivity());
        assertEquals("no", AppPreferences.getPref(app, "premium"));

        // With no active network, the tap is refused at once and the toast is checked without
        // pumping.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        premium.findViewById(R.id.rl_firstUnlock).performClick();
        assertEquals("You are not connected to the internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseLogsThePaymentAndOpensShipping() {
        BillingClient.store = params -> {
            // The purchase request has to name the premium product id, or the assertion fails
            // inside the store callback.
            assertEquals("com.hlss.premium", params.getSku());
            try {
                return new Purchase(ORDER);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        };
        Activity premium = Robolectric.buildActivity(Premium_Activity.class).setup().get();
        premium.findViewById(R.id.rl_firstUnlock).performClick();
        // peek leaves the intent queued, so the next line can take it and check its target.
        assertTrue(Host.pump(() -> shadowOf(premium).peekNextStartedActivity() != null, 10000));
        assertEquals(Shipping_Activity.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        assertEquals("yes", AppPreferences.getPref(app, "premium"));
        assertEquals("GPA.1234-5678", AppPreferences.getPref(app, "order_id"));
        assertEquals("tok-42", AppPreferences.getPref(app, "purchase_token"));
        // The first payment log entry ties the order to the user and keeps the store's raw JSON.
        Map<String, String> log = server.paymentLogs().get(0);
        assertEquals(userId, log.get("user_id"));
        assertEquals("premium", log.get("payment_type"));
        assertEquals(ORDER, log.get("response"));
        assertTrue(Host.pump(() -> "yes".equals(server.profile(userId).get("premium")), 10000)); // updateUserProfile(true)
        // The account entry is updated as well as the profile.
        assertEquals("yes", server.accounts().get(0).get("premium"));
    }

    @Test
    public void premiumSideMenuLeadsWhereTheCodeSays() {
        // Each call builds a fresh Premium screen, so an intent started by one entry cannot be
        // read as another entry's.
        assertEquals(TutorialActivity.class.getName(), premiumMenu(R.id.textView2));
        assertEquals(MYProfile_Activity.class.getName(), premiumMenu(R.id.textView3));
        assertNull(premiumMenu(R.id.textView4)); // this screen: closes the menu
        assertEquals(TrainingResources_Activity.class.getName(), premiumMenu(R.id.textView5));
        assertEquals(Shuffle_Activity.class.getName(), premiumMenu(R.id.textView6));
        assertEquals(AboutTheApp_Screen.class.getName(), premiumMenu(R.id.textViewAbout_the_app));
        assertEquals(DownloadAudio_Activity.class.getName(), premiumMenu(R.id.textViewDownloadAudio));
        assertEquals(FeedbackActivity.class.getName(), premiumMenu(R.id.textFeedback));
    }

    @Test
    public void shippingDetailsFromTheProfileDeckRowAreStored() {
        // With premium set, the deck row leads to Shipping. A free user's deck row leads to
        // Premium, as ProfileShuffleTest checks.
        AppPreferences.savePref(app, "premium", "yes");
        Activity profile = Robolectric.buildActivity(MYProfile_Activity.class).setup().get();
        profile.findViewById(R.id.rlDeck).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(Shipping_Activity.class.getName(), next.getComponent().getClassName());
        // The Shipping screen is built from the intent the profile sent, the way the system would
        // start it.
        Activity shipping = Robolectric.buildActivity(Shipping_Activity.class, next).setup().get();
        type(shipping, R.id.ship_name, "Jane Doe");
        type(shipping, R.id.ship_address, "1 Main Street");
        type(shipping, R.id.ship_city, "Springfield");
        type(shipping, R.id.ship_zip, "12345");
        type(shipping, R.id.ship_country, "Utopia");
        type(shipping, R.id.ship_phone, "555-0100");
        shipping.findViewById(R.id.ship_submit).performClick();
        // The screen finishes only after the submit goes through, so finishing is the signal to
        // check the stored data.
        assertTrue(Host.pump(shipping::isFinishing, 10000));
        assertEquals("yes", AppPreferences.getPref(app, "shipping_detail"));
        Map<String, String> stored = server.shipping(userId);
        assertEquals("1 Main Street", stored.get("address"));
        assertEquals("12345", stored.get("zip"));
        assertEquals("yes", server.accounts().get(0).get("shipping_detail"));

        // A fresh profile reads the shipping_detail preference during setup and shows
        // right_profile on its shipping row.
        profile = Robolectric.buildActivity(MYProfile_Activity.class).setup().get();
        ImageView tick = profile.findViewById(R.id.imageView8);
        assertEquals(R.drawable.right_profile, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shippingWithAnEmptyFieldIsRefused() {
        Activity shipping = Robolectric.buildActivity(Shipping_Activity.class).setup().get();
        type(shipping, R.id.ship_name, "Jane Doe");
        type(shipping, R.id.ship_address, "1 Main Street");
        type(shipping, R.id.ship_zip, "12345");
        type(shipping, R.id.ship_country, "Utopia");
        type(shipping, R.id.ship_phone, "555-0100");
        shipping.findViewById(R.id.ship_submit).performClick();
        // The city field, left unset, is named in a toast shown during the click itself.
        assertEquals("Please enter city", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this waits the full 500 ms, giving any request that was
        // sent time to reach the server before the test checks that it got none.
        Host.pump(() -> false, 500);
        assertTrue(server.shipping(userId).isEmpty());
        assertFalse(shipping.isFinishing());
        // getPref gives an empty string for a key that was never written, so this shows the flag
        // was not set.
        assertEquals("", AppPreferences.getPref(app, "shipping_detail"));
    }

    @Test
    public void paymentPageAnswersUnpaidAndItsCancelLinkClosesTheScreen() throws Exception {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        WebView web = payment.findViewById(R.id.payment_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the user id as a query parameter.
        assertEquals("http://shop.example/hlss-app/pay/?user_id=" + userId, url);

        // The host's part: fetch the page as the WebView would and follow its link.
        String page = fetch(url);
        // The page text is the failure message, so a wrong answer shows the whole page.
        assertTrue(page, page.contains("not paid"));
        // Takes the first href in the page as the link to follow.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // The href may be relative, so it is resolved against the page URL.
        String next = URI.create(url).resolve(link.group(1)).toString();
        // The client claims the navigation and loads the URL into the same WebView itself; the
        // screen is still open at this point.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertFalse(payment.isFinishing());
        // The start of the cancel page's load is what closes the screen, and premium is left at
        // no.
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
        assertTrue(payment.isFinishing());
        assertEquals("no", AppPreferences.getPref(app, "premium"));
        assertTrue(fetch(next).contains("No payment was made"));
    }

    @Test
    public void feedbackIsSentWithDeviceDetailsAndTheFormCleared() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.subject, "Audio");
        type(feedback, R.id.message, "The pitch audio is great.");
        feedback.findViewById(R.id.submit_button).performClick();
        // The confirmation AlertDialog shows only after the request ends, so the feedback list is
        // read once the dialog is there.
        assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("Audio", sent.get("title"));
        assertEquals("The pitch audio is great.", sent.get("message"));
        assertEquals(userId, sent.get("current_user_id"));
        // The expected version is a fixed string and has to be updated whenever the app's version
        // changes.
        assertEquals("1.8 (32)", sent.get("app_version"));
        assertTrue(sent.get("os").startsWith("Android "));
        // screen_size is width and height in digits joined by x, for example 720x1280.
        assertTrue(sent.get("screen_size").matches("\\d+x\\d+"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK button's work, which empties both fields.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(feedback, R.id.subject));
        assertEquals("", text(feedback, R.id.message));

        // Back goes to Tutorial with the same key1 extra as the menu route, and finishes this
        // screen.
        feedback.findViewById(R.id.back_btn).performClick();
        Intent home = shadowOf(feedback).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Login success", home.getStringExtra("key1"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackWithAnEmptyFieldOrOfflineIsRefused() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Subject is checked before message, so with only a message filled in, the subject toast
        // shows.
        type(feedback, R.id.message, "No subject here.");
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter subject", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.subject, "Audio");
        // A message of spaces only is refused as empty.
        type(feedback, R.id.message, "  ");
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter feedback", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.message, "Offline now.");
        // The connection is checked only after both fields pass.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals("You are not connected to the internet", ShadowToast.getTextOfLatestToast());
        // Waits the full 500 ms so that any stray request would have reached the server.
        Host.pump(() -> false, 500);
        assertTrue(server.feedback().isEmpty());
    }

    /** Opens a fresh Premium screen's side menu, taps one entry, returns the class it started. */
    private static String premiumMenu(int entry) {
        Activity premium = Robolectric.buildActivity(Premium_Activity.class).setup().get();
        // imageView1 opens the side menu before the entry is tapped.
        premium.findViewById(R.id.imageView1).performClick();
        premium.findViewById(entry).performClick();
        Intent next = shadowOf(premium).getNextStartedActivity();
        // None of the entries closes the Premium screen itself.
        assertFalse(premium.isFinishing());
        // Only the Tutorial entry's extra is checked here; it must be Login success.
        if (next != null && entry == R.id.textView2) {
            assertEquals("Login success", next.getStringExtra("key1"));
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A finger put on the seek bar, moved to x and lifted. */
    private static void drag(Activity activity, SeekBar seekBar, float x) {
        View root = activity.getWindow().getDecorView();
        // Views that were never laid out have zero size, so the decor view is laid out at 720x1280
        // first; otherwise a touch x could not map to a progress value.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        long t = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f, start = seekBar.getWidth() / 2f;
        // Down at the bar's centre, a move to x 50 ms later, then up at x. With x at 0 the
        // progress ends at 0.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole body as UTF-8, and disconnect runs in finally even if the read throws.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    private int audioRows() {
        // Counts the catalogue rows; the splash load yields 92.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT count(*) FROM hlss_audio_list", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
