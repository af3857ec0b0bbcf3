/*
 * Gson request body with a purchase token, an optional account flag and a product id.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Default Gson omits a null accountFlag from the JSON; strings default to empty.
 */
data class ConfirmHmsPurchaseRequest(
    @SerializedName("purchase_token")
    var purchaseToken: String = "",

    @SerializedName("account_flag")
    var accountFlag: Boolean? = null,

    @SerializedName("product_id")
    var productId: String = "",
)
