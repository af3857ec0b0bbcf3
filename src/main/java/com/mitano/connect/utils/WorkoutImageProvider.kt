/*
 * Holds workout image data, map and route bitmaps and their files in one process-wide object whose
 * fields any caller can read or replace at any time; clear() resets every one of them together.
 */
package com.mitano.connect.utils

import android.graphics.Bitmap
import java.io.File
import javax.inject.Singleton

@Singleton
object WorkoutImageProvider {
    var workoutColorFilterResId: Int? = null
    /**
     * Unlike the nullable fields, an unset URL is the empty string, and clear() restores that
     * value rather than null.
     */
    var workoutStockImageUrl: String = ""
    var workoutImageMergedColorAndStock: Bitmap? = null
    var workoutImageMergedFile: File? = null
    var workoutOriginalFile: File? = null
    var workoutVideoPreviewFile: File? = null

    var mapBitmap: Bitmap? = null
    var routeBitmap: Bitmap? = null
    var routeBitmapResized: Bitmap? = null

    var mapFile: File? = null
    var routeFile: File? = null

    /**
     * Lets Java callers invoke clear() statically instead of going through INSTANCE.
     */
    @JvmStatic
    fun clear() {
        workoutImageMergedColorAndStock = null
        workoutImageMergedFile = null
        workoutColorFilterResId = null
        workoutStockImageUrl = ""
        workoutVideoPreviewFile = null
        workoutOriginalFile = null

        mapBitmap = null
        mapFile = null

        routeBitmap = null
        routeBitmapResized = null
        routeFile = null
    }

}
