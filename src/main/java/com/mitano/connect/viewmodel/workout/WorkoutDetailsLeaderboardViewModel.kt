/*
 * Loads one page of a workout's leaderboards at a time and publishes it as wrapped entries.
 * getWorkoutLeaderboards marks loading and sends the request; a success goes to
 * handleGetWorkoutLeaderboards, which records whether the page was the last, and a failure clears
 * loading and raises the error flag. A null offsetId means the first page, and the handler uses it
 * to decide whether an empty result should show the empty-state entry.
 */
package com.mitano.connect.viewmodel.workout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.repository.WorkoutRepository
import com.mitano.connect.utils.LeaderboardsWrapperUtils
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel

class WorkoutDetailsLeaderboardViewModel : BaseLeaderboardViewModel() {

    private val _workoutDetailsLeaderboardsErrorLD = MutableLiveData<Boolean>()
    val workoutDetailsLeaderboardsErrorLD: LiveData<Boolean>
        get() = _workoutDetailsLeaderboardsErrorLD

    private val _isLoadingLD = MutableLiveData<Boolean>()
    val isLoadingLD: LiveData<Boolean>
        get() = _isLoadingLD

    private val _isLastPageLD = MutableLiveData<Boolean>()
    val isLastPageLD: LiveData<Boolean>
        get() = _isLastPageLD

    private val _leaderboardsLD = MutableLiveData<List<LeaderboardWrapper>>()
    val leaderboardsLD: LiveData<List<LeaderboardWrapper>>
        get() = _leaderboardsLD

    /**
     * Lets the view set the loading state itself, apart from the request flow.
     */
    fun setLoading(isLoading: Boolean) {
        _isLoadingLD.value = isLoading
    }

    /**
     * The same offsetId is passed on to the handler so it can tell the first page from later
     * pages.
     */
    fun getWorkoutLeaderboards(workoutId: Int, offsetId: Int?) {
        _isLoadingLD.value = true
        apiExecutor.krxApiExecute (
            request = WorkoutRepository.getWorkoutLeaderboards(workoutId, offsetId),
            onSuccess = {
                handleGetWorkoutLeaderboards(it, offsetId)
            },
            onError = {
                handleGetWorkoutLeaderboardsError(it)
            }
        )
    }

    private fun handleGetWorkoutLeaderboards(response: GeneralLeaderboardsResponse?, offsetId: Int?) {
        response?.let {
            // An empty page marks the last page. An empty first page publishes the empty-state
            // entry; a later one publishes nothing, so the current list stays. A non-empty page
            // replaces leaderboardsLD with only this page's entries.
            if (!isLastPage(it.leaderboardList)) {
                checkEmptyStateLeaderboard(it.leaderboardList)
                _isLoadingLD.value = false
                _leaderboardsLD.value = getLeaderboardsWrapped(it.leaderboardList)
            } else if (offsetId == null) {
                checkEmptyStateLeaderboard(it.leaderboardList)
            }
        }
    }

    /**
     * Only the flag is published; the message is not passed on, and nothing in this class sets the
     * flag back to false.
     */
    private fun handleGetWorkoutLeaderboardsError(message: String) {
        _isLoadingLD.value = false
        _workoutDetailsLeaderboardsErrorLD.value = true
    }

    /**
     * Publishes the last-page flag on every successful response, before the list is updated, so
     * observers see it change first; an empty list gives true.
     */
    private fun isLastPage(leaderboardList: List<Leaderboard>): Boolean {
        _isLastPageLD.value = leaderboardList.isEmpty()
        return leaderboardList.isEmpty()
    }

    /**
     * The empty state is a single wrapper with isError true and usersTop null, and it replaces
     * whatever list was shown.
     */
    private fun checkEmptyStateLeaderboard(leaderboardList: List<Leaderboard>?) {
        if (leaderboardList.isNullOrEmpty()) {
            _leaderboardsLD.value = listOf(LeaderboardWrapper(isError = true, usersTop = null))
        }
    }

    /**
     * Builds one wrapper per leaderboard in the same order, creating a new
     * LeaderboardsWrapperUtils for each; three leaderboards give three wrappers.
     */
    private fun getLeaderboardsWrapped(leaderboards: List<Leaderboard>): List<LeaderboardWrapper> {
        val leaders = mutableListOf<LeaderboardWrapper>()
        leaderboards.forEach { leaderboard ->
            leaders.add(LeaderboardsWrapperUtils(leaderboard).getLeaderboardWrapped(leaderboard))
        }
        return leaders
    }
}
