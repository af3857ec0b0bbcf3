/*
 * Wraps the list of quick workouts found under a JSON "data" key.
 */
package com.mitano.connect.model.quickWorkout

import com.google.gson.annotations.SerializedName

data class QuickWorkoutData(
    @SerializedName("data") var quickWorkout: List<QuickWorkout>
)
