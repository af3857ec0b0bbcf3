/*
 * HMS billing manager for one-time products: it reports the consumable price type, lists three
 * product IDs, and hands each purchase's data to the inherited handleConsumedPurchase.
 */
package com.mitano.connect.modules.billing.hms.inApp

import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.mitano.connect.modules.billing.hms.HMSBillingManager

class InAppManager : HMSBillingManager() {

    override fun getPriceType(): Int = IapClient.PriceType.IN_APP_CONSUMABLE
    override val productList: List<String> = listOf(
        "com.truconnect.credits.200",
        "com.truconnect.credits.2000",
        "com.truconnect.jalvozo.bodyscan.monthly"
    )

    override fun handlePurchase(inAppPurchaseData: InAppPurchaseData) = handleConsumedPurchase(inAppPurchaseData)
}
