/*
 * Each receiveKey is both the broadcast intent action and the key under which callbacks are stored
 * and matched.
 */
package com.mitano.connect.receiver.localBroadcast

enum class LocalBroadcastEvent(val receiveKey: String) {
    BR_SUBSCRIPTION_STATUS_KEY("SubscriptionStatus"),
    BR_FB_MESSAGE_RECEIVER_KEY("FirebaseMessage"),
    BR_NEW_LOCATION_RECEIVER_KEY("NewLocation"),
    BR_APP_UPDATE_IS_REQUIRED("AppUpdateIsRequired"),
    BR_TRU_FUSION_ACCOUNT_LINKED("TruFusionAccountLinked")
}
