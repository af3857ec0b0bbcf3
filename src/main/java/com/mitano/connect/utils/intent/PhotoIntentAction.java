package com.mitano.connect.utils.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.mitano.connect.R;
import com.mitano.connect.utils.CameraUtils;

import java.io.File;
import java.io.IOException;

/**
 * Intents for taking an avatar photo. One instance must both start the camera and handle its
 * result, because the photo's file path is kept in currentPhotoPath.
 */
public class PhotoIntentAction {

    public static final int REQUEST_PHOTO_FROM_GALLERY = 1101;
    public static final int REQUEST_PHOTO_FROM_CAMERA = 1102;

    private static final String LOG_TAG = "PhotoIntentAction";

    /**
     * Absolute path of the file the camera was asked to write to; null until getImageFromCamera
     * has created one.
     */
    public String currentPhotoPath;

    /**
     * A capture intent whose output goes to a new file in the app's pictures directory, shared
     * with the camera app through the FileProvider. With no camera app, or when the file cannot
     * be created or shared, the intent carries no output and currentPhotoPath keeps its old value.
     */
    public Intent getImageFromCamera(Context context) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(context.getPackageManager()) == null) {
            Log.w(LOG_TAG, "No camera app found");
            return cameraIntent;
        }
        File photoFile;
        try {
            photoFile = CameraUtils.createImageFile(context, "avatar_");
        } catch (IOException e) {
            Log.e(LOG_TAG, "The photo file could not be created", e);
            return cameraIntent;
        }
        Uri photoUri;
        try {
            photoUri = FileProvider.getUriForFile(context,
                    context.getResources().getString(R.string.fileprovider_authority), photoFile);
        } catch (IllegalArgumentException e) {
            // The file lies outside the provider's paths (no external storage: temp directory).
            Log.e(LOG_TAG, "The photo file cannot be shared with the camera app", e);
            return cameraIntent;
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return cameraIntent;
    }

    public Intent getImageFromGallery() {
        return IntentActionUtils.getGalleryIntent();
    }
}
