/*
 * Gson request body carrying a recipient's postal address and a sharing flag; SerializedName sets
 * each JSON key.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so unset fields go out as empty strings and false.
 */
data class AddAddressToEventRequest(
    @SerializedName("recipient_name")
    var recipientName: String = "",

    @SerializedName("country")
    var country: String = "",

    @SerializedName("city")
    var city: String = "",

    @SerializedName("state")
    var state: String = "",

    @SerializedName("street")
    var street: String = "",

    @SerializedName("building")
    var building: String = "",

    @SerializedName("postcode")
    var postcode: String = "",

    @SerializedName("sharing")
    var sharing: Boolean = false,
)
