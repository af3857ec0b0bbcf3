/*
 * Maps the JSON strings "simple" and "address" to ticket kinds through Gson.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName

enum class TicketType {

    @SerializedName("simple")
    SIMPLE,

    @SerializedName("address")
    GOODIE_BAG
}
