/*
 * Relays sign-up and sign-in button taps to observers as Unit LiveData signals, logging an
 * analytics event for sign-up only. It also keeps the last reported video position in memory so
 * that a later resumeVideoFromLastState call can publish it for the screen to seek back to.
 */
package com.mitano.connect.viewmodel.introVideo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.extensions.execute
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.viewmodel.base.BaseViewModel

/**
 * Intro Video screen's container view model
 */
class IntroVideoViewModel : BaseViewModel() {
    private val _signUpBtnClickedLD = MutableLiveData<Unit>()
    private val _signInBtnClickedLD = MutableLiveData<Unit>()
    private val _resumeVideoLastPositionLD = MutableLiveData<Int>()

    /**
     * Starts at 0, so resuming before any save publishes position 0; the value lives only in this
     * view model instance.
     */
    private var lastPosition = 0

    val signUpBtnClickedLD: LiveData<Unit>
        get() = _signUpBtnClickedLD

    val signInBtnClickedLD: LiveData<Unit>
        get() = _signInBtnClickedLD

    val resumeVideoLastPositionLD: LiveData<Int>
        get() = _resumeVideoLastPositionLD

    fun onSignUpBtnClicked() {
        AnalyticsEngine.logEvent(AnalyticsEvents.BTN_FREE_SIGN_UP_CLICKED)
        _signUpBtnClickedLD.execute()
    }

    fun onSignInBtnClicked() {
        _signInBtnClickedLD.execute()
    }

    fun saveLastVideoState(state: Int) {
        lastPosition = state
    }

    /**
     * Publishes whatever saveLastVideoState stored last, and calling it twice emits the same value
     * again.
     */
    fun resumeVideoFromLastState() {
        _resumeVideoLastPositionLD.value = lastPosition
    }
}
