/*
 * Builds the HMS IAP request objects for purchase intents, product info queries, owned-purchase
 * queries and consumption. Each call returns a new object with only the given fields set through
 * apply.
 */
package com.mitano.connect.modules.billing.hms

import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq

class BillingRequestProvider {

    /**
     * priceType is an IapClient.PriceType constant, such as IN_APP_CONSUMABLE or
     * IN_APP_SUBSCRIPTION.
     */
    fun createPurchaseIntentReq(productId: String, priceType: Int): PurchaseIntentReq =
            PurchaseIntentReq().apply {
                this.productId = productId
                this.priceType = priceType
            }

    fun createGetProductInfoReq(priceType: Int, productList: List<String>): ProductInfoReq =
            ProductInfoReq().apply {
                this.priceType = priceType
                this.productIds = productList
            }

    fun createOwnedPurchaseReq(priceType: Int): OwnedPurchasesReq =
            OwnedPurchasesReq().apply {
                this.priceType = priceType
            }

    /**
     * Only the purchase token is set, with no price type, because the token alone names the
     * purchase to consume.
     */
    fun createConsumeOwnedPurchaseReq(purchaseToken: String): ConsumeOwnedPurchaseReq =
            ConsumeOwnedPurchaseReq().apply {
                this.purchaseToken = purchaseToken
            }
}
