/*
 * Groups an activity request with its optional exercises, original image, repeat-workout
 * identifiers and extra image files into one upload value.
 */
package com.mitano.connect.model.workout

import com.mitano.connect.model.exercise.ExerciseSimplified
import com.mitano.connect.model.request.ActivityRequest
import java.io.File

data class WorkoutUploadWrapper(
        val activity: ActivityRequest,
        val exercises: ArrayList<ExerciseSimplified>?,
        val originalImage: File?,
        val repeatWorkoutId: Int? = null,
        val repeatWorkoutType: Int?,
        val images: List<File>? = ArrayList()
)
