/*
 * Unwraps a response whose single leaderboard user sits under the "data" key.
 */
package com.mitano.connect.model.user

import com.google.gson.annotations.SerializedName

data class LeaderboardUserData(
        @SerializedName("data")
        val user: LeaderboardUser
)
