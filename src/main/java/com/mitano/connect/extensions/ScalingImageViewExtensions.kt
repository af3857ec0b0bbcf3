/*
 * Registers a SubsamplingScaleImageView event listener that forwards only the image-loaded event
 * to a callback.
 */
package com.mitano.connect.extensions

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

fun SubsamplingScaleImageView.onImageLoaded(loaded: () -> Unit){
    setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener{
        // Ready, preview and all load-error events are ignored, so on failure the callback never
        // runs.
        override fun onReady() {

        }

        override fun onImageLoaded() = loaded()

        override fun onPreviewLoadError(e: Exception?) {

        }

        override fun onImageLoadError(e: Exception?) {

        }

        override fun onTileLoadError(e: Exception?) {

        }

        override fun onPreviewReleased() {

        }

    })
}
