/*
 * Gson request body selecting a home gym; its id is a string.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

data class ChooseHomeGymRequest(
    @SerializedName("gym_id")
    var gymId: String
)
