/*
 * Loads an image URL into an ImageView, scaled and center-cropped to the view's current size.
 */
package com.mitano.connect.extensions

import android.widget.ImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

fun Picasso.loadWithResizeAndCrop(url: String, targetIV: ImageView) {
    // Both memory policies skip reading and writing Picasso's memory cache, so each call decodes
    // the image again.
    this.load(url)
        .resize(targetIV.width, targetIV.height)
        .centerCrop()
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .into(targetIV)
}
