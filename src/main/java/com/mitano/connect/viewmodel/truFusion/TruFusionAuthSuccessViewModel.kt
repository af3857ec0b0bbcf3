/*
 * Handles the screen shown after a TruFusion account link succeeds. On creation it stores
 * LINKED_WITHOUT_GYM as the TruFusion account status in the core preferences, then emits the
 * broadcast event. On Continue it emits one of two exit events, chosen by whether the user is
 * logged in with TruFusion.
 */
package com.mitano.connect.viewmodel.truFusion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.extensions.execute
import com.mitano.connect.viewmodel.base.BaseViewModel

class TruFusionAuthSuccessViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    private val _navigateToTheNextFlowLD = MutableLiveData<Unit>()
    fun getNavigateToTheNextFlowLD(): LiveData<Unit> = _navigateToTheNextFlowLD

    private val _sendBroadcastAboutLinkingLD = MutableLiveData<Unit>()
    fun getSendBroadcastAboutLinkingLD(): LiveData<Unit> = _sendBroadcastAboutLinkingLD

    private val _finishForPostAuthFlowLD = MutableLiveData<Unit>()
    fun getFinishForPostAuthFlowLD(): LiveData<Unit> = _finishForPostAuthFlowLD

    private val pref = CorePreferencesImpl.getPreferences()

    /**
     * Runs once for each view model instance, so the status write and broadcast happen on creation
     * rather than on a user action.
     */
    init {
        changeAccountLinkingStatus()
    }

    fun onContinueClicked() {
        keyboardVisibility(false)
        // Logged in with TruFusion leads to the post-auth finish event; otherwise the next-flow
        // event is emitted.
        if (pref.isLoggedWithTruFusion()) _finishForPostAuthFlowLD.execute() else _navigateToTheNextFlowLD.execute()
    }

    private fun changeAccountLinkingStatus() {
        CorePreferencesImpl.getPreferences().setTruFusionAccountStatus(TruFusionAccountStatus.LINKED_WITHOUT_GYM)
        // Emitted only after the status is written, so the stored status is already
        // LINKED_WITHOUT_GYM when the broadcast event goes out.
        _sendBroadcastAboutLinkingLD.execute()
    }
}
