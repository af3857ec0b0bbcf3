/*
 * Callback that opens a workout's details from its data and image.
 */
package com.mitano.connect.interfaces;

import android.graphics.Bitmap;

import com.mitano.connect.model.activity.Activity;

public interface ExploreWorkoutClickListener {
    void onClickOpenWorkoutDetails(Activity activity, Bitmap image);
}
