/*
 * Loads the home gym's booked classes and shows either the upcoming list or the past list,
 * depending on the selected tab. Creating the view model starts a gym details request. A non-null
 * gym then starts the upcoming and history requests. Each response caches its list and pushes it
 * to classesLD only if its tab is selected. Cancelling a class, from a button or an alert, calls
 * the API; on success the class leaves the upcoming cache and is emitted on removeClassLD.
 */
package com.mitano.connect.viewmodel.classes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.ClassSelectorItem
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.truFusion.TruFusionAlertData
import com.mitano.connect.networking.repository.TruFusionRepository
import com.mitano.connect.utils.alert.TruFusionDialog
import com.mitano.connect.viewmodel.base.BaseViewModel

class UserClassesViewModel : BaseViewModel() {

    private val _classesLD = MutableLiveData<List<UserClass>>()
    private val _removeClassLD = MutableLiveData<UserClass>()
    private val _classAdapterDataLD = MutableLiveData<Gym>()

    val classesLD: LiveData<List<UserClass>> = _classesLD
    val removeClassLD: LiveData<UserClass> = _removeClassLD
    val classAdapterDataLD: LiveData<Gym> = _classAdapterDataLD

    /**
     * Read once at creation; every gym and class request below uses this id.
     */
    private val homeGymId = CorePreferencesImpl.getPreferences().truFusionHomeGymId

    /**
     * Decides which cached list reaches classesLD; a response for the other tab only refreshes its
     * cache.
     */
    private var selectedType: ClassSelectorItem = ClassSelectorItem.UPCOMING

    private var upcomingClasses: MutableList<UserClass> = mutableListOf()
    private var historyClasses: MutableList<UserClass> = mutableListOf()

    private var homeGym: Gym? = null

    init {
        // Loading stays on until a list is shown, since only upcomingClassesSelected and
        // historyClassesSelected turn it off; a failed or null gym response starts no class
        // request.
        loading(true)
        getGymDetails()
    }

    fun classesTypeChanged(typeStr: String) {
        // A string matching no displayName is ignored, leaving the tab and classesLD unchanged.
        val type = ClassSelectorItem.values().firstOrNull { it.displayName == typeStr }
        if (type != null) {
            selectedType = type
            when (selectedType) {
                ClassSelectorItem.UPCOMING -> upcomingClassesSelected()
                ClassSelectorItem.HISTORY -> historyClassesSelected()
                else -> Unit
            }
        }
    }

    fun onCancelClassClicked(classId: Int) {
        cancelClass(classId)
    }

    fun onAlertActionClicked(alertData: TruFusionAlertData) {
        when (alertData.type) {
            TruFusionDialog.TruFusionDialogType.CANCEL_BOOKING -> {
                // An alert without a target class id does nothing.
                alertData.targetClassId?.let { cancelClass(it) }
            }
            else -> {}
        }
    }

    private fun cancelClass(classId: Int) {
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.cancelClass(classId),
            onSuccess = { removeClass(classId) },
            onError = { handleCancelErrorResponse(it) }
        )
    }

    private fun getGymDetails() {
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.getGymDetails(homeGymId),
            onSuccess = {
                handleGymDetailsResponse(it?.data)
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun getUpcomingClasses() {
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.getGymUpcomingClasses(homeGymId),
            // Only classes in the future are kept as upcoming
            onSuccess = { response ->
                response?.let {
                    upcomingClasses = it.data.filter { it.isFutureClass() }.toMutableList()
                    // While the history tab shows, this list is only cached until
                    // classesTypeChanged selects the upcoming tab.
                    if (selectedType == ClassSelectorItem.UPCOMING) upcomingClassesSelected()
                }
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun getHistoryClasses() {
        apiExecutor.krxApiExecute(
            request = TruFusionRepository.getGymHistoryClasses(homeGymId),
            onSuccess = {
                handleHistoryClassesResponse(it)
            },
            onError = {
                showMessage(it)
            }
        )
    }

    private fun handleHistoryClassesResponse(response: DataList<UserClass>?) {
        response?.let {
            // Only past classes are kept. Null data leaves the earlier history list as it was. The
            // list reaches classesLD here if the history tab is selected, else when it is selected.
            historyClasses = response.data?.filter { it.isPastClass() }?.toMutableList() ?: return@let
            if (selectedType == ClassSelectorItem.HISTORY) historyClassesSelected()
        }
    }

    private fun handleGymDetailsResponse(gym: Gym?) {
        gym ?: return
        homeGym = gym
        _classAdapterDataLD.value = gym
        getUpcomingClasses()
        getHistoryClasses()
    }

    private fun upcomingClassesSelected() {
        loading(false)
        // Assigns the cached list itself, so later removals from upcomingClasses also change the
        // list observers already hold.
        _classesLD.value = upcomingClasses
    }

    private fun historyClassesSelected() {
        loading(false)
        _classesLD.value = historyClasses
    }

    private fun removeClass(classId: Int) {
        // The class must still be in upcomingClasses; first throws when no element has this id.
        val userClass = upcomingClasses.first { it.id == classId }
        upcomingClasses.remove(userClass)
        // Observers get the removed class to take it off the shown list; classesLD is not emitted
        // again here.
        _removeClassLD.value = userClass
    }

    private fun handleCancelErrorResponse(error: String) {
        showMessage(error)
        // Pushes a new copy of the upcoming list, so observers receive a fresh list object
        // although no class was removed.
        _classesLD.value = upcomingClasses.toMutableList()
    }
}
