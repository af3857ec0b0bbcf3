/*
 * Groups four possible sources for a workout image as plain mutable fields with accessors: a
 * camera Uri, a gallery File and two image URL strings. Nothing here enforces which one is set or
 * clears the others.
 */
package com.mitano.connect.model.workout;

import android.net.Uri;

import java.io.File;

public class WorkoutSelectedImageWrapper {
    /**
     * All four fields start null and are independent, so a caller must decide which one wins when
     * more than one is set.
     */
    private Uri cameraPhotoUri;
    private File galleryFile;
    private String randomImageUrl;
    private String repeatWorkoutImageUrl;

    public Uri getCameraPhotoUri() {
        return cameraPhotoUri;
    }

    public void setCameraPhotoUri(Uri cameraPhotoUri) {
        this.cameraPhotoUri = cameraPhotoUri;
    }

    public File getGalleryFile() {
        return galleryFile;
    }

    public void setGalleryFile(File galleryFile) {
        this.galleryFile = galleryFile;
    }

    public String getRandomImageUrl() {
        return randomImageUrl;
    }

    public void setRandomImageUrl(String randomImageUrl) {
        this.randomImageUrl = randomImageUrl;
    }

    public String getRepeatWorkoutImageUrl() {
        return repeatWorkoutImageUrl;
    }

    public void setRepeatWorkoutImageUrl(String repeatWorkoutImageUrl) {
        this.repeatWorkoutImageUrl = repeatWorkoutImageUrl;
    }
}
