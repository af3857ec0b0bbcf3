package com.mitano.connect.datasource.db

import android.content.Context
import com.mitano.connect.model.exercise.Exercise
import com.mitano.connect.utils.WorkoutUtils
import java.util.EnumMap

/**
 * Queries of the local exercise library for the workout screens. Every call reads the database
 * afresh and hands back new objects, which callers may change freely (the workout screens edit
 * exercises and trim the per-type lists); only [updateExercise] writes a change back.
 *
 * Calls touch the database, so they belong on a background thread.
 */
object DatabaseExercisesHelper {

    /**
     * Id of the rest exercise, which separates sets and rounds rather than being an exercise of
     * its own.
     */
    private const val REST_EXERCISE_ID = 276f

    /**
     * The stored exercise with this id, or a no-result placeholder ([Exercise.isNoResultView])
     * when the library does not have it.
     */
    fun getExerciseById(context: Context, id: Int): Exercise =
        dao(context).queryForId(id.toFloat()) ?: Exercise(true)

    /**
     * The whole library, by name.
     */
    fun getAllExercises(context: Context): MutableList<Exercise> = dao(context).queryForAll()

    /**
     * The exercises of each workout type, for the exercise picker. A type's list starts with the
     * type's generic exercise (WorkoutType.genericExerciseId), when the library has it, followed by
     * the exercises whose disciplines name the type's title, by name. The rest exercise is in no
     * list, and types without any exercise have no entry.
     *
     * The leading generic exercise is what WorkoutType.getExercisesForThisWorkoutType drops from
     * the lists of related types, so a merged list keeps a single generic exercise.
     */
    fun getWorkoutTypeListMap(context: Context): EnumMap<WorkoutUtils.WorkoutType, MutableList<Exercise>> {
        val library = dao(context).queryForAll()
        val map = EnumMap<WorkoutUtils.WorkoutType, MutableList<Exercise>>(WorkoutUtils.WorkoutType::class.java)
        for (type in WorkoutUtils.WorkoutType.values()) {
            val genericId = type.genericExerciseId.toFloat()
            val list = mutableListOf<Exercise>()
            library.firstOrNull { it.id == genericId }?.let { list.add(it) }
            library.filterTo(list) {
                it.id != genericId && it.id != REST_EXERCISE_ID && it.hasDiscipline(type.typeTitle)
            }
            if (list.isNotEmpty()) {
                map[type] = list
            }
        }
        return map
    }

    /**
     * Completes the library after a download: the bundled exercises (the rest exercise, the
     * generic exercises and a few common ones) that the download did not bring are added, so the
     * workout screens always find them. Downloaded exercises are left as they are.
     */
    fun initExercisesInfo(context: Context) {
        val dao = dao(context)
        DatabaseHelper.readBundledExercises(context).forEach { dao.createIfNotExists(it) }
    }

    /**
     * Writes the exercise's values (reps, set length, weight, distance…) over the stored exercise
     * with the same id, so they become its defaults in later workouts. An exercise that is not in
     * the library is not added.
     */
    fun updateExercise(exercise: Exercise, context: Context) {
        dao(context).update(exercise)
    }

    private fun dao(context: Context): ExerciseDao = DatabaseHelper.getInstance(context).exerciseDao
}
