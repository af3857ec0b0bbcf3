/*
 * Routes in-process broadcasts to callbacks stored by event key. subscribe stores one callback per
 * key, where the latest one wins, and registers this receiver with androidx LocalBroadcastManager
 * once per key. send writes the event key into the bundle under RECEIVER_KEY and broadcasts it
 * with that key as the action. onReceive reads the key back, maps it to its enum entry and invokes
 * the callback, passing the bundle only if it holds more than the key. unSubscribe drops every
 * registration but keeps the callback map.
 */
package com.mitano.connect.receiver.localBroadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import com.mitano.connect.extensions.getExtraIfExist

open class BaseBroadcastReceiver(private val context: Context) : BroadcastReceiver() {

    /**
     * Holds one callback per receive key; subscribing the same key again replaces the earlier
     * callback.
     */
    private val callbackMapContainer =
        mutableMapOf<String, (LocalBroadcastEvent, Bundle?) -> Unit>()

    /**
     * Ensures each key's IntentFilter is registered only once; it is cleared on unSubscribe so
     * later subscribes register again.
     */
    private val registeredKeys = mutableSetOf<String>()

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("${context.javaClass.name} broadcast", "onReceive")
        val receiverBundle = intent.extras
        if (receiverBundle != null) {
            // Only intents built by send carry this key; without it nothing is dispatched.
            receiverBundle.getExtraIfExist<String>(RECEIVER_KEY) {
                // The receiver key itself is always present; anything more is payload
                val hasExtraData = receiverBundle.size() > 1
                if (callbackMapContainer.containsKey(it)) {
                    var action: LocalBroadcastEvent? = null

                    // Maps the key back to its enum entry, for example "NewLocation" to
                    // BR_NEW_LOCATION_RECEIVER_KEY.
                    for (event in LocalBroadcastEvent.values()) {
                        if (event.receiveKey == it) {
                            action = event
                            break
                        }
                    }
                    action?.let { act ->
                        callbackMapContainer[it]?.invoke(act, if (hasExtraData) receiverBundle else null)
                    }

                }

            }
        } else {
            Log.e(LOG_TAG, " Intent in onReceive don't has any extras")
        }
    }

    fun unSubscribe() {
        // Removes every filter this receiver was registered with in one call.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        registeredKeys.clear()
    }


    protected fun subscribe(
        eventList: List<LocalBroadcastEvent>,
        onReceiveSucceed: (LocalBroadcastEvent, Bundle?) -> Unit
    ) {
        for (event in eventList) {
            addSuccessActionToContainer(event, onReceiveSucceed)
            // Set.add returns false for a key already registered, so a repeat subscribe only swaps
            // the callback.
            if (!registeredKeys.add(event.receiveKey)) continue
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, IntentFilter(event.receiveKey))
        }
    }

    private fun addSuccessActionToContainer(event: LocalBroadcastEvent,
                                            onReceiveSucceed: (LocalBroadcastEvent, Bundle?) -> Unit) {
        if (callbackMapContainer.containsKey(event.receiveKey)) {
            callbackMapContainer.remove(event.receiveKey)
        }
        callbackMapContainer[event.receiveKey] = onReceiveSucceed
    }

    companion object {

        private const val LOG_TAG = "BaseBroadcastReceiver"
        private const val RECEIVER_KEY = "receiver.key"

        @JvmOverloads
        fun send(context: Context, event: LocalBroadcastEvent, bundle: Bundle = Bundle()) {
            // Writes into the caller's bundle; with the default fresh Bundle the size is 1, so
            // onReceive passes null as the payload.
            bundle.putString(RECEIVER_KEY, event.receiveKey)
            Intent(event.receiveKey).apply {
                putExtras(bundle)
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }
        }
    }
}
