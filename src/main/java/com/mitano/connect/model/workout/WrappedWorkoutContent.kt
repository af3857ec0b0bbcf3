/*
 * Pairs an activity with a view type and image URL, and exposes an event title and distance taken
 * from whichever event data the activity carries.
 */
package com.mitano.connect.model.workout

import com.mitano.connect.enums.WorkoutContentViewType
import com.mitano.connect.model.activity.Activity

data class WrappedWorkoutContent(
        val workout: Activity,
        val type: WorkoutContentViewType,
        val imageUrl: String
) {
        val eventTitle: String get() {
                // The cool-event check comes first, so it wins if both checks hold; an activity
                // with neither gives an empty title.
                return when {
                        this.workout.isCoolEvent() -> this.workout.coolEventData.coolEvent.title
                        this.workout.isVirtualEvent() -> this.workout.virtualEventData.virtualEvent.title
                        else -> ""
                }
        }

        val eventDistance: Double get() {
                // Uses the same precedence as eventTitle, and gives 0.0 when there is no event.
                return when {
                        this.workout.isCoolEvent() -> this.workout.coolEventData.coolEvent.distance
                        this.workout.isVirtualEvent() -> this.workout.virtualEventData.virtualEvent.distance
                        else -> 0.0
                }
        }
}
