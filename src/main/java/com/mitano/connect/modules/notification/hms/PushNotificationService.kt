/*
 * HMS counterpart of the Firebase push service. Every non-null Huawei message becomes a
 * notification, with no App2Mee filtering and no routing by message type. A tap on the
 * notification always opens MainActivity with the notification-tab flag. After posting, it fires
 * the same local broadcast as the Firebase path.
 */
package com.mitano.connect.modules.notification.hms

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.mitano.connect.R
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.utils.NotificationUtils
import com.mitano.connect.view.activity.home.MainActivity

import java.util.Random

class PushNotificationService : HmsMessageService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // Title and body default to "", and here they are posted even when empty, because
        // sendNotification has no emptiness check.
        if (remoteMessage != null) {
            val title: String =
                remoteMessage.notification?.title ?: ""
            val messageBody: String =
                remoteMessage.notification?.body ?: ""
            sendNotification(title, messageBody)
            LocalBroadcastManager.sendFBMessageEvent(this)
        }
    }

    private fun getNotificationPendingIntent(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("open.notification.tab.key", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request code is a separate random draw from the notification id, which keeps each
        // notification's PendingIntent distinct under FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(this, getRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun sendNotification(title: String, messageBody: String) {
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = NotificationUtils.buildNotification(
            this,
            R.string.default_notification_channel_id,
            title,
            messageBody,
            getNotificationPendingIntent(),
            true, longArrayOf(100, 250)
        )
        // The id falls between 100 and 900099, fresh per message, so each message gets its own
        // notification instead of replacing an earlier one.
        notificationManager.notify(getRequestCode(), notification)
    }

    // random code for each notification and its pending intent
    private fun getRequestCode() = Random().nextInt(900000) + 100
}
