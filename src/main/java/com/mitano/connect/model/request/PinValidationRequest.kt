package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request body for PIN validation endpoint.
 *
 * @property pin The PIN code to validate.
 */
data class PinValidationRequest(
    @SerializedName("pin")
    var pin: String = ""
)
