/*
 * Gson wrapper that reads the JSON "data" array as team tickets.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName

data class TeamTicketsData(
    @field:SerializedName("data")
    val tickets: List<TeamTicket> = ArrayList()
)
