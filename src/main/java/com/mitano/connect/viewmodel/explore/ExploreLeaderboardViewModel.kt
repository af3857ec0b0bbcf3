/*
 * Loads leaderboards for the explore screen and exposes them as observable state.
 * getExploreLeaderboards raises the loading flag and hands the repository request to apiExecutor
 * with one handler for success and one for failure. Both handlers clear the loading flag; success
 * then publishes the wrapped list and failure publishes the error flag.
 */
package com.mitano.connect.viewmodel.explore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.model.leaderboard.Leaderboard
import com.mitano.connect.model.leaderboard.LeaderboardWrapper
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.repository.LeaderboardRepository
import com.mitano.connect.utils.LeaderboardsWrapperUtils
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel

class ExploreLeaderboardViewModel : BaseLeaderboardViewModel() {

    private val _exploreLeaderboardsErrorLD = MutableLiveData<Boolean>()
    private val _isLoadingLD = MutableLiveData<Boolean>()
    private val _leaderboardsLD = MutableLiveData<List<LeaderboardWrapper>>()

    val exploreLeaderboardsErrorLD: LiveData<Boolean>
        get() = _exploreLeaderboardsErrorLD

    val isLoadingLD: LiveData<Boolean>
        get() = _isLoadingLD

    val leaderboardsLD: LiveData<List<LeaderboardWrapper>>
        get() = _leaderboardsLD

    fun setLoading(isLoading: Boolean) {
        _isLoadingLD.value = isLoading
    }

    /**
     * Each call is a separate request: filterText and offsetId are passed on unchanged, and a
     * successful result replaces the whole published list rather than appending to it.
     */
    fun getExploreLeaderboards(filterText: String?, offsetId: Int?) {
        _isLoadingLD.value = true
        apiExecutor.krxApiExecute(
            LeaderboardRepository.getExploreLeaderboards(filterText, offsetId),
            ::handleGetExploreLeaderboardsResponse,
            ::handleGetExploreLeaderboardsError
        )
    }

    private fun handleGetExploreLeaderboardsResponse(response: GeneralLeaderboardsResponse?) {
        _isLoadingLD.value = false
        // A null response or a null leaderboard list yields an empty list, not an error.
        _leaderboardsLD.value = getLeaderboardsWrapped(response?.leaderboardList)
    }

    private fun handleGetExploreLeaderboardsError(message: String) {
        _isLoadingLD.value = false
        _exploreLeaderboardsErrorLD.value = true
    }

    /**
     * Wraps each leaderboard in input order, one wrapper per item, building a new
     * LeaderboardsWrapperUtils for every item.
     */
    private fun getLeaderboardsWrapped(leaderboards: List<Leaderboard>?): List<LeaderboardWrapper> {
        val leaderboardWrappedList: MutableList<LeaderboardWrapper> = mutableListOf()
        leaderboards?.forEach { leaderboard ->
            leaderboardWrappedList.add(LeaderboardsWrapperUtils(leaderboard).getLeaderboardWrapped(leaderboard))
        }
        return leaderboardWrappedList
    }
}
