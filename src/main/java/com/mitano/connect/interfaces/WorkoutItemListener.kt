/*
 * Callback contract through which a workout item passes user actions to its host, including
 * profile, reward, details, likes, deletion, sharing and comments.
 */
package com.mitano.connect.interfaces

import android.graphics.Bitmap
import com.mitano.connect.model.activity.Activity

interface WorkoutItemListener {

    fun openProfile(activity: Activity?)
    fun openReward(activity: Activity, bitmap: Bitmap)
    /**
     * Both arguments may be null here, unlike in openReward.
     */
    fun openWorkoutDetails(activity: Activity?, workoutShareBitmap: Bitmap?)
    fun onRepeatWorkoutClicked(activity: Activity)
    fun onDeleteWorkout(workoutId: Int)
    fun onClickLike(workoutId: Int)
    fun onClickDislike(workoutId: Int)
    fun openWorkoutDetailsOnComments(activity: Activity?, workoutShareBitmap: Bitmap?)
    fun shareWorkout(bitmap: Bitmap, workoutId: Int)
    fun commentWorkout()

}
