/*
 * Creates image files in app-specific external storage, writes bitmaps to them, clears the
 * internal files directory and reads a photo's EXIF rotation. The file helpers return File objects
 * that callers then fill or upload, while getRotationAngle lets callers turn a captured image
 * upright.
 */
package com.mitano.connect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraUtils {

    /**
     * File.createTempFile inserts random characters between the prefix and ".jpeg", so each call
     * creates a new empty file; it throws IllegalArgumentException if the prefix is shorter than
     * three characters.
     */
    public static File createImageFile(Context context, String prefix) throws IOException {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                prefix,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Writes the bitmap as JPEG at quality 25 into a new file in the external cache directory.
     * Errors are only printed, and the returned reference is null when the file could not be
     * created.
     */
    public static File createUploadImageFile(Context context, Bitmap rotatedBitmap, String name) {
        File fileCacheDir = context.getExternalCacheDir();
        File newFile = null;
        try {
            newFile = File.createTempFile(name, ".jpg", fileCacheDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newFile);
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream in finally so the file handle is released even when compress
            // throws.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return newFile;
    }

    /**
     * Deletes each direct entry of the internal files directory; File.delete does not remove a
     * non-empty subdirectory, so such subdirectories stay.
     */
    public static void clearFilesDir(Context context) {
        File dir = context.getFilesDir();
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    public static int getRotationAngle(Context context, Uri imageUri) {
        int angle = 0;

        // Try-with-resources closes the opened stream on every path, including the branch that
        // reads by path instead.
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            ExifInterface exifInterface;

            // Above API 23 the EXIF data is read from the content stream; on API 23 and lower the
            // Uri's path is handed to ExifInterface as a file name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                exifInterface = new ExifInterface(in);

            } else {
                exifInterface = new ExifInterface(imageUri.getPath());
            }

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three pure rotation tags change the angle; normal, undefined and mirrored
            // tags, as well as read failures, all return 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return angle;
    }
}
