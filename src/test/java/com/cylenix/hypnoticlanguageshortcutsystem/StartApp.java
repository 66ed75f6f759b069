/*
 * Walks the app through up to six screens under Robolectric, starting from the splash activity,
 * and prints each screen's visible texts and writes a PNG of it. start builds each activity. It
 * calls show for that screen, then runs the main looper until the activity starts another one, and
 * builds the next activity from that intent. show lays out and draws the window, and collect
 * gathers its texts depth-first.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher as the device would, follows each activity that gets
 * started, prints each screen's visible texts and saves a PNG of it under target/screens/.
 * Run with: mvn -B test -Dtest=StartApp (add -Dstart.login=Name to start with a stored login).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        // The empty default leaves the preferences as they are; a given login is saved before the
        // splash is built, so it is there from the first screen on.
        String login = System.getProperty("start.login", "");
        if (!login.isEmpty()) {
            AppPreferences.savePref(org.robolectric.RuntimeEnvironment.getApplication(), "HLSSLOGIN", login);
        }
        // The folder must exist before show opens its PNG files; mkdirs does nothing if it is
        // already there.
        new File("target/screens").mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ends after six screens or when no next activity was started, so screens that keep
        // starting each other cannot run forever.
        for (int screen = 1; activity != null && screen <= 6; screen++) {
            show(screen, activity);
            Intent next = null;
            // At most 200 rounds, each moving the main looper's clock 100 ms, gives a screen 20 s
            // of looper time to start the next one. The 20 ms real sleep gives work on other
            // threads wall-clock time between rounds.
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (activity instanceof SplashActivity) {
                System.out.println("audio catalogue rows loaded from the server: " + catalogueRows());
            }
            // No started activity within the window means the flow has settled on this screen.
            if (next == null) {
                break;
            }
            // Building from the started intent itself hands the next activity the same extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /**
     * A count query yields exactly one row, so moveToFirst is not checked; the try block closes
     * the cursor.
     */
    private static int catalogueRows() {
        try (android.database.Cursor c = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT count(*) FROM hlss_audio_list", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give 360 by 640 dp at xhdpi, density 2, so 720 by 1280 pixels; measuring
        // and laying out at that size gives every view the bounds draw needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("SCREEN " + screen + " " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Names start with the screen number, so the files sort in the order shown, e.g.
        // 1-SplashActivity.png.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + screen + "-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view ends the walk for its whole subtree, so texts inside an INVISIBLE or GONE
        // group are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; each kept text gets its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
