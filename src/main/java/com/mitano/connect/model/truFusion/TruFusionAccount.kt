/*
 * Reads the gym_id JSON key via Gson; gymId may be null.
 */
package com.mitano.connect.model.truFusion

import com.google.gson.annotations.SerializedName

data class TruFusionAccount(
    @SerializedName("gym_id")
    val gymId: String?
)
