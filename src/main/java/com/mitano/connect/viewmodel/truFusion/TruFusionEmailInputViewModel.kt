/*
 * Collects an email for linking a TruFusion account and sends the link request. Each typed change
 * updates the email on a single request object. Continue validates that object with
 * ValidationUtils and, if it passes, sends it through the TruFusion repository via apiExecutor.
 * The success or error callback then clears loading and either emits the next-flow event or shows
 * a message. Skip and back clicks only emit their own events, and the skip group is visible only
 * for users already logged in with TruFusion.
 */
package com.mitano.connect.viewmodel.truFusion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.request.LinkTruFusionAccountRequest
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.utils.ValidationUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class TruFusionEmailInputViewModel(private val savedStateHandle: SavedStateHandle) :
    BaseViewModel() {

    private val _backBtnClickLD = MutableLiveData<Unit>()
    val backBtnClickLD: LiveData<Unit> get() = _backBtnClickLD

    private val _navigateToTheNextFlowLD = MutableLiveData<Unit>()
    val navigateToTheNextFlowLD: LiveData<Unit> get() = _navigateToTheNextFlowLD

    private val _skipGroupVisibilityLD = MutableLiveData<Boolean>()
    val skipGroupVisibilityLD: LiveData<Boolean> get() = _skipGroupVisibilityLD

    private val _skipTruFusionLinkingFlowLD = MutableLiveData<Unit>()
    val skipTruFusionLinkingFlowLD: LiveData<Unit> get() = _skipTruFusionLinkingFlowLD


    /**
     * Updated in place by emailAddressChanged and sent unchanged by linkAccount, so the request
     * always carries the latest typed email.
     */
    private val linkRequestBody = LinkTruFusionAccountRequest()

    private val pref = CorePreferencesImpl.getPreferences()

    init {
        // Read once at creation, so this value does not follow later changes to the login state.
        _skipGroupVisibilityLD.value = pref.isLoggedWithTruFusion()
    }

    fun emailAddressChanged(email: String) {
        linkRequestBody.email = email
    }

    fun onContinueClicked() {
        keyboardVisibility(false)
        // When validation fails no request is sent; the empty-email message is shown instead.
        if (ValidationUtils.isLinkAccountDataValid(linkRequestBody)) linkAccount() else {
            showMessage(R.string.tf_email_email_empty)
            loading(false)
        }
    }

    fun onSkipClicked() {
        _skipTruFusionLinkingFlowLD.execute()
    }

    fun onBackPressBtnClicked() {
        _backBtnClickLD.execute()
    }

    private fun linkAccount() {
        loading(true)
        // The success callback navigates on; the error callback passes its message string to
        // handleError.
        apiExecutor.krxApiExecute(TruFusionRepository.linkTruFusionAccount(linkRequestBody),
            onSuccess = { handleSuccess() },
            onError = { handleError(it) })
    }

    private fun handleSuccess() {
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
