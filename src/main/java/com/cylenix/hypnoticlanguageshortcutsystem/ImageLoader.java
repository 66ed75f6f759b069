package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Image cache for the training-offer list: bitmaps in memory by URL and their files in the app's
 * cache directory (LazyList). clearCache empties both.
 */
public class ImageLoader {

    private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());
    private File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "LazyList");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Drops the bitmaps held in memory and deletes the cached image files.
     */
    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
