/*
 * Gson model for one labelled description entry with an id and an icon image.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class DescriptionItem(
    @SerializedName("id")
    val id: Int,

    @SerializedName("label")
    val label: String,

    @SerializedName("icon")
    val icon: ImageData
)
