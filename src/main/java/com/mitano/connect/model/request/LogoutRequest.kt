package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Names the device whose session and push registration the logout ends.
 */
data class LogoutRequest(
    @SerializedName("device_id")
    val deviceId: String?
)
