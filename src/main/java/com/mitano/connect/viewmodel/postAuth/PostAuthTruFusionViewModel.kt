/*
 * Chooses the step after the TruFusion screen from stored preferences: the trial paywall,
 * finishing the flow, or the exercise library screen. Each outcome is emitted as its own LiveData
 * event.
 */
package com.mitano.connect.viewmodel.postAuth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.viewmodel.base.BaseViewModel

class PostAuthTruFusionViewModel(
    val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    val navigateToLibraryScreen: LiveData<Unit>
        get() = _navigateToLibraryScreen
    val finishPostAuthFlowLD: LiveData<Unit>
        get() = _finishPostAuthFlowLD
    val navigateToTrialPaywallLD: LiveData<Unit>
        get() = _navigateToTrialPaywallLD

    private val _navigateToLibraryScreen = MutableLiveData<Unit>()
    private val _finishPostAuthFlowLD = MutableLiveData<Unit>()
    private val _navigateToTrialPaywallLD = MutableLiveData<Unit>()
    private val pref = CorePreferencesImpl.getPreferences()

    fun navigateNextOnPostAuthFlow() {
        val userInfo = pref.userInfo.user
        // The paywall needs all four conditions. The creation-date comparison is strict, so a user
        // created exactly at the cutoff skips the paywall. Otherwise the flow finishes if the
        // library is up to date, and goes to the library screen if not.
        if (pref.isPostAuthPayWallRequired &&
            userInfo.createdAt > pref.trialRequiredForNewUsersSince &&
            !userInfo.hasSubscription() && !userInfo.isTrialUsed
        ) {
            _navigateToTrialPaywallLD.execute()
        } else if (pref.isExercisesLibraryUpToDate) {
            _finishPostAuthFlowLD.execute()
        } else {
            _navigateToLibraryScreen.execute()
        }
    }
}
