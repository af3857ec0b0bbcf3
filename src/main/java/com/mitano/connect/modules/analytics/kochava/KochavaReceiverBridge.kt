/*
 * Passes a received broadcast straight to a new Kochava ReferralReceiver, so another receiver can
 * hand referral handling to it.
 */
package com.mitano.connect.modules.analytics.kochava

import android.content.Context
import android.content.Intent
import com.kochava.base.ReferralReceiver

object KochavaReceiverBridge {

    /**
     * Hands the given broadcast to Kochava's ReferralReceiver.
     */
    fun redirectToKochavaReceiver(
        context: Context?,
        intent: Intent?
    ) {
        ReferralReceiver().onReceive(context, intent)
    }
}
