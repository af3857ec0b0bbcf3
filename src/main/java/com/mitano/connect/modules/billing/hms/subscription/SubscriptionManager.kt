/*
 * HMS billing manager for subscriptions: it reports the subscription price type, lists two product
 * IDs, and passes each purchase's data to the inherited handleNonConsumedPurchase.
 */
package com.mitano.connect.modules.billing.hms.subscription

import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.mitano.connect.modules.billing.hms.HMSBillingManager

class SubscriptionManager : HMSBillingManager() {

    private val LOG_TAG = "HMS SubscriptionManager"

    override fun getPriceType(): Int = IapClient.PriceType.IN_APP_SUBSCRIPTION
    override val productList: List<String> = listOf(
        "com.truconnect.sub.premium.month",
        "com.truconnect.sub.premium.annual"
    )

    override fun handlePurchase(inAppPurchaseData: InAppPurchaseData) =
            handleNonConsumedPurchase(inAppPurchaseData)

}
