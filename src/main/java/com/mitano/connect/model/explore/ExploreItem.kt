/*
 * Models one explore entry that Gson fills from JSON keys, with a type, a progress count and
 * optional nested payloads for programmes, quick workouts, cool events and virtual events. The two
 * checks let callers confirm the nested workout data is present before reading it.
 */
package com.mitano.connect.model.explore

import com.google.gson.annotations.SerializedName
import com.mitano.connect.enums.ExploreItemType
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.model.event.coolEvent.CoolEventsData
import com.mitano.connect.model.event.virtualEvent.VirtualEventsData
import com.mitano.connect.model.program.ProgrammesData
import com.mitano.connect.model.quickWorkout.QuickWorkoutData

data class ExploreItem(

    @SerializedName("id")
    var id: Int,

    @SerializedName("title")
    var title: String,

    @SerializedName("description")
    var description: String,

    @SerializedName("type")
    var type: ExploreItemType,

    @SerializedName("programmes")
    var programmesData: ProgrammesData?,

    @SerializedName("quick_workouts")
    val quickWorkoutData: QuickWorkoutData?,

    @SerializedName("cool_events")
    var coolEventsData: CoolEventsData?,

    @SerializedName("virtual_events")
    var virtualEventsData: VirtualEventsData?,

    @SerializedName("progress")
    var completedProgress: Int
) {
    /**
     * True only if programme data exists, its list is non-empty and the first programme has a
     * non-null workout list; later programmes are never inspected.
     */
    fun isWorkoutsInProgrammesExist(): Boolean {
        return programmesData.isNotNull() && programmesData!!.programmes.isNotEmpty()&&programmesData!!.programmes[0].workouts != null && programmesData!!.programmes[0].workouts!!.workoutList != null
    }

    fun isQuickWorkoutDataExist(): Boolean {
        return quickWorkoutData.isNotNull() && quickWorkoutData!!.quickWorkout != null && quickWorkoutData.quickWorkout!!.isNotEmpty()
    }
}
