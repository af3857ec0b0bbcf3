/*
 * Pairs an optional BodyScanResult under "body" with an integer statusCode from JSON.
 */
package com.mitano.connect.modules.jalvoZo.model

import com.google.gson.annotations.SerializedName

data class BodyScanResultResponse(
    @SerializedName("body")
    val body: BodyScanResult?,
    @SerializedName("statusCode")
    val statusCode: Int
)
