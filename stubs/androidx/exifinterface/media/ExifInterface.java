/*
 * Stand-in for androidx.exifinterface's ExifInterface (androidx.exifinterface:exifinterface, which
 * Glide 4.12.0 loads to read the orientation of each image it decodes, is not served by any
 * registry). It passes the two calls Glide makes to the platform's android.media.ExifInterface,
 * of which the androidx class is a backport.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    public static final String TAG_ORIENTATION = "Orientation";
    public static final int ORIENTATION_UNDEFINED = 0;
    public static final int ORIENTATION_NORMAL = 1;

    private final android.media.ExifInterface platform;

    public ExifInterface(InputStream inputStream) throws IOException {
        platform = new android.media.ExifInterface(inputStream);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return platform.getAttributeInt(tag, defaultValue);
    }
}
