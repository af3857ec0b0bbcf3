package com.mitano.connect.viewmodel.settings

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.model.request.CanSendEmailsRequest
import com.mitano.connect.model.response.CanSendEmailsResponse
import com.mitano.connect.networking.repository.SettingsRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

class SettingPermissionsViewModel : BaseViewModel() {

    private val _notificationSwitcherStateLD = MutableLiveData<Boolean>()
    val notificationSwitcherStateLD: LiveData<Boolean> = _notificationSwitcherStateLD

    /**
     * Loads the server-side email permission so the switch starts from the stored state.
     */
    fun init() = getEmailsPermissionsState()

    fun onMailPermissionsStateChanged(isEnabled: Boolean) {
        // The switch also reports the states set from here (the loaded one, a revert); those are
        // already stored, so they send nothing and a failed request cannot toggle back and forth.
        if (isEnabled == _notificationSwitcherStateLD.value) return
        _notificationSwitcherStateLD.value = isEnabled
        apiExecutor.krxApiExecute(
            SettingsRepository.canSendEmails(CanSendEmailsRequest(isEnabled)),
            {
                // Success only logs; the switch LiveData already holds the new state.
                Log.d("Email Permissions: ", " State changed")
            },
            {
                _notificationSwitcherStateLD.value = !isEnabled
                showMessage(it)
            }
        )
    }

    private fun getEmailsPermissionsState() {
        apiExecutor.krxApiExecute(
            SettingsRepository.getCanSendEmails(),
            { handleEmailPermissionsState(it) },
            { showMessage(it) }
        )
    }

    private fun handleEmailPermissionsState(canSendEmailsResponse: CanSendEmailsResponse?) {
        // Only a canEmail of exactly 1 turns the switch on. A null response or any other value
        // posts false.
        _notificationSwitcherStateLD.value = canSendEmailsResponse?.canEmail == 1
    }
}
