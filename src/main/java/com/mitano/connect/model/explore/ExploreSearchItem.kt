/*
 * Holds one search result; its type string selects which nullable payload, programme or workout,
 * applies.
 */
package com.mitano.connect.model.explore

import com.google.gson.annotations.SerializedName
import com.mitano.connect.enums.ExploreSearchType
import com.mitano.connect.model.program.ProgramData
import com.mitano.connect.model.response.WorkoutDetailsResponse

data class ExploreSearchItem(

    @SerializedName("type")
    val type: String,

    @SerializedName("programme")
    var programData: ProgramData?,

    @SerializedName("workout")
    var workout: WorkoutDetailsResponse?
) {
    /**
     * Compares the raw type with each enum server key; an unknown string makes both checks false.
     */
    fun isProgram(): Boolean = type == ExploreSearchType.PROGRAMME.serverKey
    fun isWorkout(): Boolean = type == ExploreSearchType.WORKOUT.serverKey

}
