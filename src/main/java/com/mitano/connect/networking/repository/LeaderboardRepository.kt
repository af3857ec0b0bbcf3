/*
 * Forwards leaderboard queries and star toggles to one ApiRequest.Leaderboard instance built when
 * the object is first used, and every function returns the interface call as is.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object LeaderboardRepository {

    private val apiRequests: ApiRequest.Leaderboard =
        ApiClient.baseInstance.create(ApiRequest.Leaderboard::class.java)

    /**
     * filterString and offsetId are nullable and forwarded unchanged, and this function supplies
     * no default for either.
     */
    @JvmStatic
    fun getExploreLeaderboards(filterString: String?, offsetId: Int?) =
         apiRequests.getExploreLeaderboards(filterString, offsetId)

    @JvmStatic
    fun getRewardsLeaderboardsGlobal(workoutId: Int) =
        apiRequests.getRewardsLeaderboardsGlobal(workoutId)

    @JvmStatic
    fun getRewardsLeaderboardsWorkout(workoutId: Int) =
        apiRequests.getRewardsLeaderboardsWorkout(workoutId)

    @JvmStatic
    fun getLeaderboardDetails(leaderboardId: Int) =
        apiRequests.getLeaderboardDetails(leaderboardId)

    @JvmStatic
    fun starLeaderboard(leaderboardId: Int) =
        apiRequests.starLeaderboard(leaderboardId)

    @JvmStatic
    fun unstarLeaderboard(leaderboardId: Int) =
        apiRequests.unstarLeaderboard(leaderboardId)
}
