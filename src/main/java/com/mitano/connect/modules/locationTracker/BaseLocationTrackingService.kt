/*
 * Runs location tracking as a sticky foreground service; subclasses supply the actual location
 * source. Each start command posts the tracker notification, which opens WorkoutActivity, and then
 * calls locationPermissionGranted only when all location permissions are granted. init runs once,
 * from onCreate. Subclasses feed raw results into tryToHandleNewLocationResult, which holds
 * results back during the start delay before passing them to handleNewLocationResult, and they can
 * pass a Location to handleCurrentLocation to broadcast its coordinates locally.
 */
package com.mitano.connect.modules.locationTracker

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import android.util.Log

import com.mitano.connect.R
import com.mitano.connect.extensions.isAllPermissionsGranted
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.utils.NotificationUtils
import com.mitano.connect.utils.consts.ApplicationConstants
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.view.activity.workout.WorkoutActivity

abstract class BaseLocationTrackingService : Service() {
    /**
     * Set on the first result, so only one delayed post is ever scheduled.
     */
    private var isDelayHandlerWorks = false
    /**
     * Becomes true when the start delay ends; from then on, results are handled right away.
     */
    private var needTrackResult = false
    /**
     * A Handler built without a looper binds to the looper of the thread constructing the service,
     * so the delayed call runs on that thread.
     */
    private var starterDelayHandler = Handler()

    override fun onCreate() {
        super.onCreate()
        init()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        prepareForegroundNotification()
        startLocationUpdates()
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again, possibly with a null intent; the intent is not read here.
        return START_STICKY
    }

    abstract fun init()

    abstract fun <T : Parcelable> handleNewLocationResult(locationResult: T)

    abstract fun locationPermissionGranted()

    protected fun handleCurrentLocation(currentLocation: Location?) {
        currentLocation?.let { location ->
            Log.d(" Locations -> ", "${location.latitude},${location.longitude}")
            val bundle = Bundle()
            // Receivers of the new-location event must read these exact keys, lat and lng.
            bundle.putDouble("lat", location.latitude)
            bundle.putDouble("lng", location.longitude)
            LocalBroadcastManager.sendNewLocationEvent(this, bundle)
        }
    }

    // The first results are held back for STARTED_DELAY, after that every result is handled directly
    protected fun <T : Parcelable> tryToHandleNewLocationResult(locationResult: T) {
        if (needTrackResult) {
            handleNewLocationResult(locationResult)
        } else if (!isDelayHandlerWorks) {
            isDelayHandlerWorks = true
            // Example: with results at 0 s, 1 s and 3 s, only the 0 s result is kept and handled
            // at 5 s; the other two are dropped. A result at 6 s is handled at once.
            starterDelayHandler.postDelayed({
                needTrackResult = true
                handleNewLocationResult(locationResult)
            }, STARTED_DELAY)
        }
    }

    private fun prepareForegroundNotification() {
        createNotificationChanel()
        // The channel is created before startForeground so the notification has a channel to post
        // to.
        startForeground(
            ApplicationConstants.NOTIF_ID_LOCATION_TRACKER,
            NotificationUtils.buildNotification(
                this,
                R.string.default_notification_channel_id,
                R.string.location_notif_title,
                R.string.location_notif_message,
                getLocationNotificationPendingIntent()
            )
        )
    }

    private fun createNotificationChanel() {
        NotificationUtils.createNotificationChanelIfNeeded(
            this,
            R.string.default_notification_channel_id,
            R.string.channel_name,
            R.string.channel_description,
            false
        )

    }

    private fun getLocationNotificationPendingIntent(): PendingIntent {
        val intent = Intent(this, WorkoutActivity::class.java)
        return PendingIntent.getActivity(this, ApplicationConstants.SERVICE_LOCATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun startLocationUpdates() {
        // Without the permissions no updates start, but the service still stays in the foreground
        // with its notification.
        if (isAllPermissionsGranted(ApplicationPermissions.LOCATION_PERMISSIONS)) {
            locationPermissionGranted()
        }
    }

    companion object {
        const val LOCATION_REFRESHING_INTERVAL = 3000L
        const val LOCATION_FASTER_REFRESHING_INTERVAL = 1500L
        const val SMALLEST_DISPLACEMENT = 4f
        const val STARTED_DELAY = 5000L
    }
}
