/*
 * Wraps the HMS in-app purchase client for subclasses that supply a price type, the product IDs
 * and their own purchase handling. After init, an environment check runs, and when it succeeds the
 * product details are fetched and sent to the listener. purchase opens the store's purchase
 * screen, and the outcome comes back through handleActivityResult. It is checked against its
 * signature and, if valid, given to the subclass's handlePurchase. Subclasses report through
 * handleConsumedPurchase or handleNonConsumedPurchase, which reach the listener with
 * purchaseFinished. Every call uses the iapClient set in init, so init must run first.
 */
package com.mitano.connect.modules.billing.hms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.ProductInfo
import com.huawei.hms.iap.util.IapClientHelper
import com.huawei.hms.support.api.client.Status
import com.mitano.connect.enums.MobileService
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.extensions.isNull
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.modules.billing.BaseBillingManager
import com.mitano.connect.modules.billing.BillingListener
import com.mitano.connect.modules.billing.BillingSignatureVerifier
import com.mitano.connect.modules.billing.model.BillingProduct
import java.io.IOException

abstract class HMSBillingManager : BaseBillingManager() {

    companion object {
        /**
         * Request code given to startResolutionForResult, so the host can pick this resolution's
         * result out of its activity results.
         */
        const val SELF_DEFINED_CODE = 6666;
    }

    private val LOG_TAG = "HMS BillingManager"

    private val requestProvider = BillingRequestProvider()

    /**
     * Assigned only in init; any call before that throws, because this lateinit property is still
     * uninitialized.
     */
    private lateinit var iapClient: IapClient

    /**
     * Sent with every product-info, purchase-intent and owned-purchase request, so one instance
     * works with a single price type.
     */
    abstract fun getPriceType(): Int

    /**
     * IDs sent in the product-info request that getProductList makes once the environment check
     * passes.
     */
    abstract val productList: List<String>

    /**
     * Runs only after a success return code and a passing signature check; the protected helpers
     * below pass the result on to the listener.
     */
    abstract fun handlePurchase(inAppPurchaseData: InAppPurchaseData)

    /**
     * The listener is set before the client because the asynchronous callbacks report through it;
     * the activity lets a not-logged-in failure open a sign-in screen.
     */
    override fun init(activity: Activity, listener: BillingListener) {
        this.listener = listener
        iapClient = Iap.getIapClient(activity)
        initIapClient(activity)
    }

    /**
     * Without an Activity, any failure of the environment check goes straight to onBillingError.
     */
    override fun init(context: Context, listener: BillingListener) {
        this.listener = listener
        iapClient = Iap.getIapClient(context)
        initIapClient()
    }

    /**
     * The task result carries only a Status, so the purchase screen opens through
     * handleResolution, and the outcome comes back in the host's activity result.
     */
    override fun purchase(activity: Activity, billingProduct: BillingProduct) {
        val task = iapClient.createPurchaseIntent(
            requestProvider.createPurchaseIntentReq(billingProduct.productId, getPriceType())
        )
        task.addTaskListener({ purchaseIntentResult ->
            val status = purchaseIntentResult.status
            handleResolution(status, activity)
        }, { exception -> handleTaskFailure(exception) })
    }

    /**
     * Only logs the return code parsed here; handlePurchaseResult parses the same intent again to
     * decide the outcome.
     */
    override fun handleActivityResult(data: Intent) {
        if (data.isNotNull()) {
            val returnCode = IapClientHelper.parseRespCodeFromIntent(data)
            Log.d(LOG_TAG, "handleHMSActivityResult. Code -> $returnCode")
            handlePurchaseResult(data)
        }
    }

    override fun endBillingConnection() {

    }

    /**
     * Sends one consume request for each owned entry of the current price type, turning each JSON
     * string into InAppPurchaseData; a failed request is reported on its own and does not stop the
     * others.
     */
    fun consumeAllPurchasesInHistory() {
        obtainOwnedPurchase { ownedPurchaseResult ->
            ownedPurchaseResult.inAppPurchaseDataList.forEach {
                consumeOwnedPurchase(InAppPurchaseData(it))
            }
        }
    }

    /**
     * The purchase is reported only if the owned-purchases query succeeds; the query's result is
     * not read.
     */
    protected fun handleNonConsumedPurchase(inAppPurchaseData: InAppPurchaseData) {
        Log.d(LOG_TAG, "handleNonConsumedPurchase")
        obtainOwnedPurchase {
            listener.purchaseFinished(inAppPurchaseData.getPurchaseResultData())
        }
    }

