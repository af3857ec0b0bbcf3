/*
 * Gson request body carrying a purchase token, package name and product id.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Unset fields serialize as empty strings.
 */
data class ConfirmGmsPurchaseRequest(
    @SerializedName("purchase_token")
    var purchaseToken: String = "",

    @SerializedName("package_name")
    var packageName: String = "",

    @SerializedName("product_id")
    var productId: String = "",
)
