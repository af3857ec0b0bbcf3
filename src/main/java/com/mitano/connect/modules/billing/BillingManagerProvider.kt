package com.mitano.connect.modules.billing

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.modules.billing.gms.inApp.InAppManager as GMSInAppManager
import com.mitano.connect.modules.billing.gms.subscription.SubscriptionManager as GMSSubscriptionManager
import com.mitano.connect.modules.billing.hms.inApp.InAppManager as HMSInAppManager
import com.mitano.connect.modules.billing.hms.subscription.SubscriptionManager as HMSSubscriptionManager

object BillingManagerProvider {

    /**
     * Picks the store of the mobile service stored at start-up (MobileServiceStatusChecker) and
     * the manager for the kind of product. Each call builds a new, not yet initialised manager.
     * Throws if no mobile service has been stored.
     */
    fun getBillingManager(billingType: BillingType): BaseBillingManager {
        val mobileService = CorePreferencesImpl.getPreferences().getAvailableMobileService()
            ?: error("No mobile service is stored, so no store can be chosen for billing")
        return when (mobileService) {
            MobileService.GMS -> when (billingType) {
                BillingType.IAP -> GMSInAppManager()
                BillingType.SUBSCRIPTION -> GMSSubscriptionManager()
            }
            MobileService.HMS -> when (billingType) {
                BillingType.IAP -> HMSInAppManager()
                BillingType.SUBSCRIPTION -> HMSSubscriptionManager()
            }
        }
    }
}
