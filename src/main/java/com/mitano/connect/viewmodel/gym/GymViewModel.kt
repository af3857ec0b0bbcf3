/*
 * Base for gym screens that let the user pick a home gym. chooseHomeGym sends the request, and
 * only on success are the gym id and the linked status saved to preferences before the subclass
 * hook homeGymSelected runs; an error only shows a message.
 */
package com.mitano.connect.viewmodel.gym

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.model.request.ChooseHomeGymRequest
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

abstract class GymViewModel : BaseViewModel() {

    protected val pref = CorePreferencesImpl.getPreferences()

    fun chooseHomeGym(gymId: String) {
        val request = ChooseHomeGymRequest(gymId)
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.chooseHomeGym(request),
            onSuccess = { handleHomeGymChoose(gymId) },
            onError = { error -> showMessage(error) }
        )
    }

    abstract fun homeGymSelected(gymId: String)

    /**
     * Preferences are written before the hook, so a subclass that reads them inside
     * homeGymSelected already sees the new gym and the linked status.
     */
    private fun handleHomeGymChoose(gymId: String) {
        pref.truFusionHomeGymId = gymId
        pref.truFusionAccountStatus = TruFusionAccountStatus.LINKED_WITH_GYM
        homeGymSelected(gymId)
    }

}
