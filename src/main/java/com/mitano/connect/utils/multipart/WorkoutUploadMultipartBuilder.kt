/*
 * Assembles the parts for a workout upload in a fixed order. The activity fields go in as
 * workout[key] and each exercise as workout_exercises[i][key], followed by the optional repeat[id]
 * and repeat[type] and then the images. Each model object is serialized with Gson and read back as
 * Map<String, Any>, so Gson's defaults apply: null fields are dropped and numbers come back as
 * Double. A field holding 3, for example, is passed on as 3.0.
 */
package com.mitano.connect.utils.multipart

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitano.connect.extensions.isNullOrZero
import com.mitano.connect.model.exercise.ExerciseSimplified
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import okhttp3.MultipartBody
import java.io.File
import java.lang.reflect.Type

class WorkoutUploadMultipartBuilder : MultipartBuilder() {

    fun getRequestParts(workout: WorkoutUploadWrapper): Array<MultipartBody.Part?> {
        val parts: MutableList<MultipartBody.Part?> = ArrayList()

        createWorkoutMultipart(workout.activity, parts)
        createExercisesMultipart(workout.exercises, parts)
        createRepeatMultipart(parts, workout.repeatWorkoutId, workout.repeatWorkoutType)
        createImagesMultipart(workout.images, workout.originalImage, parts)

        return parts.toTypedArray()
    }

    private fun createWorkoutMultipart(workout: ActivityRequest, parts: MutableList<MultipartBody.Part?>) {
        // Round-trip through JSON to turn the object's fields into a flat key/value map
        val strWorkout: String = Gson().toJson(workout)
        val type: Type = object : TypeToken<Map<String, Any>>() {}.type
        val map: Map<String, Any> = Gson().fromJson(strWorkout, type)
        addAllToParts("workout", parts, map)
    }

    private fun createExercisesMultipart(exercises: ArrayList<ExerciseSimplified>?,
                                         parts: MutableList<MultipartBody.Part?>) {
        exercises?.forEachIndexed { index, exercise ->
            val strExercise: String = Gson().toJson(exercise)
            val type: Type = object : TypeToken<Map<String, Any>>() {}.type
            val map: Map<String, Any> = Gson().fromJson(strExercise, type)
            // The list position is the index, so the fields of the second exercise are named
            // workout_exercises[1][...].
            addAllToParts("workout_exercises", index, parts, map)
        }
    }

    private fun createRepeatMultipart(parts: MutableList<MultipartBody.Part?>, repeatWorkoutId: Int?,
                                      repeatWorkoutType: Int?) {
        // Repeat fields are sent only when isNullOrZero is false for the id. A type is never sent
        // without an id, and a null type is skipped even when an id is present.
        if (!repeatWorkoutId.isNullOrZero()) {
            repeatWorkoutId?.let {
                addToParts("repeat", parts, "id", it)
            }
            repeatWorkoutType?.let {
                addToParts("repeat", parts, "type", it)
            }
        }
    }

    private fun createImagesMultipart(images: List<File>?, originalImage: File?,
                                      parts: MutableList<MultipartBody.Part?>) {
        // An entry for original_image is always added, and it is null when no usable original
        // image was given.
        parts.add(getImagePart("original_image", originalImage))
        images?.forEach {
            // Every extra image shares the images[] name and keeps its list order.
            parts.add(getImagePart("images[]", it))
        }
    }
}
