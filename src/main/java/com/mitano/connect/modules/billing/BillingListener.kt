package com.mitano.connect.modules.billing

import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.model.BillingProduct

/**
 * Receives what a billing manager learns from the store: the product list after init, any error
 * on the way, and the data of a purchase once the store has accepted it.
 */
interface BillingListener {

    fun onProductListReceived(billingProductList: List<BillingProduct>)

    fun onBillingError(errorMessage: String)

    fun purchaseFinished(purchaseResultData: PurchaseResultData)
}
