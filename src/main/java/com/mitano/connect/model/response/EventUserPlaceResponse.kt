/*
 * Gson model that unwraps the EventUserPlace carried under a response's data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.event.EventUserPlace

data class EventUserPlaceResponse(
    @SerializedName("data")
    val data: EventUserPlace
)
