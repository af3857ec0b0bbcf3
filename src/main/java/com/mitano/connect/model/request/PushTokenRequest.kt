package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Registers this device's push token (FCM or Huawei) for the signed-in user. Either value may be
 * missing when the preferences or the worker input lack it; Gson then leaves it out.
 */
data class PushTokenRequest(
    @SerializedName("device_id")
    val deviceId: String?,
    @SerializedName("token")
    val token: String?
)