    /**
     * The order is query, then consume, then notify, so purchaseFinished fires only after a
     * successful consume; a failed consume ends in onBillingError.
     */
    protected fun handleConsumedPurchase(inAppPurchaseData: InAppPurchaseData) {
        Log.d(LOG_TAG, "handleConsumedPurchase")
        obtainOwnedPurchase {
            consumeOwnedPurchase(inAppPurchaseData) {
                listener.purchaseFinished(inAppPurchaseData.getPurchaseResultData())
            }
        }
    }

    /**
     * Only IapApiException carries a status code, so other exceptions go to the listener as plain
     * errors.
     */
    private fun initIapClient(activity: Activity) {
        val task = iapClient.isEnvReady
        task.addTaskListener({
            getProductList()
        }, { exception: Exception ->
            if (exception is IapApiException) {
                handleIapException(exception, activity)
            } else {
                listener.onBillingError(exception.message ?: "")
                Log.e(LOG_TAG, "Unexpected error")
            }
        })
    }

    private fun initIapClient() {
        val task = iapClient.isEnvReady
        task.addTaskListener({
            getProductList()
        }, { exception: Exception ->
            listener.onBillingError(exception.message ?: "")
            Log.e(LOG_TAG, "Unexpected error")
        })
    }

    /**
     * Failures go to handleTaskFailure, so successAction runs only when the query succeeds.
     */
    private fun obtainOwnedPurchase(successAction: ((OwnedPurchasesResult) -> Unit)) {
        Log.d(LOG_TAG, "obtainOwnedPurchase")
        val task = iapClient.obtainOwnedPurchases(requestProvider.createOwnedPurchaseReq(getPriceType()))
        task.addTaskListener({ ownedPurchaseResult: OwnedPurchasesResult? ->
            successAction(ownedPurchaseResult!!)
        }, { exception -> handleTaskFailure(exception) })
    }

    /**
     * The default no-op successAction lets a caller consume without a follow-up step, as
     * consumeAllPurchasesInHistory does.
     */
    fun consumeOwnedPurchase(
        inAppPurchaseData: InAppPurchaseData,
        successAction: ((ConsumeOwnedPurchaseResult) -> Unit) = {}
    ) {
        Log.d(LOG_TAG, "consumeOwnedPurchase")
        val task = iapClient.consumeOwnedPurchase(
            requestProvider.createConsumeOwnedPurchaseReq(
                inAppPurchaseData.purchaseToken
            )
        )
        task.addTaskListener({ consumePurchaseResult ->
            Log.d(LOG_TAG, "ConsumeOwnedPurchaseResult Success")
            successAction(consumePurchaseResult)
        }, { exception ->
            handleTaskFailure(exception)
        })
    }

    /**
     * The store answers asynchronously, and the listener gets the products already mapped to
     * BillingProduct.
     */
    private fun getProductList() {
        val task = iapClient.obtainProductInfo(
            requestProvider.createGetProductInfoReq(
                getPriceType(),
                productList
            )
        )
        task.addTaskListener({ productInfoResult ->
            listener.onProductListReceived(buildProductList(productInfoResult.productInfoList))
        }, { exception -> handleTaskFailure(exception) })
    }

    /**
     * A null list from the store gives an empty list, so onProductListReceived is still called.
     */
    private fun buildProductList(productList: List<ProductInfo>?): List<BillingProduct> {
        val builtProductList = mutableListOf<BillingProduct>()
        productList?.forEach {
            builtProductList.add(getFilledProduct(it))
        }
        return builtProductList
    }

    /**
     * The price is in micros, so a price of 1.99 arrives as 1990000; the full ProductInfo is
     * passed along as well.
     */
    private fun getFilledProduct(productInfo: ProductInfo): BillingProduct {
        return BillingProduct(
            productInfo.productId,
            productInfo.microsPrice,
            productInfo.currency,
            productInfo.productName,
            productInfo = productInfo
        )
    }

    /**
     * A not-logged-in status opens the sign-in resolution, and an unsupported region becomes a
     * user-facing error.
     */
    private fun handleIapException(ex: IapApiException, activity: Activity) {
        val status: Status = ex.status
        when (status.statusCode) {
            OrderStatusCode.ORDER_HWID_NOT_LOGIN -> {
                handleResolution(status, activity)
            }
            OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED ->
                handleError("The current region does not support HUAWEI IAP")
        }
    }

