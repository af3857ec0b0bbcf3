/*
 * Holds one membership record as read by Gson, with each property bound through @SerializedName to
 * a capitalized JSON key.
 */
package com.mitano.connect.model.truFusion

import com.google.gson.annotations.SerializedName

/**
 * All dates stay as raw strings; nothing here parses or checks their format, so callers must
 * convert them.
 */
data class Membership(
    @SerializedName("ActiveDate")
    val activeDate: String,
    @SerializedName("Count")
    val count: Int,
    @SerializedName("Current")
    val current: Boolean,
    @SerializedName("ExpirationDate")
    val expirationDate: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("ProductId")
    val productId: Int,
    @SerializedName("Name")
    val name: String,
    @SerializedName("PaymentDate")
    val paymentDate: String,
    @SerializedName("Remaining")
    val remaining: Int,
    @SerializedName("SiteId")
    val siteId: Int,
    @SerializedName("Action")
    val action: String,
    @SerializedName("RenewalDate")
    val renewalDate: String,
)
