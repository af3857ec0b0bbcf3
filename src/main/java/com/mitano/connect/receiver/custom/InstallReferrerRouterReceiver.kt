/*
 * Forwards every received install broadcast to two handlers in turn, the bridge redirect and then
 * a fresh InstallListener, passing each the same context and intent.
 */
package com.mitano.connect.receiver.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mitano.connect.modules.analytics.kochava.KochavaReceiverBridge
import io.branch.referral.InstallListener

class InstallReferrerRouterReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Runs first, so if it throws, the listener call below is skipped.
        KochavaReceiverBridge.redirectToKochavaReceiver(context, intent)
        // Branch.io handling of the same install intent
        InstallListener().onReceive(context, intent)
    }
}
