package com.mitano.connect.datasource.db

import android.app.Application
import com.google.gson.Gson
import com.mitano.connect.model.exercise.Exercise
import com.mitano.connect.utils.WorkoutUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Rules the workout screens rest on: the local exercise library (seeded from
 * assets/exercises_db.json, completed after a download, grouped by workout type). A plain
 * Application keeps App's SDK start-up out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExerciseLibraryTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun workoutTypeListsStartWithTheGenericExercise() {
        val map = DatabaseExercisesHelper.getWorkoutTypeListMap(context)
        val hiit = map[WorkoutUtils.WorkoutType.hiit]!!
        assertEquals(WorkoutUtils.WorkoutType.hiit.genericExerciseId.toFloat(), hiit[0].id)
        assertTrue(hiit.any { it.name == "Burpee" })
        assertTrue(map.values.none { list -> list.any { it.id == 276f } })
        // Merging aerobics with water aerobics keeps only the first generic exercise.
        val aerobics = WorkoutUtils.WorkoutType.getExercisesForThisWorkoutType(map, WorkoutUtils.WorkoutType.aerobics)
        assertEquals(listOf("Generic Aerobic Exercise", "Jumping Jacks"), aerobics.map { it.name })
        // The map's own lists stay whole, so merging again gives the same list.
        assertEquals(aerobics, WorkoutUtils.WorkoutType.getExercisesForThisWorkoutType(map, WorkoutUtils.WorkoutType.aerobics))
    }

    @Test
    fun downloadReplacesTheLibraryAndKeepsTheBundledBasics() {
        val helper = DatabaseHelper.getInstance(context)
        helper.clearExerciseTable()
        assertTrue(DatabaseExercisesHelper.getAllExercises(context).isEmpty())
        val downloaded = Gson().fromJson(
            "{\"id\":276.0,\"name\":\"Rest (server)\",\"default_set_length_s\":\"20\"}", Exercise::class.java)
        helper.exerciseDao.createOrUpdate(downloaded)
        DatabaseExercisesHelper.initExercisesInfo(context)
        assertEquals("Rest (server)", DatabaseExercisesHelper.getExerciseById(context, 276).name)
        assertEquals(DatabaseHelper.readBundledExercises(context).size, DatabaseExercisesHelper.getAllExercises(context).size)
    }
}
