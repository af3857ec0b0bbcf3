/*
 * Pairs a selected workout type with a workout summary, and either field can be reassigned.
 */
package com.mitano.connect.model.layoutFilter

import com.mitano.connect.model.workout.WorkoutSummary
import com.mitano.connect.utils.WorkoutUtils

data class ForceFilterSetupData(
        var selectedWorkoutType: WorkoutUtils.WorkoutType,
        var workoutSummary: WorkoutSummary
)
