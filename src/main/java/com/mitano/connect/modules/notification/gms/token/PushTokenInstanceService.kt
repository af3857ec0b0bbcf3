/*
 * On every token refresh, registers the new Firebase token with App2MeeHelper and then has
 * PushTokenSender fetch the token and send it to the server; open so the push service can inherit
 * it.
 */
package com.mitano.connect.modules.notification.gms.token

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.mitano.connect.modules.app2Mee.App2MeeHelper
import com.mitano.connect.modules.notification.token.PushTokenSender

open class PushTokenInstanceService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(LOG_TAG, "Refreshed token")
        App2MeeHelper.registerDeviceToken(token)
        PushTokenSender().fetchAndSendPushTokenToServer(this)
    }

    private val LOG_TAG = "GMS PushTokenInstanceService"
}
