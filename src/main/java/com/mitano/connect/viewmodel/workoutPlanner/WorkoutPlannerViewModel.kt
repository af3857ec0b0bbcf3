/*
 * Holds the workout planner screen state. init reads an Image from the launching Intent and
 * publishes its original URL for the view to observe, and loadingFinished sets the progress bar
 * visibility to false.
 */
package com.mitano.connect.viewmodel.workoutPlanner

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.model.image.Image
import com.mitano.connect.viewmodel.base.BaseViewModel

class WorkoutPlannerViewModel : BaseViewModel() {

    private val _plannerImgUrlLD = MutableLiveData<String>()
    val plannerImgUrlLD: LiveData<String> get() = _plannerImgUrlLD

    private val _progressBarVisibilityLD = MutableLiveData<Boolean>()
    val progressBarVisibilityLD: LiveData<Boolean> get() = _progressBarVisibilityLD

    private var workoutPlannerImage: Image?= null

    fun init(intent: Intent) {
        intent.getExtraIfExist<Image>("key.workout.planner") { workoutPlannerImage = it }
        // Without that extra, the URL LiveData is never set.
        workoutPlannerImage?.let { _plannerImgUrlLD.value = it.originalUrl }
    }

    fun loadingFinished() {
        _progressBarVisibilityLD.value = false
    }
}
