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
        apiExecutor.krxApiExecute(
            SettingsRepository.canSendEmails(CanSendEmailsRequest(isEnabled)),
            {
                // Success only logs, and the switch LiveData is not posted again from this
                // response.
                Log.d("Email Permissions: ", " State changed")
            },
            { showMessage(it) }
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
