/*
 * Gson target for a list of CoolEvent objects under "data".
 */
package com.mitano.connect.model.event.coolEvent

import com.google.gson.annotations.SerializedName

data class CoolEventsData(
    @SerializedName("data")
    var coolEventList: MutableList<CoolEvent>
)
