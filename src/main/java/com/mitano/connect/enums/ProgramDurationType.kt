/*
 * Gson maps the JSON strings "workouts" and "weeks" to how a programme's length is counted.
 */
package com.mitano.connect.enums

import com.google.gson.annotations.SerializedName

enum class ProgramDurationType(val title: String) {
    @SerializedName("workouts") WORKOUTS("Workouts"), @SerializedName("weeks") WEEKS("Weeks")
}
