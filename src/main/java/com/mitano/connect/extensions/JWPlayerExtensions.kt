package com.mitano.connect.extensions

import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.events.TimeEvent
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

fun JWPlayerView.loadSingleVideo(videoUrl: String, previewUrl: String) {
    val item = PlaylistItem.Builder()
        .file(videoUrl)
        .image(previewUrl)
        .build()
    load(item)
}

fun JWPlayerView.seekToMillisecond(time: Int) {
    // Integer division truncates: 2500 ms seeks to second 2.
    seek(time / 1000)
}

/**
 * Seconds to milliseconds: 1.5 s gives 1500.
 */
fun TimeEvent.getDurationInMilliseconds() =  (duration * 1000).toInt()

fun TimeEvent.getPositionInMilliseconds() =  (position * 1000).toInt()

/**
 * Exact Double equality, so this is true only when position equals duration exactly.
 */
fun TimeEvent.isFinished() = duration == position
