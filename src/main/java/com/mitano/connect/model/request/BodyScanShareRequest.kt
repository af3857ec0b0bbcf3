package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name id is sent under the key jalvozo_scan_id.
 */
data class BodyScanShareRequest(
    @SerializedName("jalvozo_scan_id")
    var id: Int
)
