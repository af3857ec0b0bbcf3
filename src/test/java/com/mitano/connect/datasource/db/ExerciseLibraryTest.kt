package com.mitano.connect.datasource.db

import android.app.Application
import android.os.Parcel
import com.google.gson.Gson
import com.mitano.connect.enums.Difficulty
import com.mitano.connect.model.event.WrappedEvent
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.exercise.Exercise
import com.mitano.connect.model.image.Image
import com.mitano.connect.model.image.ImageData
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardsData
import com.mitano.connect.utils.SerializationUtils
import com.mitano.connect.utils.WorkoutUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Rules the workout screens rest on: the local exercise library (seeded from
 * assets/exercises_db.json, completed after a download, grouped by workout type) and the
 * parcelling of events with their leaderboards. A plain Application keeps App's SDK start-up out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExerciseLibraryTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun newDatabaseHoldsTheBundledExercises() {
        val rest = DatabaseExercisesHelper.getExerciseById(context, 276)
        assertEquals("Rest", rest.name)
        assertFalse(rest.isNoResultView)
        assertTrue(DatabaseExercisesHelper.getExerciseById(context, 99999).isNoResultView)
        val bundled = DatabaseHelper.readBundledExercises(context)
        assertEquals(bundled.size, DatabaseExercisesHelper.getAllExercises(context).size)
        // Every workout type's generic exercise is there, so a generic workout can always start.
        for (type in WorkoutUtils.WorkoutType.values()) {
            assertFalse(type.name, DatabaseExercisesHelper.getExerciseById(context, type.genericExerciseId).isNoResultView)
        }
    }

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

    @Test
    fun updateExerciseStoresNewDefaults() {
        val rest = DatabaseExercisesHelper.getExerciseById(context, 276)
        rest.defaultSetLengthS = "45"
        DatabaseExercisesHelper.updateExercise(rest, context)
        assertEquals("45", DatabaseExercisesHelper.getExerciseById(context, 276).defaultSetLengthS)
        // Workout copies are made through Gson and keep the list-row flags and the identity.
        rest.setIsRound(true)
        val copy = SerializationUtils.cloneObject(rest) as Exercise
        assertTrue(copy.isRound)
        assertEquals(rest, copy)
    }

    @Test
    fun eventWithLeaderboardSurvivesAParcel() {
        val json = """{"id":5,"name":"Reps","type":4,"color":2,"count":30,"is_starred":true,"when_type":3,
          "top":{"data":[{"id":"a","place":1,"metric":10.0,"user":{"data":{"id":1,"fullname":"A"}}}]},
          "neighbors":{"data":[
            {"id":"n1","place":11,"metric":5.0,"user":{"data":{"id":11,"fullname":"B"}}},
            {"id":"n2","place":12,"metric":4.0,"user":{"data":{"id":12,"fullname":"C"}}},
            {"id":"n3","place":13,"metric":3.0,"user":{"data":{"id":13,"fullname":"D"}}},
            {"id":"n4","place":14,"metric":2.0,"user":{"data":{"id":14,"fullname":"E"}}}]},
          "user":{"data":{"id":"n3","place":13,"metric":3.0,"user":{"data":{"id":13,"fullname":"D"}}}}}"""
        val leaderboard = Gson().fromJson(json, Leaderboard::class.java)
        assertEquals(13, leaderboard.currentUserPlace)
        assertTrue(leaderboard.showAllNeighborsLayer())
        assertEquals(listOf(12, 13, 14), leaderboard.visibleLeaderboardNeighbors.map { it.place })

        val event = CoolEvent(7, "Spring Run", "About", Difficulty.ADVANCED, 5.0, 100L, 200L,
            ImageData(Image("o", "m", "s")), LeaderboardsData(mutableListOf(leaderboard)), false, 10, true, false)
        event.isInterested = true
        val parcel = Parcel.obtain()
        parcel.writeParcelable(WrappedEvent(event = event), 0)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<WrappedEvent>(javaClass.classLoader)!!.event as CoolEvent
        parcel.recycle()
        assertEquals("Spring Run", back.title)
        assertEquals(5.0, back.distance, 0.0)
        assertTrue(back.isInterested)
        assertTrue(back.isBought)
        assertEquals(Difficulty.ADVANCED, back.difficulty)
        assertEquals("m", back.image.image.mediumUrl)
        val leaderboardBack = back.leaderboard.leaderboards[0]
        assertEquals(5, leaderboardBack.id)
        assertEquals(3, leaderboardBack.whenType)
        assertEquals(listOf(12, 13, 14), leaderboardBack.visibleLeaderboardNeighbors.map { it.place })
    }
}
