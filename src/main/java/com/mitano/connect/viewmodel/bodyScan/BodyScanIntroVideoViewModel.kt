/*
 * Drives the body scan intro video screen. It keeps the playback position so the video can resume,
 * refreshes the stored user profile from the server on creation, and decides where the start
 * button leads. Each navigation event carries the profile-origin flag read from the saved state at
 * creation.
 */
package com.mitano.connect.viewmodel.bodyScan

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

class BodyScanIntroVideoViewModel(
    val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Stays false when the saved state has no "is.from.profile" entry.
     */
    private var isFromProfile = false

    private val _resumeVideoLastPositionLD = MutableLiveData<Int>()
    val resumeVideoLastPositionLD: LiveData<Int>
        get() = _resumeVideoLastPositionLD

    private val _navigateToOnboardingLD = MutableLiveData<Boolean>()
    val navigateToOnboardingLD: LiveData<Boolean>
        get() = _navigateToOnboardingLD

    private val _navigateToBodyScanPaywallLD = MutableLiveData<Boolean>()
    val navigateToBodyScanPaywallLD: LiveData<Boolean>
        get() = _navigateToBodyScanPaywallLD

    private val _navigateToBodyScanSettingsLD = MutableLiveData<Boolean>()
    val navigateToBodyScanSettingsLD: LiveData<Boolean>
        get() = _navigateToBodyScanSettingsLD

    /**
     * Held only in memory and starts at zero; resumeVideoFromLastState emits whatever was last
     * saved.
     */
    private var lastPosition = 0

    private var pref: CorePreferencesImpl = CorePreferencesImpl.getPreferences()

    init {
        savedStateHandle.getValueIfExist<Boolean>("is.from.profile") {
            isFromProfile = it
        }

        refreshProfileData()
    }

    fun saveLastVideoState(state: Int) {
        lastPosition = state
    }

    fun resumeVideoFromLastState() {
        _resumeVideoLastPositionLD.value = lastPosition
    }

    fun onStartBtnClicked() {
        // Checks run in order, so unseen onboarding wins over everything: a subscriber who has not
        // viewed onboarding still goes there. The paywall is reached only when there is no
        // subscription and no free scan is available.
        when {
            !pref.isScanOnboardingViewed -> _navigateToOnboardingLD.value = isFromProfile
            pref.userInfo.user.isHasJalvozoSubscription -> _navigateToBodyScanSettingsLD.value =
                isFromProfile
            pref.remoteConfig.isFreeBodyScanAvailableNow() -> _navigateToBodyScanSettingsLD.value =
                isFromProfile
            else -> _navigateToBodyScanPaywallLD.value = isFromProfile
        }
    }

    private fun refreshProfileData() {
        // On success the response replaces the stored user; a failure is only logged, so the start
        // button decides from the user already in preferences.
        apiExecutor.krxApiExecute(
            ProfileRepository.getProfile(null),
            { data: ProfileData? -> pref.saveUser(data) },
            { error -> Log.e(TAG, "refreshProfileData. $error)") }
        )
    }

    companion object {
        private const val TAG = "BodyScanIntroVideoViewModel"
    }
}
