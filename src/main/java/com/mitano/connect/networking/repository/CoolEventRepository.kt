/*
 * Wraps ApiRequest.CoolEvent so callers reach the event details, leaderboard, join, address, place
 * and interest endpoints through JvmStatic functions that forward their arguments unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.AddAddressToEventRequest
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object CoolEventRepository {

    private val apiRequests: ApiRequest.CoolEvent =
        ApiClient.baseInstance.create(ApiRequest.CoolEvent::class.java)

    @JvmStatic
    fun getCoolEventDetails(eventId: Int) =
        apiRequests.getCoolEventDetails(eventId)

    @JvmStatic
    fun getCoolEventLeaderboards(eventId: Int) =
        apiRequests.getCoolEventLeaderboards(eventId)

    @JvmStatic
    fun joinToCoolEvent(eventId: Int) =
        apiRequests.joinToCoolEvent(eventId)

    /**
     * From here on eventId is nullable, unlike the three functions above, and a null is handed to
     * the interface as is.
     */
    @JvmStatic
    fun addAddressToBoughtCoolEvent(eventId: Int?, addAddressToEventRequest: AddAddressToEventRequest) =
        apiRequests.addAddressToBoughtCoolEvent(eventId, addAddressToEventRequest)

    @JvmStatic
    fun getCurrentPlaceInEvent(eventId: Int?, speed: Int) =
        apiRequests.getCurrentPlaceInEvent(eventId, speed)

    @JvmStatic
    fun registerInterest(eventId: Int?) =
        apiRequests.registerInterest(eventId)

}
