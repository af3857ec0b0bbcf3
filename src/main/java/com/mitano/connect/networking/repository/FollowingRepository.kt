/*
 * Forwards follow and unfollow calls by profile id, plus the argument-free followTruTeam, to one
 * ApiRequest.Following instance created when the object is first used.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object FollowingRepository {

    private val apiRequests: ApiRequest.Following =
        ApiClient.baseInstance.create(ApiRequest.Following::class.java)

    @JvmStatic
    fun followProfile(profileId: Int) =
        apiRequests.followProfile(profileId)

    @JvmStatic
    fun unfollowProfile(profileId: Int) =
        apiRequests.unfollowProfile(profileId)

    @JvmStatic
    fun followTruTeam() =
        apiRequests.followTruTeam()
}
