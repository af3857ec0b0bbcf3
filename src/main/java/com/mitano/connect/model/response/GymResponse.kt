/*
 * Gson model holding the list of Gym entries read from a response's data key.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.gym.Gym

data class GymResponse(
    @SerializedName("data")
    val gymList: List<Gym> = emptyList(),
)
