/*
 * Routes billing events between a billing manager and a view model, both supplied by subclasses.
 * As the BillingListener, it passes product lists, errors and finished purchases straight to the
 * view model. It hands results for the billing request code to the manager and ends the billing
 * connection when the activity is destroyed.
 */
package com.mitano.connect.view.activity.billing

import android.content.Intent
import com.mitano.connect.extensions.isNull
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingListener
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.viewmodel.base.BaseBillingViewModel

abstract class BaseBillingActivity : BaseActivity(), BillingListener {

    /**
     * Read in every listener callback, so subclasses must have it ready before billing events
     * arrive.
     */
    abstract val viewModel: BaseBillingViewModel
    abstract val billingManager: BaseBillingManager

    override fun onProductListReceived(billingProductList: List<BillingProduct>) {
        viewModel.productListReceived(billingProductList)
    }

    override fun onBillingError(errorMessage: String) {
        viewModel.onBillingError(errorMessage)
    }

    override fun purchaseFinished(purchaseResultData: PurchaseResultData) {
        viewModel.purchaseFinished(purchaseResultData)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code used when the billing flow was started
        if (requestCode == 6666) {
            // Returns early when isNull reports no result intent, so the !! below is reached only
            // with data present.
            if (data.isNull()) return

            billingManager.handleActivityResult(data!!)
        }
    }

    override fun onDestroy() {
        // The billing connection is closed before the base class finishes tearing down the
        // activity.
        billingManager.endBillingConnection()
        super.onDestroy()
    }
}
