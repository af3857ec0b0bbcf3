package com.mitano.connect.modules.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mitano.connect.modules.billing.model.BillingProduct

/**
 * One store connection for one kind of product. A manager is created by
 * BillingManagerProvider, set up with init (which also asks the store for the product list), used
 * for purchases, and closed with endBillingConnection.
 */
abstract class BaseBillingManager {

    /**
     * Set by init; every result of the manager goes here.
     */
    protected lateinit var listener: BillingListener

    /**
     * The Activity variant lets the store show its own screens (sign-in, resolution) on top of
     * the caller.
     */
    abstract fun init(activity: Activity, listener: BillingListener)

    /**
     * For callers without a screen, such as a worker: errors can only be reported.
     */
    abstract fun init(context: Context, listener: BillingListener)

    abstract fun purchase(activity: Activity, billingProduct: BillingProduct)

    /**
     * Hands over the data an activity received for a store screen it started (request code 6666).
     */
    abstract fun handleActivityResult(data: Intent)

    abstract fun endBillingConnection()
}
