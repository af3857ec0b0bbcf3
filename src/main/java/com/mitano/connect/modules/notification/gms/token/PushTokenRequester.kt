/*
 * Requests the current Firebase instance ID asynchronously and passes its token to the supplied
 * callback from the completion listener.
 */
package com.mitano.connect.modules.notification.gms.token

import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId

class PushTokenRequester {

    fun fetchPushToken(tokenResult: (String) -> Unit){
        val firebaseInstance = FirebaseInstanceId.getInstance()
        firebaseInstance.instanceId
            .addOnCompleteListener { task ->
                Log.d(LOG_TAG, "handleOnRefreshTokenCompletedListener")
                // The callback runs only when the result and its token can be read. Any exception,
                // whether from a failed task or thrown inside the callback, is caught and dropped,
                // so the caller gets no call at all.
                try {
                    val newToken = task.result!!.token
                    Log.d(LOG_TAG, "Refreshed token")
                    tokenResult(newToken)

                } catch (e: Exception){

                }
            }
    }

    companion object {
        const val LOG_TAG = "PushTokenProvider"
    }

}
