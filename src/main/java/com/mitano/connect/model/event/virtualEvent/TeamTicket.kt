/*
 * Gson model for one team ticket with price, image and description items.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class TeamTicket(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("price")
    val price: Int,

    var priceWithLocalCurrencySymbol: String = "",

    @SerializedName("type")
    val type: TicketType = TicketType.SIMPLE,

    @SerializedName("image")
    val imageData: ImageData,

    @SerializedName("description_items")
    val descriptionItems: DescriptionItems
)
