/*
 * Exercises the audio download screen under Robolectric, with faked free space and a faked storage
 * permission. Tests open DownloadAudio_Activity and wait for its audio list. They then tap a
 * section's icon and poll the AudioPref preferences, where a finished section's int status becomes
 * 1. The files under HLSS/<section> are compared byte for byte with what the served URL returns.
 * Other tests check that lesson playback and Utils.getAudioPath use the local file, that files
 * already present mark a section done without a tap, and that a lack of space leaves no folder or
 * status.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Download Audio: the server's audio list, the storage permission, section and "All" downloads
 * into HLSS/&lt;section&gt;/ on external storage, and the lesson pages playing the local files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAudioTest {

    private Application app;

    @Before
    public void setUp() {
        // The server instance is not kept; these tests only look at what the screens fetch and
        // store.
        Host.start();
        app = RuntimeEnvironment.getApplication();
        freeSpaceMb(4000);
    }

    /** The device's free space on its data partition. */
    private static void freeSpaceMb(int mb) {
        // Robolectric's StatFs blocks are 4096 bytes, so 256 blocks make 1 MB. 4000 gives about
        // 4000 MB free and available out of 2,000,000 total blocks, and 0 gives none.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, mb * 256, mb * 256);
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DownloadAudio_Activity openScreen() {
        return Robolectric.buildActivity(DownloadAudio_Activity.class).setup().get();
    }

    private int status(String key) {
        // -1 means the section has no status yet.
        return app.getSharedPreferences("AudioPref", Context.MODE_PRIVATE).getInt(key, -1);
    }

    private static File folder(String section) {
        return new File(Environment.getExternalStorageDirectory(), "HLSS/" + section);
    }

    private static int drawableOf(DownloadAudio_Activity screen, int id) {
        // The icon is identified by the resource id its drawable was created from, so no bitmaps
        // are compared.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the audio list (a section's list is filled when its tap starts a download). */
    private static void awaitList(DownloadAudio_Activity screen) {
        // 27 is also the number of files the Others section downloads in the All test.
        assertTrue(Host.pump(() -> screen.otherAudio.size() == 27, 15000));
    }

    private static byte[] served(String section, String name) throws IOException {
        // Spaces in section names are percent-encoded, so "Before Start" becomes "Before%20Start"
        // in the path.
        URL url = new URL("http://audio-cdn.example/hlss-app/audio/" + section.replace(" ", "%20") + "/" + name + ".mp3");
        // A positive content length stops an empty reply from passing as a match for an empty
        // file.
        assertTrue(url.openConnection().getContentLength() > 0);
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    private void downloadNeed(DownloadAudio_Activity screen) {
        screen.findViewById(R.id.needimageView1).performClick();
        // Key "4" is the Need section's status, and the download gets 30 s.
        assertTrue(Host.pump(() -> status("4") == 1, 30000));
    }

    @Test
    public void sectionDownloadAfterGrantingStorageWritesItsFilesAndMarksItDone() throws Exception {
        DownloadAudio_Activity screen = openScreen();
        // The screen requests the permission on its own after opening, before any grant exists.
        assertTrue(Host.pump(() -> shadowOf(screen).getLastRequestedPermission() != null, 15000));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        grantStorage();
        // Grant result 0 is PackageManager.PERMISSION_GRANTED. The shadow grant comes first so
        // later permission checks agree with the callback.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        downloadNeed(screen);

        String[] names = folder("Need").list();
        // Sorted because File.list returns names in no fixed order.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"need_0.mp3", "need_1.mp3", "need_2.mp3", "need_3.mp3",
                "need_4.mp3", "need_5.mp3", "need_6.mp3", "need_7.mp3"}, names);
        for (int n = 0; n < 8; n++) {
            assertArrayEquals(served("Need", "need_" + n),
                    Files.readAllBytes(new File(folder("Need"), "need_" + n + ".mp3").toPath()));
        }
        assertEquals(R.drawable.right_profile, drawableOf(screen, R.id.needimageView1));
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.needimageView2)).getProgress());
        assertEquals(9, ((SeekBar) screen.findViewById(R.id.allimageView2)).getProgress());
    }

    @Test
    public void aLessonPageOfADownloadedSectionPlaysTheLocalFile() {
        // Granted before opening, so this test never goes through the permission callback.
        grantStorage();
        DownloadAudio_Activity screen = openScreen();
        awaitList(screen);
        downloadNeed(screen);
        String local = new File(folder("Need"), "need_1.mp3").getPath();
        // After the download, the path lookup resolves to the file under HLSS/Need.
        assertEquals(local, Utils.getAudioPath(app, "need_1", "Need", 10));

        Intent page = new Intent(app, ImaginationMainActivity.class).putExtra("n1", "n1");
        ImaginationMainActivity lessons = Robolectric.buildActivity(ImaginationMainActivity.class, page).setup().get();
        Need_Screen1 card = null;
        for (Fragment f : lessons.getSupportFragmentManager().getFragments()) {
            if (f instanceof Need_Screen1) {
                card = (Need_Screen1) f;
            }
        }
        assertNotNull(card);
        card.getView().findViewById(R.id.imageView4).performClick();
        // Playback must use the local file as the player's data source.
        assertEquals(DataSource.toDataSource(local), shadowOf(card.mp1).getDataSource());
    }

    @Test
    public void allFromTheDecksMenuDownloadsEverySection() {
        grantStorage();
        AppPreferences.savePref(app, "HLSSLOGIN", "Jane");
        Intent home = new Intent(app, TutorialActivity.class).putExtra("key1", "Login success");
        TutorialActivity deck = Robolectric.buildActivity(TutorialActivity.class, home).setup().get();
        deck.findViewById(R.id.imageView1).performClick();
        deck.findViewById(R.id.textViewDownloadAudio).performClick();
        // The intent recorded by the menu entry builds the download screen, so it starts with
        // whatever extras the menu passes.
        Intent next = shadowOf(deck).getNextStartedActivity();
        assertEquals(DownloadAudio_Activity.class.getName(), next.getComponent().getClassName());
        DownloadAudio_Activity screen = Robolectric.buildActivity(DownloadAudio_Activity.class, next).setup().get();
        awaitList(screen);

        screen.findViewById(R.id.allimageView1).performClick();

        assertTrue(Host.pump(() -> {
            // Keys 2 through 12 are eleven statuses, as many as the section folders checked below.
            for (int key = 2; key <= 12; key++) {
                if (status(String.valueOf(key)) != 1) {
                    return false;
                }
            }
            return true;
        }, 90000));
        String[] sections = {"Before Start", "Imagination", "Need", "Awareness", "Linkage", "Pseudo Logic",
                "Negation", "Assumptions", "Hypnotic Games", "Premium", "Others"};
        // Expected file counts, in the same order as the sections; they total 100 files.
        int[] counts = {3, 8, 8, 8, 8, 8, 8, 8, 5, 1, 27};
        for (int s = 0; s < sections.length; s++) {
            assertEquals(sections[s], counts[s], folder(sections[s]).list().length);
        }
        assertEquals(new File(folder("Premium"), "premium0.mp3").getPath(),
                Utils.getAudioPath(app, "premium0", "Premium", 92));
        assertEquals(new File(folder("Others"), "others_26.mp3").getPath(),
                Utils.getAudioPath(app, "others_26", "Others", 91));
        assertEquals(100, ((SeekBar) screen.findViewById(R.id.allimageView2)).getProgress());
        assertEquals(R.drawable.right_profile, drawableOf(screen, R.id.allimageView1));
    }

    @Test
    public void aSectionAlreadyOnTheDeviceIsShownAsDone() throws Exception {
        // The three Before Start files are written with the served bytes before any screen opens.
        folder("Before Start").mkdirs();
        for (int n = 0; n < 3; n++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder("Before Start"), "before_" + n + ".mp3"))) {
                out.write(served("Before Start", "before_" + n));
            }
        }
        grantStorage();
        DownloadAudio_Activity first = openScreen();
        // Opening the screen alone sets key "2", the Before Start status, while key "3" stays
        // unset.
        assertTrue(Host.pump(() -> status("2") == 1, 15000));
        assertEquals(-1, status("3"));

        // A second screen reads the stored statuses: Before Start shows the done icon, and
        // imgimageView1 still shows the download icon.
        DownloadAudio_Activity again = openScreen();
        assertEquals(R.drawable.right_profile, drawableOf(again, R.id.beforeimageView1));
        assertEquals(R.drawable.download_audio_icon, drawableOf(again, R.id.imgimageView1));
    }

    @Test
    public void withoutFreeSpaceASectionGivesTheMessageAndCanBeTappedAgain() {
        // Replaces the 4000 MB set in setUp.
        freeSpaceMb(0);
        grantStorage();
        DownloadAudio_Activity screen = openScreen();
        awaitList(screen);

        ImageView need = (ImageView) screen.findViewById(R.id.needimageView1);
        need.performClick();

        assertTrue(Host.pump(() -> "No memory space to download audio files".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The icon stays clickable so the section can be tapped again, and neither a folder nor a
        // status is left.
        assertTrue(need.isClickable());
        assertFalse(folder("Need").exists());
        assertEquals(-1, status("4"));
    }
}
