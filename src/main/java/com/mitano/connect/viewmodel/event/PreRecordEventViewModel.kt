/*
 * Prepares a screen shown before a recorded event starts, using the event from the launching
 * intent. It publishes a title with the date range, an image URL and a "created by" string
 * resource. init reads the extras and then fills these LiveData values. If there is no event
 * extra, nothing is published. The start button hands the event and team back unchanged as a pair.
 */
package com.mitano.connect.viewmodel.event

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.R
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.model.event.Event
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeam
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

import kotlin.Pair

class PreRecordEventViewModel : BaseViewModel() {

    private var event: Event? = null
    private var team: VirtualEventTeam? = null

    private val _eventImageUrlLD = MutableLiveData<String>()
    val eventImageUrlLD: LiveData<String>
        get() = _eventImageUrlLD

    private val _eventTitleLD = MutableLiveData<String>()
    val eventTitleLD: LiveData<String>
        get() = _eventTitleLD

    /**
     * Either element may be null when its extra was missing from the intent.
     */
    private val _startBtnClickedLD = MutableLiveData<Pair<Event?, VirtualEventTeam?>>()
    val startBtnClickedLD: LiveData<Pair<Event?, VirtualEventTeam?>>
        get() = _startBtnClickedLD

    private val _createdByTextResIdLD = MutableLiveData<Int>()
    val createdByTextResIdLD: LiveData<Int>
        get() = _createdByTextResIdLD

    fun init(intent: Intent) {
        getDataFromIntent(intent)
        // Must follow getDataFromIntent, since it reads the event that call stores.
        initViews()
    }

    fun onStartBtnClicked() {
        _startBtnClickedLD.value = Pair(event, team)
    }

    private fun getDataFromIntent(intent: Intent) {
        intent.getExtraIfExist<Event>("event.key") {
            event = it
        }
        intent.getExtraIfExist<VirtualEventTeam>("team.key") {
            team = it
        }
    }

    private fun initViews() {
        event?.let { event ->
            initViewsForEvent(event)
            // Any event that is not a CoolEvent, including virtual ones, gets the virtual-event
            // string.
            _createdByTextResIdLD.value = when (event) {
                is CoolEvent -> {
                    R.string.pre_event_created_by_cool_event
                }
                else -> {
                    R.string.pre_event_created_by_virtual_event
                }
            }
        }
    }

    private fun initViewsForEvent(event: Event) {
        // Joins title and date range with a bullet, for example "City Run • " followed by whatever
        // TimeUtils formats from start and end.
        _eventTitleLD.value =
            "${event.title} • ${TimeUtils.getDateRangeForPreRecord(event.start, event.end)}"
        // Falls back to an empty string when the image or its medium URL is missing, so observers
        // never get null.
        _eventImageUrlLD.value =
            event.image?.image?.mediumUrl.orEmpty()
    }
}
