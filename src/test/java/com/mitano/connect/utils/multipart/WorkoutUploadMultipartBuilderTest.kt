/*
 * Checks the multipart form that WorkoutUploadMultipartBuilder.getRequestParts builds from a
 * WorkoutUploadWrapper. Each test builds a wrapper with recorded, flattens its parts into a
 * name-to-text map with parts, and asserts on form field names and values, so the assertions read
 * the body as the server would receive it.
 */
package com.mitano.connect.utils.multipart

import com.mitano.connect.model.exercise.ExerciseSimplified
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import okhttp3.MultipartBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.io.File

/** The upload request (POST api/workouts/new) built from a recorded workout. */
class WorkoutUploadMultipartBuilderTest {

    /**
     * A four-byte temporary file, so an images[] part body of length 4 shows the file's bytes are
     * sent as they are; deleteOnExit removes the file when the JVM ends.
     */
    private val photo = File.createTempFile("workout", ".jpg").apply { writeBytes(ByteArray(4)); deleteOnExit() }

    /** The request's parts by name (file parts marked), with their text. */
    private fun parts(wrapper: WorkoutUploadWrapper): Map<String, String> =
        WorkoutUploadMultipartBuilder().getRequestParts(wrapper).filterNotNull().associate { part ->
            val disposition = part.headers()!!.get("Content-Disposition")!!
            // The field name comes from the Content-Disposition header, and a part whose header
            // has filename= gets " (file)" added, so file parts can be told apart from text fields
            // in the map.
            val name = Regex("name=\"([^\"]+)\"").find(disposition)!!.groupValues[1]
            (if ("filename=" in disposition) "$name (file)" else name) to Buffer().also { part.body().writeTo(it) }.readUtf8()
        }

    /**
     * The test varies only the repeat id and repeat type; the request, the single exercise and the
     * single photo stay the same in every case.
     */
    private fun recorded(repeatId: Int?, repeatType: Int?) = WorkoutUploadWrapper(
        ActivityRequest().apply { title = "Leg day"; workoutType = 12; totalREPS = 24; isPrivate = false },
        arrayListOf(ExerciseSimplified(203, 0.0, 10.5, 12, false, 5, 40, 2, false)),
        null, repeatId, repeatType, listOf(photo))

    @Test
    fun workoutExercisesAndPhotosBecomeFormParts() {
        val form = parts(recorded(null, null))
        assertEquals("Leg day", form["workout[title]"])
        // Numbers reach the form as floating-point text, so workoutType 12 becomes "12.0", while
        // booleans become "0" or "1", as private=false shows.
        assertEquals("12.0", form["workout[workout_type]"])
        assertEquals("0", form["workout[private]"])
        // Each exercise becomes workout_exercises[index][field] parts; index 0 here gives id
        // 203.0, REPS 12.0, KG 10.5, set 2.0 and is_round 0.
        assertEquals(listOf("203.0", "12.0", "10.5", "2.0", "0"), listOf("id", "REPS_count", "KG_count", "set_number", "is_round")
            .map { form["workout_exercises[0][$it]"] })
        assertEquals(4, form["images[] (file)"]!!.length)
        assertFalse("no photo was kept apart", "original_image (file)" in form)
        assertFalse("not a repeat", form.keys.any { it.startsWith("repeat[") })
    }

    @Test
    fun aRepeatNamesTheRepeatedWorkoutAndWhetherItChanged() {
        assertEquals(listOf("7", "1"), parts(recorded(7, 1)).let { listOf(it["repeat[id]"], it["repeat[type]"]) })
        // A repeat id and type of 0 count as no repeat, the same as null, so no repeat[ field is
        // sent.
        assertFalse(parts(recorded(0, 0)).keys.any { it.startsWith("repeat[") })
    }
}
