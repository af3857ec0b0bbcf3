/*
 * Sends star and unstar requests for a leaderboard through the shared API executor and tells the
 * view what to change only once the server confirms. A successful star emits the id with true on
 * the starred event. A successful unstar emits either the id on the delete event or the id with
 * false on the starred event.
 */
package com.mitano.connect.viewmodel.base

import android.util.Pair

import com.mitano.connect.networking.repository.LeaderboardRepository

open class BaseLeaderboardViewModel : BaseViewModel() {

    private val _leaderboardToDeleteFromAdapter = SingleLiveEvent<Int>()
    val leaderboardToDeleteFromAdapter: SingleLiveEvent<Int>
        get() = _leaderboardToDeleteFromAdapter

    private val _leaderboardToUpdateStarred = SingleLiveEvent<Pair<Int, Boolean>>()
    val leaderboardToUpdateStarred: SingleLiveEvent<Pair<Int, Boolean>>
        get() = _leaderboardToUpdateStarred

    fun onStarClick(leaderboardId: Int) {
        // The failure callback is empty, so a failed request emits nothing and the view keeps its
        // current star state.
        apiExecutor.krxApiExecute(
            LeaderboardRepository.starLeaderboard(leaderboardId),
            { handleStarSuccesses(leaderboardId) },
            { },
        )
    }

    fun onUnstarClick(leaderboardId: Int, isNeedToDelete: Boolean) {
        apiExecutor.krxApiExecute(
            LeaderboardRepository.unstarLeaderboard(leaderboardId),
            { handleUnstarSuccesses(leaderboardId, isNeedToDelete) },
            { },
        )
    }

    private fun handleStarSuccesses(leaderboardId: Int) {
        _leaderboardToUpdateStarred.value = Pair(leaderboardId, true)
    }

    private fun handleUnstarSuccesses(leaderboardId: Int, isNeedToDelete: Boolean) {
        // Exactly one of the two events fires, chosen by the caller's flag.
        if (isNeedToDelete) {
            _leaderboardToDeleteFromAdapter.value = leaderboardId
        } else {
            _leaderboardToUpdateStarred.value = Pair(leaderboardId, false)
        }
    }
}
