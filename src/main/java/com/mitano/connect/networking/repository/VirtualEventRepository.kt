/*
 * Gives callers the virtual event endpoints for event and team lookups, tickets, purchase
 * follow-up, the user's place and leaderboards. Each method hands its ids and request bodies
 * unchanged to a single ApiRequest.VirtualEvent proxy that Retrofit builds from
 * ApiClient.baseInstance. The resulting Observable of Response is returned untouched, so HTTP
 * error codes reach the caller as values to inspect. The object keeps no state between calls.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.event.virtualEvent.TeamTicketsData
import com.mitano.connect.model.event.virtualEvent.VirtualEventData
import com.mitano.connect.model.event.virtualEvent.VirtualEventTeamsData
import com.mitano.connect.model.leaderboard.LeaderboarDetails
import com.mitano.connect.model.request.AddAddressToEventRequest
import com.mitano.connect.model.request.ButTicketToVirtualEventRequest
import com.mitano.connect.model.response.BalanceResponse
import com.mitano.connect.model.response.EventUserPlaceResponse
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import io.reactivex.Observable

import kotlin.Unit
import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * Repository class that allows receiving data from network storage.
 * As argument receives some user data that will be handled by network.
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object VirtualEventRepository {
    private val apiRequests: ApiRequest.VirtualEvent =
        ApiClient.baseInstance.create(ApiRequest.VirtualEvent::class.java)

    @JvmStatic
    fun getVirtualEventById(eventId: Int): Observable<Response<VirtualEventData>>{
        return apiRequests.getVirtualEventById(eventId)
    }

    @JvmStatic
    fun getVirtualEventTeams(eventId: Int): Observable<Response<VirtualEventTeamsData>>{
        return apiRequests.getVirtualEventTeams(eventId)
    }

    @JvmStatic
    fun getTeamTickets(teamId: Int): Observable<Response<TeamTicketsData>>{
        return apiRequests.getTeamTickets(teamId)
    }

    /**
     * This is keyed by teamId, not eventId, like the ticket purchase below, and its Unit body
     * leaves the status as the only result.
     */
    @JvmStatic
    fun addAddressToBoughtVirtualEvent(teamId: Int, addAddressToEventRequest: AddAddressToEventRequest): Observable<Response<Unit>>{
        return apiRequests.addAddressToBoughtVirtualEvent(teamId, addAddressToEventRequest)
    }

    /**
     * Unlike the other writes here, this returns a BalanceResponse body, so the caller reads
     * response.body() after checking isSuccessful.
     */
    @JvmStatic
    fun buyTicketToVirtualEvent(teamId: Int, butTicketToVirtualEventRequest: ButTicketToVirtualEventRequest): Observable<Response<BalanceResponse>>{
        return apiRequests.buyTicketToVirtualEvent(teamId, butTicketToVirtualEventRequest)
    }

    /**
     * eventId is nullable and is passed on as is, including null, and speed goes through
     * unchanged.
     */
    @JvmStatic
    fun getCurrentPlaceInEvent(eventId: Int?, speed: Int): Observable<Response<EventUserPlaceResponse>>{
            return apiRequests.getCurrentPlaceInEvent(eventId, speed)
    }

    @JvmStatic
    fun getEventTeamRatingLeaderboard(eventId: Int): Observable<Response<LeaderboarDetails>>{
        return apiRequests.getEventTeamRatingLeaderboard(eventId)
    }

    /**
     * This shares its GeneralLeaderboardsResponse type with
     * WorkoutRepository.getWorkoutLeaderboards, so both can be read by the same code.
     */
    @JvmStatic
    fun getEventLeaderboards(eventId: Int): Observable<Response<GeneralLeaderboardsResponse>>{
        return apiRequests.getEventLeaderboards(eventId)
    }
}
