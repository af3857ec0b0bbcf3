// Stand-in for the support library's ExifInterface (com.android.support:exifinterface 27.1.0, not
// served here), with which Picasso reads the orientation of a picture it loads from a file: hands
// on to AndroidX's ExifInterface, the same class under its AndroidX name.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final androidx.exifinterface.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
