/*
 * Google Play billing manager for one-time products: it sets the in-app SKU type and three product
 * IDs, and passes each purchase to the inherited handleConsumedPurchase.
 */
package com.mitano.connect.modules.billing.gms.inApp

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.mitano.connect.modules.billing.gms.GMSBillingManager

class InAppManager : GMSBillingManager() {

    override val skuType: String = BillingClient.SkuType.INAPP
    override val skuList: ArrayList<String> = arrayListOf(
        "com.truconnect.credits.200",
        "com.truconnect.credits.2000",
        "com.truconnect.jalvozo.bodyscan.monthly"
    )

    override fun handlePurchase(purchase: Purchase) {
        handleConsumedPurchase(purchase)
    }

    /**
     * Returns true without asking the billing client, unlike the subscription manager.
     */
    override fun isProductsAvailable() = true
}
