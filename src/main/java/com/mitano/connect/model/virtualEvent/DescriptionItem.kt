/*
 * Pairs a numbered label with an icon image, mapped from JSON by Gson. It has no parcel support.
 */
package com.mitano.connect.model.virtualEvent

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class DescriptionItem(
        @SerializedName("id") val id : Int,
        @SerializedName("label") val label : String,
        @SerializedName("icon") val icon : ImageData
)