    /**
     * The launched screen's result returns with SELF_DEFINED_CODE; if it cannot be sent, the
     * exception message goes to the listener.
     */
    private fun handleResolution(status: Status, activity: Activity) {
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, SELF_DEFINED_CODE)
            } catch (exp: IntentSender.SendIntentException) {
                Log.e(LOG_TAG, "HasResolution catch block")
                listener.onBillingError(exp.message ?: "")
            }
        }
    }

    /**
     * Every failure reaches the listener, with an empty string when the exception has no message;
     * the exception type changes only the log line.
     */
    private fun handleTaskFailure(ex: Exception) {
        listener.onBillingError(ex.message ?: "")
        if (ex is IapApiException) {
            Log.e(LOG_TAG, "Exception:" + ex.message)
        } else {
            Log.e(LOG_TAG, "Unexpected internal error")
        }
    }

    /**
     * The client turns the intent into a return code, the signed purchase JSON and its signature.
     */
    private fun handlePurchaseResult(data: Intent) {
        val purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data)

        if (purchaseResultInfo.isNull()) {
            Log.e(LOG_TAG, "PurchaseResultInfo is null")
            return
        }

        // Cancel, failure and already-owned codes each become a fixed user-facing error text.
        when (purchaseResultInfo.returnCode) {
            OrderStatusCode.ORDER_STATE_CANCEL ->
                handleError("The purchase flow was canceled by the user")

            OrderStatusCode.ORDER_STATE_FAILED ->
                handleError("Fatal Billing Error.  Please contact support")

            OrderStatusCode.ORDER_PRODUCT_OWNED ->
                handleError("You already own this product")

            OrderStatusCode.ORDER_STATE_SUCCESS -> {
                Log.d(LOG_TAG, "ORDER_STATE_SUCCESS")
                val inAppPurchaseData = purchaseResultInfo.inAppPurchaseData
                val inAppPurchaseDataSignature = purchaseResultInfo.inAppDataSignature

                // Only data whose signature passes reaches handlePurchase, wrapped from its JSON
                // string into InAppPurchaseData.
                if (verifyValidSignature(inAppPurchaseData, inAppPurchaseDataSignature)) {
                    Log.d(LOG_TAG, "Purchase verification is successful")
                    handlePurchase(inAppPurchaseData = InAppPurchaseData(inAppPurchaseData))
                    return
                }
                Log.e(LOG_TAG, "Purchase verification failed")
                listener.onBillingError("Purchase verification failed. Please contact support")
            }
        }
    }

    /**
     * Returns the verifier's answer; an IOException counts as a failed check, after the
     * exception's own message has already gone to the listener.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            // RSA public key of the IAP service used to check purchase signatures
            BillingSignatureVerifier.verifySHA256withRSA(
                "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAiwgDgpMADxqMAALjbD/1ANdsLjiosrqbGfbTf3UX3y6OvYOX4WzWiIbRtMpeQCHRUlDg3bPy5OfxZYV3KjpZHHysvUxU+pGf4hhpuvzeIzEqWGn/SqcdyHnhhhENtkizlWXdtfdEk0ZlvJpqlfuAbO9ULqo9l/1Prl2H/IcvVzqsLinBX0f03OwVLmVuBpRtf18C7odvfruSnMZVfBRsxUF2hi7mCEphIezZ46V+EPA+RqD9+Ic2wHbY7tGMgEDUZEIGJU3lHwi58Z8xqIN4K+rJbop3mZb+zwv8smNQmT+aVOhCDN2JGOvd9PRcbqfz8kUkmIvKbL3pq5mnRpSs8y/4sEuGN0U9Aaq943+g+rkEVXJEPTp5m8HoPSWIDdNNQPpSnU6wIrzKoOoBO3UsoJEuICRkiwt7IbtJB8Yz3NzxoVGbj5OHEUfCV/N0cs2PeE70b6rroaGzopAutrehy/7Fs7LPXfefbHx5FEFic0VWLYPgg3wKEmGdKkp6QdbDAgMBAAE=",
                signedData,
                signature
            )
        } catch (e: IOException) {
            Log.e(LOG_TAG, "Got an exception trying to validate a purchase: $e")
            listener.onBillingError(e.message ?:"")
            false
        }
    }

    /**
     * Logs and forwards the same text, so the log matches what the listener receives.
     */
    private fun handleError(errorText: String) {
        Log.e(LOG_TAG, errorText)
        listener.onBillingError(errorText)
    }

    /**
     * An accountFlag of 1 becomes true and any other value false; mobileService is always HMS
     * here.
     */
    fun InAppPurchaseData.getPurchaseResultData() = PurchaseResultData(
        purchaseToken = purchaseToken,
        productId = productId,
        mobileService = MobileService.HMS,
        subscriptionId = subscriptionId,
        accountFlag = accountFlag == 1
    )
}
