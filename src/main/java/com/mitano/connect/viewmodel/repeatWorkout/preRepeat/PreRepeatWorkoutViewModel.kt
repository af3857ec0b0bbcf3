/*
 * Turns a workout passed as a JSON intent extra into display text for the pre-repeat screen, and
 * hands the same workout back when start is pressed. init parses the extra with Gson into the
 * private workout field, then fills each LiveData from it. onStartBtnClicked only re-emits that
 * field, so it relies on init having run first.
 */
package com.mitano.connect.viewmodel.repeatWorkout.preRepeat

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class PreRepeatWorkoutViewModel : BaseViewModel() {

    private var workout: Activity? = null

    private val _workoutImageUrlLD = MutableLiveData<String>()
    val workoutImageUrlLD: LiveData<String> = _workoutImageUrlLD

    private val _workoutNameLD = MutableLiveData<String>()
    val workoutNameLD: LiveData<String> = _workoutNameLD

    private val _workoutTimeLD = MutableLiveData<String>()
    val workoutTimeLD: LiveData<String> = _workoutTimeLD

    private val _repeatInfoLD = MutableLiveData<String>()
    val repeatInfoLD: LiveData<String> = _repeatInfoLD

    private val _repeatInfoIVLD = MutableLiveData<String>()
    val repeatInfoIVLD: LiveData<String> = _repeatInfoIVLD

    private val _workoutTypeLD = MutableLiveData<String>()
    val workoutTypeLD: LiveData<String> = _workoutTypeLD

    private val _startBtnClickedLD = MutableLiveData<Activity>()
    val startBtnClickedLD: LiveData<Activity> = _startBtnClickedLD

    fun init(intent: Intent) {
        getDataFromIntent(intent)
        initViews()
    }

    fun onStartBtnClicked() {
        // Emits null if init parsed no workout.
        _startBtnClickedLD.value = workout
    }

    private fun getDataFromIntent(intent: Intent) {
        intent.getExtraIfExist<String>("REPEAT_WORKOUT") {
            workout = Gson().fromJson(it, Activity::class.java)
        }
    }

    private fun initViews() {
        // Without a parsed workout none of these LiveData receive a value, so observers keep
        // whatever they showed before.
        workout?.let {
            _workoutNameLD.value = it.title
            // Missing type, creator title or avatar URL become an empty string through orEmpty,
            // never null.
            _workoutTypeLD.value = this.workout?.workoutTypeEnum?.typeTitle.orEmpty()
            _repeatInfoLD.value = this.workout?.createdTitle.orEmpty()
            // A missing video or duration counts as zero before the minute conversion, and the "
            // mins" suffix is always appended.
            _workoutTimeLD.value = "${TimeUtils.getTimeInMinutes(this.workout?.videoData?.video?.duration.orZero().toLong())} mins"
            _repeatInfoIVLD.value = this.workout?.user?.user?.imageData?.image?.smallUrl.orEmpty()
            _workoutImageUrlLD.value = this.workout?.previewWorkoutImage
        }
    }
}
