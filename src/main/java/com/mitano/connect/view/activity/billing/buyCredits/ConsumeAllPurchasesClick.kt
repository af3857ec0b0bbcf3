/*
 * Consumes all purchases in history through the activity's billing manager, cast to
 * HMSBillingManager.
 */
package com.mitano.connect.view.activity.billing.buyCredits

import com.mitano.connect.modules.billing.hms.HMSBillingManager

private suspend fun BuyCreditsActivity.consumeAllPurchases() {
    (billingManager as HMSBillingManager).consumeAllPurchasesInHistory()
}
