/*
 * Forwards purchase confirmations to ApiRequest.Billing, with one function for each pairing of
 * prefix (Gms or Hms) and purchase kind (subscription, credits, JalvoZo). Each function returns
 * the interface call's result unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.ConfirmGmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsSubPurchaseRequest
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object BillingRepository {

    /**
     * Created once on first use of the object and shared by all six functions.
     */
    private val apiRequest: ApiRequest.Billing =
        ApiClient.baseInstance.create(ApiRequest.Billing::class.java)

    @JvmStatic
    fun confirmGmsSubscription(confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest) =
        apiRequest.confirmGmsSubscription(confirmGmsPurchaseRequest)

    @JvmStatic
    fun confirmGmsInAppCreditsPurchase(confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest) =
        apiRequest.confirmGmsInAppCreditsPurchase(confirmGmsPurchaseRequest)

    @JvmStatic
    fun confirmGmsInAppJalvoZoPurchase(confirmGmsPurchaseRequest: ConfirmGmsPurchaseRequest) =
        apiRequest.confirmGmsInAppJalvoZoPurchase(confirmGmsPurchaseRequest)

    /**
     * This is the only function that takes ConfirmHmsSubPurchaseRequest. The other two Hms
     * functions take ConfirmHmsPurchaseRequest, and all three Gms functions share
     * ConfirmGmsPurchaseRequest.
     */
    @JvmStatic
    fun confirmHmsSubscription(confirmHmsSubPurchaseRequest: ConfirmHmsSubPurchaseRequest) =
        apiRequest.confirmHmsSubscription(confirmHmsSubPurchaseRequest)

    @JvmStatic
    fun confirmHmsInAppCreditsPurchase(confirmHmsPurchaseRequest: ConfirmHmsPurchaseRequest) =
        apiRequest.confirmHmsInAppCreditsPurchase(confirmHmsPurchaseRequest)

    @JvmStatic
    fun confirmHmsInAppJalvoZoPurchase(confirmHmsPurchaseRequest: ConfirmHmsPurchaseRequest) =
        apiRequest.confirmHmsInAppJalvoZoPurchase(confirmHmsPurchaseRequest)
}
