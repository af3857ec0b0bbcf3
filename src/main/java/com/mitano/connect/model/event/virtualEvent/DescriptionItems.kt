/*
 * Gson wrapper for a "data" list of model.virtualEvent DescriptionItem, not this package's class.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName

data class DescriptionItems(
    @SerializedName("data")
    var descriptionItemsList: MutableList<com.mitano.connect.model.virtualEvent.DescriptionItem>
)
