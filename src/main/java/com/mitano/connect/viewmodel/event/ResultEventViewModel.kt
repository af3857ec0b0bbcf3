/*
 * Builds the result screen after a workout recorded for an event. It attaches the event's data to
 * the workout and publishes the event distance with a unit label, together with the workout's
 * total time. All of this happens inside init, and only when both an event and an activity extra
 * were found. The OK button forwards the changed workout and the team as a pair for navigation.
 */
package com.mitano.connect.viewmodel.event

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.extensions.isNotNull
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.coolEvent.CoolEventData
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventData
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.ConvertUtils
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

import kotlin.Pair

class ResultEventViewModel : BaseViewModel() {

    private var event: Event? = null
    private var team: VirtualEventTeam? = null
    /**
     * Changed in place by setEventDataBasedOnType, so the object later sent to navigation carries
     * the event data.
     */
    private var workout: Activity? = null

    private val _timeAndDistanceLD = MutableLiveData<Pair<String, String>>()
    val timeAndDistanceLD: LiveData<Pair<String, String>>
        get() = _timeAndDistanceLD

    private val _navigateToNextScreenLD = MutableLiveData<Pair<Activity?, VirtualEventTeam?>>()
    val navigateToNextScreenLD: LiveData<Pair<Activity?, VirtualEventTeam?>>
        get() = _navigateToNextScreenLD

    fun init(intent: Intent) {
        getDataFromIntent(intent)
    }

    fun onOkBtnClick() {
        _navigateToNextScreenLD.value = Pair(workout, team)
    }

    private fun getDataFromIntent(intent: Intent) {
        intent.getExtraIfExist<Event>("event.key") {
            event = it
        }
        intent.getExtraIfExist<Activity>("key.activity") {
            workout = it
        }
        intent.getExtraIfExist<VirtualEventTeam?>("team.key") {
            team = it
        }

        // Both checks are needed because the !! here and in setEventDataBasedOnType rely on them.
        if (event.isNotNull() && workout.isNotNull()) {
            setEventDataBasedOnType()
            // The first element is the event's planned distance, not the distance of the workout.
            // The second is the workout's total time.
            _timeAndDistanceLD.value =
                Pair(getDistanceWithMetric(event!!.distance), TimeUtils.getTimeInFullFormat(workout!!.totalTime))
        }
    }

    private fun setEventDataBasedOnType() {
        // Sets only the field that matches the event type. Other Event subtypes leave the workout
        // untouched.
        when (event) {
            is CoolEvent -> workout!!.coolEventData = CoolEventData(event as CoolEvent)
            is VirtualEvent -> workout!!.virtualEventData = VirtualEventData(event as VirtualEvent)
        }
    }

    /**
     * Appends the unit label directly, with no space. For example, a converted value printing as
     * 5.0 gives "5.0Km" with the metric preference on, and "5.0Miles" otherwise.
     */
    private fun getDistanceWithMetric(distance: Double): String {
        val distanceBasedOnMetric = ConvertUtils.getDistanceBasedOnMetric(distance)
        // Read fresh from preferences on each call rather than cached in the view model.
        val isMeasurementMeteric = CorePreferencesImpl.getPreferences().isMeasurementMetric
        return distanceBasedOnMetric.toString() + if (isMeasurementMeteric) "Km" else "Miles"
    }
}
