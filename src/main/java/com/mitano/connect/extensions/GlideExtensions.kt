/*
 * Builds one-call Glide loads that put a URL, Uri, file, resource id or bitmap into an ImageView,
 * all with DiskCacheStrategy.ALL so both the source data and the transformed result are cached on
 * disk. Some variants add placeholder and error drawables, or a center crop followed by rounded
 * corners, top-only rounding or a circle crop. Each call starts a new request on the receiver
 * RequestManager and ends in into(), so the view shows the last request made for it. loadToBitmap
 * instead delivers the decoded bitmap to a callback.
 */
package com.mitano.connect.extensions

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * The placeholder is set only as the error drawable, so nothing is shown while loading; the String
 * overload below also shows it during loading.
 */
fun RequestManager.loadWithCache(file: Uri, iv: ImageView, placeholder: Int) {
    load(file).error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCache(url: String?, iv: ImageView) {
    load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCache(resId: Int, iv: ImageView) {
    load(resId).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCache(uri: Uri, iv: ImageView) {
    load(uri).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCache(bitmap: Bitmap?, iv: ImageView) {
    load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

/**
 * Inside, the one-argument load(url) resolves to RequestManager's own method, not this
 * two-argument extension, so the call does not recurse; the other load overloads work the same
 * way.
 */
fun RequestManager.load(url: String?, iv: ImageView) {
    load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.load(file: File?, iv: ImageView) {
    load(file).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.load(resId: Int, iv: ImageView) {
    load(resId).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.load(bitmap: Bitmap?, iv: ImageView) {
    load(bitmap).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCache(file: String, iv: ImageView, placeholder: Int) {
    load(file).error(placeholder).placeholder(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCacheRounder(file: Uri, iv: ImageView, rounderRadius: Int) {
    // Cropping comes before rounding, so the corners are cut on the cropped bounds; the radius is
    // in pixels, e.g. 16 rounds every corner with a 16 px arc.
    val options = RequestOptions()
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(rounderRadius))
    load(file).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

fun RequestManager.loadWithCacheRounder(file: String, iv: ImageView, rounderRadius: Int) {
    val options = RequestOptions()
            .transform(CenterCrop(), RoundedCorners(rounderRadius))
    load(file).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

/**
 * GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so with
 * 12F only the two top corners get a 12 px curve and the bottom stays square.
 */
fun RequestManager.loadWithCacheTopRounder(file: String, iv: ImageView, rounderRadius: Float) {
    val options = RequestOptions()
        .transform(
            CenterCrop(),
            GranularRoundedCorners(rounderRadius, rounderRadius, 0F, 0F)
        )
    load(file).apply(options)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(iv)
}

/**
 * The placeholder is shown both while loading and when the load fails.
 */
fun RequestManager.loadWithCacheRounder(file: Uri, iv: ImageView, rounderRadius: Int, placeholder: Int) {
    val options = RequestOptions()
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(rounderRadius))
    load(file).placeholder(placeholder).error(placeholder).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

/**
 * CircleCrop cuts a circle out of the centered square of the image.
 */
fun RequestManager.loadWithCacheCircled(file: String, iv: ImageView) {
    val options = RequestOptions()
            .centerCrop()
            .transform(CircleCrop())
    load(file).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

/**
 * Unlike the overload above, whose radius comes before the placeholder, this one sets no error
 * drawable, so a failed load leaves the view empty.
 */
fun RequestManager.loadWithCache(file: Uri, iv: ImageView, placeholder: Int, rounderRadius: Int) {
    val options = RequestOptions()
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(rounderRadius))
    load(file).placeholder(placeholder).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv)
}

/**
 * asBitmap makes Glide decode to a Bitmap; only onResourceReady is overridden, so the callback
 * runs on success only and failures are silent.
 */
fun RequestManager.loadToBitmap(url: String?, loaded: (Bitmap) -> Unit) {
    asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            loaded.invoke(resource)
        }
    })
}
