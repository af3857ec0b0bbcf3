/*
 * Drives a day/night mode picker. It holds the current mode and exposes selection flags for the
 * dark and light images and labels. It also signals the screen to apply a mode, to close, or to
 * refresh fully. A click only updates the mode and changeModeToLD and leaves the flags as they
 * were. continueWithMode logs the chosen mode, then closes the screen.
 */
package com.mitano.connect.viewmodel.dayNightMode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.enums.DayNightMode
import com.mitano.connect.extensions.execute
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class DayNightModeViewModel : BaseViewModel() {

    private val _changeModeToStateLD = MutableLiveData<DayNightMode>()
    private val _isDarkModeImageSelectedLD = MutableLiveData<Boolean>()
    private val _isLightModeImageSelectedLD = MutableLiveData<Boolean>()
    private val _isDarkModeLabelSelectedLD = MutableLiveData<Boolean>()
    private val _isLightModeLabelSelectedLD = MutableLiveData<Boolean>()
    private val _closeScreenLD = MutableLiveData<Unit>()
    private val _refreshScreenFullyViaActivityLD = SingleLiveEvent<Unit>()

    val changeModeToLD: LiveData<DayNightMode> = _changeModeToStateLD
    val isDarkModeImageSelectedLD: LiveData<Boolean> = _isDarkModeImageSelectedLD
    val isLightModeImageSelectedLD: LiveData<Boolean> = _isLightModeImageSelectedLD
    val isDarkModeLabelSelectedLD: LiveData<Boolean> = _isDarkModeLabelSelectedLD
    val isLightModeLabelSelectedLD: LiveData<Boolean> = _isLightModeLabelSelectedLD
    val closeScreenLD: LiveData<Unit> = _closeScreenLD
    val refreshScreenFullyViaActivityLD = _refreshScreenFullyViaActivityLD

    /**
     * Defaults to NIGHT until init is called; the analytics event in continueWithMode reads it.
     */
    private var dayNightModeState: DayNightMode = DayNightMode.NIGHT

    /**
     * Only this call sets the four selection flags; they have no value before it runs.
     */
    fun init(dayNightMode: DayNightMode) {
        dayNightModeState = dayNightMode
        updateViews()
    }

    fun onDarkModeClicked() {
        changeMode(DayNightMode.NIGHT)
    }

    fun onLightModeClicked() {
        changeMode(DayNightMode.DAY)
    }

    fun continueWithMode() {
        logAnalyticData()
        _closeScreenLD.execute()
    }

    fun onConfigurationChanged() {
        _refreshScreenFullyViaActivityLD.execute()
    }

    private fun logAnalyticData() {
        // Any mode other than NIGHT is logged as light mode.
        AnalyticsEngine.logEvent(if(dayNightModeState == DayNightMode.NIGHT) AnalyticsEvents.CONTINUE_WITH_DARK_MODE
        else AnalyticsEvents.CONTINUE_WITH_LIGHT_MODE)
    }

    private fun changeMode(dayNightMode: DayNightMode) {
        dayNightModeState = dayNightMode
        _changeModeToStateLD.value = dayNightModeState
    }

    private fun updateViews() {
        // For each mode exactly one pair is true; for example, DAY gives false to both dark flags
        // and true to both light flags.
        _isDarkModeImageSelectedLD.value = dayNightModeState == DayNightMode.NIGHT
        _isDarkModeLabelSelectedLD.value = dayNightModeState == DayNightMode.NIGHT
        _isLightModeImageSelectedLD.value = dayNightModeState == DayNightMode.DAY
        _isLightModeLabelSelectedLD.value = dayNightModeState == DayNightMode.DAY
    }
}
