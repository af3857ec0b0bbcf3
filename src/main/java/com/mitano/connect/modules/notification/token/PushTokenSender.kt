/*
 * Fetches a push token from the mobile service stored in preferences, GMS or HMS. It then enqueues
 * a one-time WorkManager job that registers the token with the server. The token reaches
 * sendPushToken through the requester's callback, so the job is enqueued asynchronously. For HMS,
 * this happens on the requester's thread and only when a non-empty token was obtained.
 */
package com.mitano.connect.modules.notification.token

import android.content.Context

import androidx.work.Data
import androidx.work.WorkManager

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.modules.notification.gms.token.PushTokenRequester

class PushTokenSender {

    fun fetchAndSendPushTokenToServer(context: Context) {
        // The !! throws if no mobile service has been stored yet, so this must run after that
        // preference is set.
        val mobileService = CorePreferencesImpl.getPreferences().availableMobileService!!

        when (mobileService) {
            MobileService.GMS -> registerGMSPushToken()
            MobileService.HMS -> registerHMSPushToken(context)
        }
    }

    private fun registerGMSPushToken() {
        PushTokenRequester().apply {
            fetchPushToken { pushToken ->
                sendPushToken(pushToken)
            }
        }
    }

    private fun registerHMSPushToken(context: Context) {
        com.mitano.connect.modules.notification.hms.token.PushTokenRequester().apply {
            fetchPushToken(context) { pushToken ->
                sendPushToken(pushToken)
            }
        }
    }

    private fun sendPushToken(pushToken: String) {
        val workData = Data.Builder().apply {
            // This key must match the "PUSH_TOKEN" key read in BaseRegisterPushTokenWorker.doWork.
            putString("PUSH_TOKEN", pushToken)
        }.build()

        val pushTokenRegisterWorker = RegisterPushTokenWorkerRequestProvider.getPushTokenRegisterWorker()

        WorkManager.getInstance().enqueue(pushTokenRegisterWorker.setInputData(workData).build())
    }
}
