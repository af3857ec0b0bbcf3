package com.mitano.connect.modules.chromeCast

import android.view.Window
import android.view.WindowManager
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.events.CompleteEvent
import com.longtailvideo.jwplayer.events.PauseEvent
import com.longtailvideo.jwplayer.events.PlayEvent
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents

/**
 * Keeps the screen on while the player plays: the window's keep-screen-on flag is set when
 * playback starts or resumes and cleared when it pauses or the clip ends, so a paused or finished
 * video lets the screen time out as usual. Creating it is enough; it listens to the player from
 * then on.
 */
class KeepScreenOnHandler(player: JWPlayerView, private val window: Window) {

    init {
        player.addOnPlayListener(object : VideoPlayerEvents.OnPlayListener {
            override fun onPlay(event: PlayEvent) = keepScreenOn(true)
        })
        player.addOnPauseListener(object : VideoPlayerEvents.OnPauseListener {
            override fun onPause(event: PauseEvent) = keepScreenOn(false)
        })
        player.addOnCompleteListener(object : VideoPlayerEvents.OnCompleteListener {
            override fun onComplete(event: CompleteEvent) = keepScreenOn(false)
        })
    }

    private fun keepScreenOn(on: Boolean) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
