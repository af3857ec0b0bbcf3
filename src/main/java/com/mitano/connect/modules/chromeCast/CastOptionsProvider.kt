/*
 * Supplies the cast framework's configuration: a receiver application ID plus media options whose
 * notification offers skip-next, play/pause toggle and stop-casting buttons, and opens
 * RepeatPlayerActivity when tapped. getCastOptions builds the notification options first, wraps
 * them in media options, and then wraps those in the cast options. No extra session providers are
 * added.
 */
package com.mitano.connect.modules.chromeCast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.mitano.connect.view.activity.repeatWorkout.repeatPlayer.RepeatPlayerActivity

class CastOptionsProvider : OptionsProvider {

    private val DEFAULT_APPLICATION_ID = "CC1AD845"

    override fun getCastOptions(context: Context): CastOptions {
        // List order matters: with next, pause and stop in that order, compact indices 1 and 2
        // pick the toggle and stop buttons, so skip-next appears only in the expanded
        // notification.
        val actionNext = "com.google.android.gms.cast.framework.action.SKIP_NEXT"
        val actionPause = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
        val actionStop = "com.google.android.gms.cast.framework.action.STOP_CASTING"

        // Actions at indices 1 and 2 are shown in the compact notification view
        val notificationOptions = NotificationOptions.Builder()
            .setActions(listOf(actionNext, actionPause, actionStop), intArrayOf(1, 2))
            .setTargetActivityClassName(RepeatPlayerActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder().setNotificationOptions(notificationOptions)
            .build()

        return CastOptions.Builder()
            .setReceiverApplicationId(DEFAULT_APPLICATION_ID)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Null registers no session providers beyond the cast framework's own.
     */
    override fun getAdditionalSessionProviders(appContext: Context): MutableList<SessionProvider>? {
        return null
    }
}
