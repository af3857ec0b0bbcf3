/*
 * Gets an HMS push token on a new background thread and hands it to the callback. It reads the app
 * id from the AGConnect config for the given context, then asks HmsInstanceId for a token in the
 * HCM scope. The callback runs on that background thread, not the caller's. An ApiException is
 * only logged, and the callback is not called.
 */
package com.mitano.connect.modules.notification.hms.token

import android.content.Context
import android.util.Log

import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException

class PushTokenRequester {

    fun fetchPushToken(context: Context, tokenResult: (String) -> Unit) {
        object : Thread() {
            override fun run() {
                try {
                    val appId = AGConnectServicesConfig.fromContext(context).getString(CLIENT_APP_ID_KEY)

                    val token = HmsInstanceId.getInstance(context).getToken(appId, TOKEN_SCOPE)
                    Log.i(LOG_TAG, "get token succeeded")
                    // An empty token is dropped without calling the callback, even though success
                    // was already logged.
                    if (token.isNotEmpty()) {
                        tokenResult(token)
                    }
                } catch (e: ApiException) {
                    Log.e(LOG_TAG, "get token failed, $e")
                }
            }
        }.start()
    }

    companion object {
        const val LOG_TAG = "PushTokenProvider"
        const val CLIENT_APP_ID_KEY = "client/app_id"
        const val TOKEN_SCOPE = "HCM"
    }
}
