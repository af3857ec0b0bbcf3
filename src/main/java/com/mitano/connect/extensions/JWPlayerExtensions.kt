/*
 * Wraps JWPlayer for the rest of the app: it plays one video with a preview image as a one-item
 * playlist, and converts between the player's second-based times and milliseconds through
 * TimeUtils.MILLIS_IN_SECOND.
 */
package com.mitano.connect.extensions

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.events.TimeEvent
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem
import com.mitano.connect.utils.TimeUtils

fun JWPlayerView.loadSingleVideo(videoUrl: String, previewUrl: String) {
    val item = PlaylistItem.Builder()
        .file(videoUrl)
        .image(previewUrl)
        .build()
    load(item)
}

fun JWPlayerView.seekToMillisecond(time: Int) {
    // Divides to turn the millisecond input into the seconds that seek expects.
    seek(time / TimeUtils.MILLIS_IN_SECOND)
}

fun TimeEvent.getDurationInMilliseconds() =  (duration * TimeUtils.MILLIS_IN_SECOND).toInt()

fun TimeEvent.getPositionInMilliseconds() =  (position * TimeUtils.MILLIS_IN_SECOND).toInt()

fun TimeEvent.isFinished() = duration == position
