/*
 * Turns incoming Firebase messages into system notifications, unless App2MeeHelper reports the
 * message as its own, and then fires LocalBroadcastManager.sendFBMessageEvent. The notification
 * title and body fall back to empty strings, and sendNotification posts nothing unless both are
 * non-empty. The "type" and "virtual_event_id" data entries flow through
 * getNotificationPendingIntent into getIntent, which chooses the extras on the MainActivity
 * intent. Token refresh handling comes from PushTokenInstanceService, which this class extends.
 */
package com.mitano.connect.modules.notification.gms

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.RemoteMessage
import com.mitano.connect.R
import com.mitano.connect.enums.NotificationsType
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.modules.app2Mee.App2MeeHelper
import com.mitano.connect.modules.notification.gms.token.PushTokenInstanceService
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.utils.NotificationUtils
import com.mitano.connect.view.activity.home.MainActivity

import java.util.Random

class PushNotificationService : PushTokenInstanceService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!App2MeeHelper.isApp2MeeNotification(remoteMessage)) {
            val title: String? =
                    if (remoteMessage.notification?.title != null) remoteMessage.notification?.title else ""
            val messageBody = if (remoteMessage.notification?.body != null) remoteMessage.notification?.body else ""
            // Missing data keys become "", so getIntent never receives a null type from here.
            // Example: if type equals NotificationsType.EVENT_STARTS.typeName and virtual_event_id
            // is "42", the intent carries VIRTUAL_EVENT_ID_KEY = 42.
            sendNotification(title, messageBody, remoteMessage.data["type"]?:"", remoteMessage.data["virtual_event_id"]?:"")
            // The broadcast goes out for every non-App2Mee message, even when sendNotification
            // skipped posting because the title or body was empty.
            LocalBroadcastManager.sendFBMessageEvent(this)
        }
    }

    private fun getNotificationPendingIntent(notificationType: String?, virtualEventId: String): PendingIntent {
        val intent = getIntent(notificationType, virtualEventId)
        // This extra is added for every type, so an EVENT_STARTS intent carries both the event id
        // and the notification-tab flag.
        intent.putExtra("open.notification.tab.key", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request code is drawn separately from the notification id in sendNotification.
        // Different request codes give separate PendingIntents, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier, still-shown notification.
        return PendingIntent.getActivity(this, getRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getIntent(notificationType: String?, virtualEventId: String): Intent {
        val intent = Intent(this, MainActivity::class.java)
        if (notificationType.isNotNull()) {
            if (notificationType!!.isNotEmpty() && notificationType == NotificationsType.EVENT_STARTS.typeName) {
                // virtualEventId is parsed with toInt, so for this type it must be a decimal
                // integer string.
                intent.putExtra(VIRTUAL_EVENT_ID_KEY, virtualEventId.toInt())
            } else {
                intent.putExtra("open.notification.tab.key", true)
            }
        } else {
            intent.putExtra("open.notification.tab.key", true)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        return intent
    }

    private fun sendNotification(title: String?, messageBody: String?, notificationType: String?, virtualEventId:String) {
        // Both strings must be non-null and non-empty, otherwise no notification is built or
        // shown.
        if (title.isNotNullAndNotEmpty() && messageBody.isNotNullAndNotEmpty()) {
            val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = NotificationUtils.buildNotification(
                this,
                R.string.default_notification_channel_id,
                title ?: "",
                messageBody ?: "",
                getNotificationPendingIntent(notificationType, virtualEventId),
                true, longArrayOf(100, 250)
            )
            // getRequestCode returns 100 to 900099, because nextInt(900000) yields 0 to 899999 and
            // 100 is added. Using a fresh id per message stacks the notifications instead of
            // replacing the previous one.
            notificationManager.notify(getRequestCode(), notification)
        }
    }

    // random code for each notification and its pending intent
    private fun getRequestCode() = Random().nextInt(900000) + 100

    companion object {
        const val VIRTUAL_EVENT_ID_KEY = "virtual_event_id"
    }

}
