/*
 * Drives the account screens under Robolectric: fields are filled, buttons clicked, and the test
 * waits through Host.pump with a condition and a limit until the asynchronous result shows up. The
 * outcome is then checked in what the WebService holds (accounts and sent mail), in
 * AppPreferences, in the SQLite tables, and in toasts, dialogs and started intents. setUp runs
 * before each test, so each test works with the server Host.start returns at that point. follow,
 * clickAndWait and logIn chain screens by building the next Activity from the Intent the previous
 * one started, so its extras come along.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Account jobs as a user does them from the landing screen, against the web service replacement:
 * register, log out, log in, forgot and reset password, the About screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Used both to seed accounts and to read back what the screens sent.
     */
    private WebService server;
    private Application app;

    @Before
    public void setUp() {
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
        // Registration is expected to send this value; it comes back as the account's
        // device_tokens, and logout must leave it in place.
        AppPreferences.savePref(app, "FCM_TOKEN", "fcm-device-1"); // as SplashActivity stores it
    }

    @Test
    public void registerLogOutAndLogInAgain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity register = follow(main, R.id.txtRegisterEmail, MailRegistrationActivity.class);
        type(register, R.id.reg_name, "Jane");
        type(register, R.id.reg_email, "jane@mail.example");
        type(register, R.id.reg_password, "secret1");
        // Registration is asynchronous, so the test waits for the started Intent instead of
        // reading it at once.
        Intent tutorial = clickAndWait(register, R.id.action_register);
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial screen gets the user's name in the key2 extra.
        assertEquals("Jane", tutorial.getStringExtra("key2"));
        // The first account the server holds, the one just registered; its id is also the expected
        // user_id.
        Map<String, String> account = server.accounts().get(0);
        assertEquals("jane@mail.example", account.get("email"));
        assertEquals("fcm-device-1", account.get("device_tokens"));
        assertStoredLogin("Jane", account.get("id"));

        // Logout from the About screen: token dropped on the server, login and cards wiped.
        ContentValues flow = new ContentValues();
        flow.put("id", "7");
        flow.put("user_id", account.get("id"));
        flow.put("image", "1");
        flow.put("text", "Morning");
        flow.put("author", "");
        // A card-flow row is written straight into the database so that the logout wipe can be
        // observed.
        new DatabaseHelper(app).getWritableDatabase().insert("hlss_cardflow_list", null, flow);
        assertEquals(1, count("hlss_cardflow_list"));
        Activity about = Robolectric.buildActivity(AboutTheApp_Screen.class).setup().get();
        // rlone is the logout entry of the About screen.
        Intent landing = clickAndWait(about, R.id.rlone);
        assertEquals(MainActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(about.isFinishing());
        assertEquals("", server.accounts().get(0).get("device_tokens"));
        assertEquals("", AppPreferences.getPref(app, "HLSSLOGIN"));
        assertEquals("", AppPreferences.getPref(app, "user_id"));
        // Unlike the login keys, the device token survives logout so a later login can send it
        // again.
        assertEquals("fcm-device-1", AppPreferences.getPref(app, "FCM_TOKEN"));
        assertEquals(0, count("hlss_cardflow_list"));

        // Built from the landing Intent so the screen starts as it would after logout.
        main = Robolectric.buildActivity(MainActivity.class, landing).setup().get();
        Activity login = follow(main, R.id.txtLoginEmail, MailLoginActivity.class);
        tutorial = logIn(login, "jane@mail.example", "secret1");
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Jane", tutorial.getStringExtra("key2"));
        // Checked before assertStoredLogin, while the login toast is still the latest one.
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertStoredLogin("Jane", account.get("id"));
    }

    @Test
    public void wrongPasswordFails() {
        server.addAccount("Jane", "jane@mail.example", "secret1", "no");
        Activity login = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        type(login, R.id.et_email, "jane@mail.example");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.action_login).performClick();
        // The failure only shows as a toast, so the test waits for that text.
        assertTrue(Host.pump(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login clears the password field.
        assertEquals("", text(login, R.id.et_password));
        assertEquals("", AppPreferences.getPref(app, "HLSSLOGIN"));
    }

    @Test
    public void forgotPasswordThenResetThenLogInWithTheNewPassword() {
        server.addAccount("Jane", "jane@mail.example", "old-pass", "no");
        Activity login = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        Activity forgot = follow(login, R.id.forgot_password, ForgotPassword.class);
        type(forgot, R.id.et_email, "jane@mail.example");
        forgot.findViewById(R.id.action_next).performClick();
        // step_2 appears only after the server has accepted the email; step_1 is hidden at the
        // same time.
        assertTrue(Host.pump(() -> forgot.findViewById(R.id.step_2).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, forgot.findViewById(R.id.step_1).getVisibility());
        // Captures the four word characters after "Token: " at the very end of the first sent
        // mail, which must also hold the To: line for this address; a change in the mail's layout
        // makes find fail.
        Matcher token = Pattern.compile("To: jane@mail.example\\s.*Token: (\\w{4})$").matcher(server.outbox().get(0));
        assertTrue(token.find());

        type(forgot, R.id.et_token, token.group(1));
        type(forgot, R.id.et_password, "new-pass");
        forgot.findViewById(R.id.action_reset_password).performClick();
        assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main looper, so the next started Activity
        // has been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(forgot).getNextStartedActivity();
        assertEquals(MailLoginActivity.class.getName(), next.getComponent().getClassName());

        // Built from the Intent the reset screen started, as a user would arrive.
        login = Robolectric.buildActivity(MailLoginActivity.class, next).setup().get();
        Intent tutorial = logIn(login, "jane@mail.example", "new-pass");
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsTheServersMessage() {
        Activity forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        type(forgot, R.id.et_email, "nobody@mail.example");
        forgot.findViewById(R.id.action_next).performClick();
        assertTrue(Host.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The server's message is shown in the dialog word for word.
        assertEquals("No account is registered with this email", message.getText().toString());
        // No mail went out for an unknown address.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void emptyOrInvalidFieldsAreCaughtBeforeAnythingIsSent() {
        // The name is left empty on purpose.
        Activity register = Robolectric.buildActivity(MailRegistrationActivity.class).setup().get();
        type(register, R.id.reg_email, "jane@mail.example");
        type(register, R.id.reg_password, "secret1");
        register.findViewById(R.id.action_register).performClick();
        // Validation errors are set synchronously on the field, so no waiting is needed.
        assertEquals("Please enter your Name", error(register, R.id.reg_name));

        Activity login = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        // "jane@" has no domain and must fail the email check.
        type(login, R.id.et_email, "jane@");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.action_login).performClick();
        assertEquals("Please enter a valid Email", error(login, R.id.et_email));
        type(login, R.id.et_email, "jane@mail.example");
        type(login, R.id.et_password, "");
        login.findViewById(R.id.action_login).performClick();
        assertEquals("Please enter your Password", error(login, R.id.et_password));

        Activity forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        // A three-character token is rejected; the mail token captured above has four.
        type(forgot, R.id.et_token, "123");
        type(forgot, R.id.et_password, "new-pass");
        forgot.findViewById(R.id.action_reset_password).performClick();
        assertEquals("Please enter a valid Token", error(forgot, R.id.et_token));

        // No progress dialog means no request was started by any of the three screens.
        assertNull(ShadowDialog.getLatestDialog()); // no progress dialog: no request went out
        // The condition never holds, so this just waits out the whole limit, giving a stray
        // request time to reach the server before it is checked.
        Host.pump(() -> false, 500);
        assertTrue(server.accounts().isEmpty());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeringATakenEmailShowsTheServersMessage() {
        server.addAccount("Jane", "jane@mail.example", "secret1", "no");
        Activity register = Robolectric.buildActivity(MailRegistrationActivity.class).setup().get();
        type(register, R.id.reg_name, "Other Jane");
        type(register, R.id.reg_email, "jane@mail.example");
        type(register, R.id.reg_password, "secret2");
        register.findViewById(R.id.action_register).performClick();
        // The server's message arrives as a toast.
        assertTrue(Host.pump(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(register).getNextStartedActivity());
        // Still only the seeded account.
        assertEquals(1, server.accounts().size());
        assertEquals("", AppPreferences.getPref(app, "HLSSLOGIN"));
    }

    @Test
    public void aboutScreenShowsTheVersionAndOpensTermsAndTutorial() {
        // Stored so the tutorial can receive the name in key2.
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
        Activity about = Robolectric.buildActivity(AboutTheApp_Screen.class).setup().get();
        assertEquals("Version 1.8 (32)", text(about, R.id.app_version));

        // rlfour opens the terms page through an ACTION_VIEW Intent.
        about.findViewById(R.id.rlfour).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://site.example/terms-and-conditions/", terms.getDataString());

        about.findViewById(R.id.rltwo).performClick();
        Intent tutorial = shadowOf(about).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals("Jane", tutorial.getStringExtra("key2"));
        // Unlike the side-menu entries, opening the tutorial from rltwo leaves the About screen
        // running.
        assertFalse(about.isFinishing());
    }

    @Test
    public void aboutSideMenuLeadsWhereTheCodeSays() {
        // Each entry is checked on its own fresh About screen.
        assertEquals(TutorialActivity.class, aboutMenu(R.id.textView2));
        assertEquals(MYProfile_Activity.class, aboutMenu(R.id.textView3));
        assertEquals(Premium_Activity.class, aboutMenu(R.id.textView4)); // not premium
        assertEquals(TrainingResources_Activity.class, aboutMenu(R.id.textView5));
        assertEquals(Shuffle_Activity.class, aboutMenu(R.id.textView6));
        // The About entry starts nothing and leaves the screen open.
        assertNull(aboutMenu(R.id.textViewAbout_the_app));
        assertEquals(DownloadAudio_Activity.class, aboutMenu(R.id.textViewDownloadAudio));
        assertEquals(FeedbackActivity.class, aboutMenu(R.id.textFeedback));
        assertEquals(Premium_Activity.class, aboutMenu(R.id.goPremiumImg));
        // With premium set to "yes", textView4 leads to the card flows instead of the premium
        // screen.
        AppPreferences.savePref(app, "premium", "yes");
        assertEquals(MyCardFlow_Activity.class, aboutMenu(R.id.textView4));
    }

    /** Opens a fresh About screen's side menu, taps one entry, returns the screen it started. */
    private Class<?> aboutMenu(int entry) {
        // A new screen each call, since every entry that starts a screen also finishes this one.
        Activity about = Robolectric.buildActivity(AboutTheApp_Screen.class).setup().get();
        // imageView1 opens the side menu before the entry can be tapped.
        about.findViewById(R.id.imageView1).performClick();
        about.findViewById(entry).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        // No screen started: this one must still be running.
        if (next == null) {
            assertFalse(about.isFinishing());
            return null;
        }
        // Only the tutorial entry is expected to carry key1.
        if (entry == R.id.textView2) {
            assertEquals("Login success", next.getStringExtra("key1"));
        }
        assertTrue(about.isFinishing());
        // Turns the class name into a Class so callers can compare with assertEquals.
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void assertStoredLogin(String name, String userId) {
        assertEquals(name, AppPreferences.getPref(app, "HLSSLOGIN"));
        assertEquals(userId, AppPreferences.getPref(app, "user_id"));
        // A newly registered or logged-in account is stored as not premium and as an email login.
        assertEquals("no", AppPreferences.getPref(app, "premium"));
        assertEquals("email", AppPreferences.getPref(app, "login_method"));
    }

    /** Fills the login form and taps Login; returns the started screen, or null after "Login failed". */
    private Intent logIn(Activity login, String email, String password) {
        // Without the reset, a "Login failed" toast from an earlier attempt would end the wait at
        // once.
        ShadowToast.reset();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.action_login).performClick();
        // The wait ends at either outcome, a started screen or the failure toast.
        Host.pump(() -> shadowOf(login).peekNextStartedActivity() != null
                || "Login failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Returns null when the login failed, since no screen was started.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Asserts the started class before building it, so a wrong destination fails here instead of
     * in the next step.
     */
    private static Activity follow(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static Intent clickAndWait(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // peek leaves the Intent in place, so the get below still returns it.
        assertTrue(Host.pump(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails the test if no error was set on the field.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        assertNotNull(error);
        return error.toString();
    }

    private int count(String table) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        // count(*) always yields one row; try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
