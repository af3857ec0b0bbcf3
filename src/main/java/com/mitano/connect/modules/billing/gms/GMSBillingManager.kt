package com.mitano.connect.modules.billing.gms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mitano.connect.enums.MobileService
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingListener
import com.mitano.connect.modules.billing.model.BillingProduct

/**
 * Google Play billing for one sku type. Subclasses supply the sku type, the product ids, whether
 * the store offers that kind of product here, and what to do with a bought purchase
 * (handleConsumedPurchase or handleNonConsumedPurchase).
 *
 * Every store call waits for the connection: a call made while it is not ready starts (or joins)
 * the connection and runs once the setup succeeds. Each failure ends in listener.onBillingError.
 * The library answers on its own threads; each answer is handed to the main thread here, where the
 * listener and the screens run.
 */
abstract class GMSBillingManager : BaseBillingManager(), PurchasesUpdatedListener {

    private val LOG_TAG = "GMS BillingManager"

    abstract val skuType: String

    abstract val skuList: List<String>

    abstract fun handlePurchase(purchase: Purchase)

    /**
     * Called once the connection is ready; false ends the product request in an error.
     */
    abstract fun isProductsAvailable(): Boolean

    protected lateinit var billingClient: BillingClient

    /**
     * The store's details of the last product list, by product id. A purchase is launched with
     * these, so a product read back from preferences still buys the current store offer.
     */
    private val skuDetailsById = mutableMapOf<String, SkuDetails>()

    private val mainThread = Handler(Looper.getMainLooper())

    private val requestLock = Any()
    private val pendingRequests = mutableListOf<() -> Unit>()
    private var isConnecting = false

    override fun init(activity: Activity, listener: BillingListener) {
        // The purchase screens are shown by the billing library itself, so the activity is only
        // the context of the connection here.
        init(activity as Context, listener)
    }

    override fun init(context: Context, listener: BillingListener) {
        this.listener = listener
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        executeWhenConnected { queryProductList() }
    }

    override fun purchase(activity: Activity, billingProduct: BillingProduct) {
        executeWhenConnected {
            val skuDetails = skuDetailsById[billingProduct.productId]
            if (skuDetails != null) {
                launchBillingFlow(activity, skuDetails)
            } else {
                // The product list has not arrived yet, or the product came from elsewhere: ask
                // the store for this one product first.
                querySkuDetails(listOf(billingProduct.productId)) { detailsList ->
                    val details = detailsList.firstOrNull { it.sku == billingProduct.productId }
                    if (details != null) {
                        skuDetailsById[details.sku] = details
                        launchBillingFlow(activity, details)
                    } else {
                        handleError("The product ${billingProduct.productId} is not available in the store")
                    }
                }
            }
        }
    }

    /**
     * Google Play reports purchases through onPurchasesUpdated, not through an activity result,
     * so there is nothing to read from the data here.
     */
    override fun handleActivityResult(data: Intent) {
        Log.d(LOG_TAG, "handleActivityResult: purchases arrive through onPurchasesUpdated, result ignored")
    }

    override fun endBillingConnection() {
        synchronized(requestLock) {
            pendingRequests.clear()
            isConnecting = false
        }
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases.orEmpty().forEach { processPurchase(it) }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                handleError("The purchase flow was canceled by the user")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ->
                handleError("You already own this product")
            else -> handleBillingResultError(billingResult)
        }
    }

    /**
     * For consumable products: the purchase is consumed first, so it can be bought again, and the
     * listener is told only once the store has accepted the consume.
     */
    protected fun handleConsumedPurchase(purchase: Purchase) {
        Log.d(LOG_TAG, "handleConsumedPurchase")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            mainThread.post {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.purchaseFinished(purchase.getPurchaseResultData())
                } else {
                    handleBillingResultError(billingResult)
                }
            }
        }
    }

    /**
     * For subscriptions: the purchase is acknowledged (the store refunds purchases that are not
     * acknowledged within three days), then the listener is told. One already acknowledged goes
     * straight to the listener.
     */
    protected fun handleNonConsumedPurchase(purchase: Purchase) {
        Log.d(LOG_TAG, "handleNonConsumedPurchase")
        if (purchase.isAcknowledged) {
            listener.purchaseFinished(purchase.getPurchaseResultData())
            return
        }
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
            mainThread.post {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    listener.purchaseFinished(purchase.getPurchaseResultData())
                } else {
                    handleBillingResultError(billingResult)
                }
            }
        }
    }

    private fun processPurchase(purchase: Purchase) {
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> handlePurchase(purchase)
            // Paid later (e.g. in cash): the store sends the purchase again once it is paid.
            Purchase.PurchaseState.PENDING ->
                handleError("The purchase is pending. It completes once the payment is confirmed")
            else -> Log.w(LOG_TAG, "Purchase in unspecified state skipped")
        }
    }

    private fun queryProductList() {
        if (!isProductsAvailable()) {
            handleError("These products are not available on this device")
            return
        }
        querySkuDetails(skuList) { detailsList ->
            detailsList.forEach { skuDetailsById[it.sku] = it }
            // In the order of skuList, whatever order the store answered in.
            val products = detailsList
                .sortedBy { skuList.indexOf(it.sku) }
                .mapTo(ArrayList()) { it.toBillingProduct() }
            listener.onProductListReceived(products)
        }
    }

    private fun querySkuDetails(skus: List<String>, onResult: (List<SkuDetails>) -> Unit) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skus)
            .setType(skuType)
            .build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            mainThread.post {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    onResult(skuDetailsList.orEmpty())
                } else {
                    handleBillingResultError(billingResult)
                }
            }
        }
    }

    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        val billingResult = billingClient.launchBillingFlow(activity, flowParams)
        // OK means the store screen is showing; the outcome comes to onPurchasesUpdated.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            handleBillingResultError(billingResult)
        }
    }

    private fun executeWhenConnected(request: () -> Unit) {
        if (billingClient.isReady) {
            request()
            return
        }
        synchronized(requestLock) {
            pendingRequests.add(request)
            if (isConnecting) return
            isConnecting = true
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val requests = synchronized(requestLock) {
                    isConnecting = false
                    pendingRequests.toList().also { pendingRequests.clear() }
                }
                mainThread.post {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        requests.forEach { it() }
                    } else {
                        handleBillingResultError(billingResult)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                synchronized(requestLock) { isConnecting = false }
                // The next request connects again.
                Log.w(LOG_TAG, "Billing service disconnected")
            }
        })
    }

    private fun handleBillingResultError(billingResult: BillingResult) {
        val message = billingResult.debugMessage.takeUnless { it.isNullOrBlank() }
            ?: when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "The store did not answer in time"
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "This feature is not supported by the store"
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "The store is not reachable. Please try again"
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing is not available on this device"
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "This product is not available"
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "You do not own this product"
                else -> "Billing error (code ${billingResult.responseCode})"
            }
        handleError(message)
    }

    private fun handleError(errorText: String) {
        Log.e(LOG_TAG, errorText)
        listener.onBillingError(errorText)
    }

    private fun SkuDetails.toBillingProduct() = BillingProduct(
        productId = sku,
        priceAmountMicros = priceAmountMicros,
        priceCurrencyCode = priceCurrencyCode,
        title = title,
        skuDetails = this
    )

    /**
     * A purchase made through this app holds one product id.
     */
    private fun Purchase.getPurchaseResultData() = PurchaseResultData(
        purchaseToken = purchaseToken,
        productId = skus.firstOrNull().orEmpty(),
        mobileService = MobileService.GMS,
        packageName = packageName
    )
}
