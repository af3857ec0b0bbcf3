/*
 * Drives PIN entry for TruFusion linking. The typed PIN is stored on one request object, Continue
 * sends it for validation, and an accepted PIN triggers a profile reload before the flow moves on.
 * Button availability comes straight from the view's report of whether all inputs are filled.
 * After an accepted PIN, the next-flow event is emitted whether or not the profile reload
 * succeeds; only a failed PIN validation stops the flow with a message.
 */
package com.mitano.connect.viewmodel.truFusion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.request.PinValidationRequest
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

class TruFusionPinValidationViewModel(private val savedStateHandle: SavedStateHandle) :
    BaseViewModel() {
    private val _backBtnClickLD = MutableLiveData<Unit>()
    val backBtnClickLD: LiveData<Unit> get() = _backBtnClickLD

    private val _navigateToTheNextFlowLD = MutableLiveData<Unit>()
    val navigateToTheNextFlowLD: LiveData<Unit> get() = _navigateToTheNextFlowLD

    private val _signInBtnAvailabilityLD = MutableLiveData<Boolean>()
    val signInBtnAvailabilityLD: LiveData<Boolean> get() = _signInBtnAvailabilityLD

    private val pinValidationRequest: PinValidationRequest = PinValidationRequest()

    private val pref = CorePreferencesImpl.getPreferences()

    fun onContinueClicked() {
        loading(true)
        // The first lambda is the success callback and the second is the error callback.
        apiExecutor.krxApiExecute(TruFusionRepository.validateTruFusionPin(pinValidationRequest), {
            refreshProfile()
        }, {
            handleError(it)
        })
    }

    fun onBackPressBtnClicked() {
        _backBtnClickLD.execute()
    }

    fun pinChanged(pin: String) {
        pinValidationRequest.pin = pin
    }

    fun isAllInputFilled(isFilled: Boolean) {
        _signInBtnAvailabilityLD.value = isFilled
    }

    private fun refreshProfile() {
        // Reloads the profile of the user stored in preferences, looked up by that user's id.
        pref.userInfo.user.let { user ->
            apiExecutor.krxApiExecute(ProfileRepository.getProfile(user.id),
                onSuccess = {
                    handleProfileRefreshSuccess(it)
                },
                onError = { handleProfileError(it) })
        }
    }

    private fun handleProfileRefreshSuccess(profileData: ProfileData?) {
        // A null profile leaves the stored user unchanged, but linking still continues as
        // successful.
        profileData?.let { pref.saveUser(it) }
        handleLinkingSuccess()
    }

    private fun handleProfileError(message: String) {
        // The error message is shown, yet the flow still proceeds, because this path is reached
        // only after the PIN was accepted.
        handleError(message)
        handleLinkingSuccess()
    }

    private fun handleLinkingSuccess() {
        keyboardVisibility(false)
        loading(false)
        _navigateToTheNextFlowLD.execute()
    }

    private fun handleError(message: String) {
        keyboardVisibility(false)
        loading(false)
        showMessage(message)
    }
}
