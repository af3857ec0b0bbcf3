/*
 * Groups static notification helpers that Java can call through @JvmStatic. Channel creation and
 * notification building both take the channel ID from a string resource, so both must get the same
 * resource for a notification to land in its channel. The intent helpers read push extras that
 * arrived while the app was in the background and turn them into preference flags.
 * hasNewWaitingNotification later reads those flags to decide whether the notification tab should
 * open.
 */
package com.mitano.connect.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.NotificationsType
import com.mitano.connect.extensions.orZero

object NotificationUtils {

    @JvmStatic
    fun getUnreadNotificationCount(context: Context): Int {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // getActiveNotifications exists only from API 23, so older devices report 0. The count
        // covers this app's notifications that are still shown in the tray.
        val count = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager.activeNotifications.size.orZero()
        } else {
            0
        }
        Log.d("Notification", "Unread messages count: $count")
        return count
    }

    @JvmStatic
    fun checkBackgroundNotification(intent: Intent){
        intent.getIntExtra("virtual_event_id", 0)
        val intentExtras = intent.extras
        intentExtras?.let {
            // An event-start push carries its event id as a string extra. The id is parsed to Int
            // and saved together with a flag so the event details can be opened.
            if (
                it.keySet().contains("virtual_event_id") &&
                it.keySet().contains("type") &&
                it["type"] == NotificationsType.EVENT_STARTS.typeName
                ) {
                CorePreferencesImpl.getPreferences().setOpenVirtualEventDetails(true)
                CorePreferencesImpl.getPreferences().setPushVirtualEventId(it.getString("virtual_event_id")?.toInt().orZero())
            } else {
                // Any other push whose collapse key equals the package name only sets the flag
                // that opens the notification tab.
                if (it.containsKey("collapse_key")) {
                    val collapseKey = it["collapse_key"]!!
                    if (collapseKey == "com.mitano.connect") {
                        Log.e("Notification", "Have push from background")
                        CorePreferencesImpl.getPreferences().apply { setOpenNotificationTab(true) }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun hasNewWaitingNotification(intent: Intent): Boolean {
        // Returns true if either the intent carries the tab key or the stored flag is set. This
        // method doesn't clear the flag.
        val isNotificationOpen = intent.extras?.containsKey("open.notification.tab.key") ?: false
        val isOpenNotificationTab = CorePreferencesImpl.getPreferences().openNotificationTab
        return isNotificationOpen || isOpenNotificationTab
    }

    @JvmStatic
    fun createNotificationChanelIfNeeded(
        context: Context,
        chanelId: Int,
        chanelNameResId: Int,
        descriptionResId: Int,
        showBadges: Boolean = true
    ) {
        // Notification channels exist only from API 26, so below that this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The string of chanelId becomes the channel ID, the string of chanelNameResId becomes
            // the visible name, and descriptionResId gives the description.
            val name = context.getString(chanelId)
            val descriptionText = context.getString(chanelNameResId)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(name, descriptionText, importance).apply {
                description = context.getString(descriptionResId)
                setShowBadge(showBadges)
            }
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            // Repeating the call with an existing ID doesn't create a duplicate. The platform
            // keeps the existing channel and may only update its name and description.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Reads the title and text from string resources and otherwise builds the same notification as
     * the String overload below.
     */
    @JvmStatic
    fun buildNotification(
        context: Context,
        chanelId: Int,
        contentTitleResId: Int,
        contentTextResId: Int,
        contentIntent: PendingIntent,
        autoCancel: Boolean = false,
        vibrate: LongArray = longArrayOf(100, 250)
    ): Notification {
        // The sound and vibration pattern set on the builder apply only below API 26; from API 26
        // on, the channel's settings decide. The default pattern waits 100 ms, then vibrates for
        // 250 ms.
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The channel ID is the string of chanelId, which must match a channel created earlier on
        // API 26 and up.
        return NotificationCompat.Builder(context, context.getString(chanelId))
            .setSmallIcon(R.mipmap.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
            .setContentTitle(context.getString(contentTitleResId))
            .setContentText(context.getString(contentTextResId))
            .setAutoCancel(autoCancel)
            .setColor(context.resources.getColor(R.color.mainPink))
            .setContentIntent(contentIntent)
            .setSound(defaultSoundUri)
            .setVibrate(vibrate)
            .build()
    }

    /**
     * Builds the same notification as the overload above, for callers that already have the title
     * and text as strings.
     */
    @JvmStatic
    fun buildNotification(
        context: Context,
        chanelId: Int,
        contentTitle: String,
        contentText: String,
        contentIntent: PendingIntent,
        autoCancel: Boolean = false,
        vibrate: LongArray = longArrayOf(100, 250)
    ): Notification {
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        return NotificationCompat.Builder(context, context.getString(chanelId))
            .setSmallIcon(R.mipmap.ic_notification)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setAutoCancel(autoCancel)
            .setColor(context.resources.getColor(R.color.mainPink))
            .setContentIntent(contentIntent)
            .setSound(defaultSoundUri)
            .setVibrate(vibrate)
            .build()
    }

}
