/*
 * Google Play billing manager for subscriptions: it sets the SUBS SKU type and two product IDs,
 * and sends each purchase to the inherited handleNonConsumedPurchase. It reports products as
 * available only when the billing client says the subscriptions feature is supported.
 */
package com.mitano.connect.modules.billing.gms.subscription

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.mitano.connect.modules.billing.gms.GMSBillingManager

class SubscriptionManager : GMSBillingManager() {

    private val LOG_TAG = "GMS SubscriptionManager"

    override val skuType: String = BillingClient.SkuType.SUBS
    override val skuList: ArrayList<String> = arrayListOf(
        "com.truconnect.sub.premium.month",
        "com.truconnect.sub.premium.annual"
    )

    override fun handlePurchase(purchase: Purchase) {
        handleNonConsumedPurchase(purchase)
    }

    override fun isProductsAvailable() = checkSubscriptionAvailability()

    /**
     * The feature is queried once with no retry. Any response code other than OK is logged as a
     * warning and gives false.
     */
    private fun checkSubscriptionAvailability(): Boolean {
        val featureSupported: BillingResult =
            billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = featureSupported.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(LOG_TAG, "areSubscriptionsSupported() got an error response: $responseCode")
        }
        return responseCode == BillingClient.BillingResponseCode.OK
    }
}
