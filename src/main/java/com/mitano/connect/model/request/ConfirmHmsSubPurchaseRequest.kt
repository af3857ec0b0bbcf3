package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request body for confirming an HMS subscription purchase.
 *
 * @property purchaseToken   The HMS purchase token.
 * @property accountFlag     Account-type flag (nullable).
 * @property subscriptionId  The subscription identifier.
 */
data class ConfirmHmsSubPurchaseRequest(
    @SerializedName("purchase_token")
    var purchaseToken: String = "",

    @SerializedName("account_flag")
    var accountFlag: Boolean? = null,

    @SerializedName("subscription_id")
    var subscriptionId: String = ""
)
