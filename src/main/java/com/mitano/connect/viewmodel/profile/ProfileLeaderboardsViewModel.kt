/*
 * Loads a profile's leaderboards page by page and publishes the growing list. getLeaderboards asks
 * ProfileRepository for the page after lastItemId for the profile id read from saved state,
 * passing success and error handlers. The success handler wraps each Leaderboard, appends the
 * wrappers to leaderboardWrapperList, stores the last id as the next cursor and emits the whole
 * list. A null or empty page marks the last page, which stops further requests, and emits a single
 * error-flagged wrapper if nothing was loaded before.
 */
package com.mitano.connect.viewmodel.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.repository.ProfileRepository
import com.mitano.connect.utils.LeaderboardsWrapperUtils
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class ProfileLeaderboardsViewModel(savedStateHandle: SavedStateHandle) : BaseLeaderboardViewModel() {
    private val _isLoadingLD = MutableLiveData<Boolean>()
    val isLoadingLD: LiveData<Boolean> get() = _isLoadingLD

    private val _leaderboardsLD = SingleLiveEvent<List<LeaderboardWrapper>>()
    val leaderboardsLD: SingleLiveEvent<List<LeaderboardWrapper>> get() = _leaderboardsLD

    private val _isLastPageLD = MutableLiveData<Boolean>()
    val isLastPageLD: LiveData<Boolean> get() = _isLastPageLD

    /**
     * Paging cursor; stays null until the first non-empty page has been appended.
     */
    private var lastItemId: Int? = null

    private var isLoading: Boolean = false
    /**
     * Once true it is never reset here, so every later getLeaderboards call does nothing.
     */
    private var isLastPage: Boolean = false

    private var profileId: Int? = null

    /**
     * Holds every page loaded so far; each emission sends this same list instance, not a copy.
     */
    private var leaderboardWrapperList: MutableList<LeaderboardWrapper> = mutableListOf()

    init {
        savedStateHandle.getValueIfExist<Int>("key.profile.id") { profileId = it }
    }

    fun getLeaderboards() {
        if (!isLastPage) {
            changeLoading(true)
            apiExecutor.krxApiExecute(
                    ProfileRepository.getLeaderboards(profileId, lastItemId),
                    ::handleGetProfileLeaderboards,
                    ::handleGetProfileLeaderboardsError
            )
        }
    }

    /**
     * A null response changes neither the list nor the last-page state; it only clears loading.
     */
    private fun handleGetProfileLeaderboards(response: GeneralLeaderboardsResponse?) {
        response?.let {
            val leaderboardListResponse: List<Leaderboard> = it.leaderboardList
            if (!isListEmptyOrError(leaderboardListResponse)) {
                leaderboardWrapperList.addAll(getLeaderboardsWrapped(leaderboardListResponse))
                // Must follow addAll so the cursor is the newest item, e.g. wrappers with ids 10,
                // 11, 12 appended give lastItemId 12.
                savePaginationData()
                _leaderboardsLD.value = leaderboardWrapperList
            }
        }
        changeLoading(false)
    }

    /**
     * The cursor and last-page flag are left unchanged, so the next call requests the same page
     * again.
     */
    private fun handleGetProfileLeaderboardsError(message: String) {
        showMessage(message)
        changeLoading(false)
    }

    private fun getLeaderboardsWrapped(leaderboards: List<Leaderboard>): List<LeaderboardWrapper> {
        val list = mutableListOf<LeaderboardWrapper>()
        leaderboards.forEach { leaderboard ->
            list.add(LeaderboardsWrapperUtils(leaderboard).getLeaderboardWrapped(leaderboard, leaderboard.isEvent))
        }
        return list
    }

    private fun savePaginationData() {
        // last() throws on an empty list, and this is only called right after a non-empty page was
        // appended.
        lastItemId = leaderboardWrapperList.last().id
    }


    /**
     * Besides answering, an empty or null page sets the last-page state as a side effect.
     */
    private fun isListEmptyOrError(leaderboardListResponse: List<Leaderboard>?): Boolean {
        if (leaderboardListResponse.isNullOrEmpty()) {
            _isLastPageLD.value = true
            isLastPage = true

            // Nothing loaded at all: show a single empty-state item
            if (leaderboardWrapperList.isEmpty()) {
                _leaderboardsLD.value = mutableListOf(LeaderboardWrapper(isError = true, usersTop = null))
            }
        }
        return leaderboardListResponse.isNullOrEmpty()
    }

    /**
     * Keeps the private flag and the observed LiveData in step.
     */
    private fun changeLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        _isLoadingLD.value = isLoading
    }
}
