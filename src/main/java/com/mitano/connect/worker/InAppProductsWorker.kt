/*
 * Fetches the in-app product list in the background and caches it in preferences. The billing
 * manager is set up with this worker as its listener at construction, so results arrive through
 * the listener callbacks rather than through doWork, which reports success at once. When the list
 * arrives, it is stored, the billing connection is closed and the work cancels itself by its own
 * id. Stopping the work also closes the connection.
 */
package com.mitano.connect.worker

import android.content.Context
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingListener
import com.mitano.connect.modules.billing.BillingManagerProvider
import com.mitano.connect.modules.billing.BillingType
import com.mitano.connect.modules.billing.model.BillingProduct

class InAppProductsWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters), BillingListener {

    private val billingManager: BaseBillingManager = BillingManagerProvider.getBillingManager(BillingType.IAP)

    init {
        billingManager.init(context, this)
    }

    override fun doWork() = Result.Success.success()

    override fun onStopped() {
        billingManager.endBillingConnection()
        super.onStopped()
    }

    override fun purchaseFinished(purchaseResultData: PurchaseResultData) = Unit

    override fun onProductListReceived(billingProductList: List<BillingProduct>) {
        CorePreferencesImpl.getPreferences().inAppProducts = billingProductList as ArrayList
        billingManager.endBillingConnection()
        WorkManager.getInstance(context).cancelWorkById(id)
    }

    override fun onBillingError(errorMessage: String) = Unit
}
