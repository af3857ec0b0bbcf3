/*
 * Backs a countdown screen shown before repeating a past workout. init decodes the workout from
 * the launching intent and publishes its label and owner details. The view then pushes each tick
 * through timerValueChanged and calls timeFinished at the end. The decoded workout is the state
 * shared between setup and completion, so init must run before timeFinished or the finished event
 * carries null.
 */
package com.mitano.connect.viewmodel.repeatWorkout.repeatTimer

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class RepeatTimerViewModel : BaseViewModel() {

    /**
     * Stays null when the intent lacks the extra, and then initViews publishes nothing.
     */
    private var workout: Activity? = null

    private val _workoutNameLD: MutableLiveData<String> = MutableLiveData()
    val workoutNameLD: LiveData<String> get() = _workoutNameLD

    private val _workoutOwnerNameLD: MutableLiveData<String> = MutableLiveData()
    val workoutOwnerNameLD: LiveData<String> get() = _workoutOwnerNameLD

    private val _workoutOwnerAvatarUrlLD: MutableLiveData<String> = MutableLiveData()
    val workoutOwnerAvatarUrlLD: LiveData<String> get() = _workoutOwnerAvatarUrlLD

    private val _timerValueLD: MutableLiveData<String> = MutableLiveData()
    val timerValueLD: LiveData<String> get() = _timerValueLD

    /**
     * Emits the decoded workout once the countdown ends, so observers can start it.
     */
    private val _timerFinishedLD: MutableLiveData<Activity> = MutableLiveData()
    val timerFinishedLD: LiveData<Activity> get() = _timerFinishedLD

    private val _timerValueVisibilityLD: MutableLiveData<Boolean> = MutableLiveData()
    val timerValueVisibilityLD: LiveData<Boolean> get() = _timerValueVisibilityLD

    fun init(intent: Intent) {
        getDataFromIntent(intent)
        initViews()
    }

    fun timeFinished() {
        // Hides the counter before the finish event is emitted.
        _timerValueVisibilityLD.value = false
        _timerFinishedLD.value = workout
    }

    fun timerValueChanged(timerValue: Int) {
        // Ticks arrive as Int and are shown as text, so 3 becomes "3".
        _timerValueLD.value = timerValue.toString()
    }

    private fun getDataFromIntent(intent: Intent) {
        // The workout to repeat is passed as JSON in the intent extras
        intent.getExtraIfExist("REPEAT_WORKOUT") { it: String ->
            workout = Gson().fromJson(it, Activity::class.java)
        }
    }

    private fun initViews() {
        if (workout != null) {
            "Completed a ${WorkoutUtils.WorkoutType.getWorkoutById(workout?.workoutType.orZero())} workout".also { _workoutNameLD.value = it }
            _workoutOwnerNameLD.value = workout?.user?.user?.fullname
            _workoutOwnerAvatarUrlLD.value = workout?.user?.user?.imageData?.image?.smallUrl
        }
    }
}
