/*
 * Exposes the base receiver's subscribe as subscribeKeys and adds one Java-callable static sender
 * per event. Only sendNewLocationEvent forwards a caller bundle. The other senders use a fresh
 * bundle holding just the receiver key, so subscribers get null as the Bundle argument. A
 * subscriber calls subscribeKeys before events arrive and calls unSubscribe from the inherited
 * base class when done.
 */
package com.mitano.connect.receiver.localBroadcast

import android.content.Context
import android.os.Bundle
import kotlin.jvm.JvmStatic

open class LocalBroadcastManager(context: Context) : BaseBroadcastReceiver(context) {

    fun subscribeKeys(
        events: Array<LocalBroadcastEvent>,
        onReceiveSucceed: (LocalBroadcastEvent, Bundle?) -> Unit
    ) {
        // One callback serves every event in the array; it receives the event to tell them apart.
        subscribe(events.toList(), onReceiveSucceed)
    }

    companion object {

        @JvmStatic
        fun sendSubscriptionStatusEvent(context: Context) {
            BaseBroadcastReceiver.send(context, LocalBroadcastEvent.BR_SUBSCRIPTION_STATUS_KEY)
        }

        @JvmStatic
        fun sendFBMessageEvent(context: Context) {
            BaseBroadcastReceiver.send(context, LocalBroadcastEvent.BR_FB_MESSAGE_RECEIVER_KEY)
        }

        @JvmStatic
        fun sendNewLocationEvent(context: Context, bundle: Bundle) {
            // The bundle gains the receiver key; an empty bundle still reaches the callback as
            // null.
            BaseBroadcastReceiver.send(context, LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY, bundle)
        }

        @JvmStatic
        fun sendAppUpdateIsRequiredEvent(context: Context) {
            BaseBroadcastReceiver.send(context, LocalBroadcastEvent.BR_APP_UPDATE_IS_REQUIRED)
        }

        @JvmStatic
        fun sendTruFusionAccountLinked(context: Context) {
            BaseBroadcastReceiver.send(context, LocalBroadcastEvent.BR_TRU_FUSION_ACCOUNT_LINKED)
        }
    }
}
