/*
 * Forwards profile, activity and leaderboard lookups to a shared ApiRequest.Profile instance, and
 * every id and offset is nullable and reaches the interface unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object ProfileRepository {

    /**
     * Created once, when ProfileRepository is first accessed.
     */
    private val apiRequests: ApiRequest.Profile =
        ApiClient.baseInstance.create(ApiRequest.Profile::class.java)

    @JvmStatic
    fun getProfile(userId: Int?) =
        apiRequests.getProfile(userId)

    @JvmStatic
    fun getActivity(profileId: Int?, offsetId: Int?, offsetDate: Int?) =
        apiRequests.getActivity(profileId, offsetId, offsetDate)

    @JvmStatic
    fun getLeaderboards(profileId: Int?, offsetId: Int?) =
        apiRequests.getLeaderboards(profileId, offsetId)

}
