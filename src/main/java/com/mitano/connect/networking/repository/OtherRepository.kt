/*
 * Groups unrelated endpoints of ApiRequest.Other behind JvmStatic functions that share one
 * instance, created on first access to the object. Each function forwards its arguments and
 * returns the interface result unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.FacebookFriendsRequest
import com.mitano.connect.model.request.PushTokenRequest
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object OtherRepository {

    private val apiRequests: ApiRequest.Other =
        ApiClient.baseInstance.create(ApiRequest.Other::class.java)

    @JvmStatic
    fun getDefaultWorkoutImage(workoutTypeId: Int?) =
        apiRequests.getDefaultWorkoutImage(workoutTypeId)

    /**
     * page and filter may both be null and are not defaulted here.
     */
    @JvmStatic
    fun getUsers(page: Int?, filter: String?) =
        apiRequests.getUsers(page, filter)

    @JvmStatic
    fun share() =
        apiRequests.share()

    @JvmStatic
    fun getFeed(offsetId: Int?, offsetDate: Int?) =
        apiRequests.getFeed(offsetId, offsetDate)

    @JvmStatic
    fun findByFb(facebookFriendsRequest: FacebookFriendsRequest) =
        apiRequests.findByFb(facebookFriendsRequest)

    @JvmStatic
    fun checkExerciseLibraryStatus(deviceId: String?) =
        apiRequests.checkExerciseLibraryStatus(deviceId)

    @JvmStatic
    fun getRemoteConfig() =
        apiRequests.getRemoteConfig()

    /**
     * The public name differs from the interface method it calls, sendHMSPushToken, and the
     * nullable request is forwarded as given.
     */
    @JvmStatic
    fun updateHMSToken(requestModel: PushTokenRequest?) =
        apiRequests.sendHMSPushToken(requestModel)
}
