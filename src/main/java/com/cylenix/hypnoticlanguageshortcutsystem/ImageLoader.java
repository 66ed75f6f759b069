package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;

import java.io.File;

/**
 * Image cache for the training-offer list: image files in the app's cache directory (LazyList).
 * clearCache deletes them.
 */
public class ImageLoader {

    private File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "LazyList");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Deletes the cached image files.
     */
    public void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
