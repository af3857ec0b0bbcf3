/*
 * Holds the list of description items found under the JSON key "data".
 */
package com.mitano.connect.model.virtualEvent

import com.google.gson.annotations.SerializedName

data class DescriptionItems(
        @SerializedName("data") var descriptionItemsList : List<DescriptionItem>
)
