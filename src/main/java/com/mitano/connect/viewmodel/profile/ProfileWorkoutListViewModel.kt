/*
 * Pages through a profile's activities and publishes each loaded page through LiveData.
 * performGetActivity requests the page after the cursor held in offsetId and offsetDate. On
 * success, the page is appended to workoutList, the cursor moves to its last item, and only that
 * page is emitted. A null or empty page sets isLastPage, and if nothing was ever loaded it emits
 * one placeholder Activity(true). isLoading and isLastPage stop new requests while one is in
 * flight or after the end is reached.
 */
package com.mitano.connect.viewmodel.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.response.GeneralActivityResponse
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.utils.TimeUtils
import com.mitano.connect.viewmodel.base.BaseViewModel

class ProfileWorkoutListViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val _workoutResponseLD: MutableLiveData<List<Activity>> = MutableLiveData()
    val workoutResponseLD: LiveData<List<Activity>> get() = _workoutResponseLD

    private val _openProfileScreenLD: MutableLiveData<Activity> = MutableLiveData()
    val openProfileScreenLD: LiveData<Activity> get() = _openProfileScreenLD

    private val pref = CorePreferencesImpl.getPreferences()
    private var profileId: Int? = null

    private var isLastPage: Boolean = false
    private var isLoading: Boolean = false

    private var offsetId: Int? = null
    private var offsetDate: Int? = null

    private val workoutList: MutableList<Activity> = mutableListOf()

    init {
        savedStateHandle.getValueIfExist<Int>("key.profile.id") {
            profileId = it
        }
    }

    fun performGetActivity() {
        // Repeated calls, for example from scrolling, are ignored until the pending response or
        // error clears isLoading, so the same cursor is not fetched twice.
        if (!isLastPage && !isLoading) {
            changeLoading(true)
            apiExecutor.krxApiExecute(
                ProfileRepository.getActivity(profileId, offsetId, offsetDate),
                { response -> handleGetActivityResponse(response) },
                { error -> handleActivityError(error) })
        }
    }

    fun openProfileClicked(activity: Activity?) {
        activity?.let {
            // Tapping an activity owned by the signed-in user emits nothing.
            if (it.userId != pref.getUserInfo().user.id) {
                _openProfileScreenLD.value = it
            }
        }
    }

    private fun handleGetActivityResponse(response: GeneralActivityResponse?) {
        changeLoading(false)
        // A null response only clears loading and leaves isLastPage unchanged, so a later call can
        // retry the same cursor.
        response?.let { activityListResponse ->
            if (!isListEmptyOrError(activityListResponse.activityList)) {
                workoutList.addAll(activityListResponse.activityList)
                savePaginationData()
                // Observers receive just the new page, not the accumulated workoutList, so they
                // must append it themselves.
                _workoutResponseLD.value = activityListResponse.activityList
            }
        }
    }

    private fun handleActivityError(errorMessage: String) {
        changeLoading(false)
        showMessage(errorMessage)
    }

    // The last loaded item is the cursor for the next page (creation time in seconds).
    private fun savePaginationData() {

        // workoutList is non-empty here because this runs only after a non-empty page was added.
        with(workoutList.last()) {
            offsetId = id
            offsetDate = (createdAt / TimeUtils.MILLIS_IN_SECOND).toInt()
        }
    }

    private fun isListEmptyOrError(activityListResponse: List<Activity>?): Boolean {

        if (activityListResponse.isNullOrEmpty()) {
            isLastPage = true
            if (workoutList.isEmpty()) {
                _workoutResponseLD.value = mutableListOf(Activity(true))
            }
        }
        // The return value is checked again because the end-of-list side effects above happen only
        // on the empty path.
        return activityListResponse.isNullOrEmpty()
    }

    private fun changeLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        loading(isLoading)
    }

}
