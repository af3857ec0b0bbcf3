/*
 * Base for billing screens that keeps the product list a subclass receives, shows billing errors
 * as a message with loading stopped, and leaves purchase results to subclasses.
 */
package com.mitano.connect.viewmodel.base

import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.model.BillingProduct

abstract class BaseBillingViewModel : BaseViewModel() {
    protected var productList: List<BillingProduct> = emptyList()

    open fun productListReceived(billingProductList: List<BillingProduct>) {
        productList = billingProductList
    }

    fun onBillingError(errorMessage: String) {
        loading(false)
        showMessage(errorMessage)
    }

    abstract fun purchaseFinished(resultData: PurchaseResultData)
}
