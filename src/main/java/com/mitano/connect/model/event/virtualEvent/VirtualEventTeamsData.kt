/*
 * Gson wrapper that reads the JSON "data" array as a list of teams.
 */
package com.mitano.connect.model.event.virtualEvent

import com.google.gson.annotations.SerializedName

data class VirtualEventTeamsData(
    @field:SerializedName("data")
    val teams: List<VirtualEventTeam> = ArrayList()
)
