/*
 * Wraps the TruFusion account, gym and class endpoints in a stateless singleton. Every method
 * passes its arguments unchanged to one Retrofit-generated ApiRequest.TruFusion proxy made from
 * ApiClient.baseInstance and returns its Observable. Because results are typed as Response, a
 * non-2xx reply arrives as a value whose isSuccessful is false rather than as an error signal, so
 * callers must check it.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.classes.GymClass
import com.mitano.connect.model.classes.UserClass
import com.mitano.connect.model.gym.Gym
import com.mitano.connect.model.request.ChooseHomeGymRequest
import com.mitano.connect.model.request.LinkTruFusionAccountRequest
import com.mitano.connect.model.request.PinValidationRequest
import com.mitano.connect.model.response.GymResponse
import com.mitano.connect.model.response.TruFusionAccountProfileResponse
import com.mitano.connect.model.response.TruFusionAccountResponse
import com.mitano.connect.model.response.base.DataList
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import io.reactivex.Observable

import kotlin.Unit
import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * Repository class that allows receiving data from netwrok storage.
 * As argument receives some user data that will be handled by network.
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object TruFusionRepository {
    /**
     * There is one proxy for the whole object, built on first access, and sharing baseInstance
     * means each call uses that client's configuration.
     */
    private val apiRequests: ApiRequest.TruFusion =
        ApiClient.baseInstance.create(ApiRequest.TruFusion::class.java)

    /**
     * These results have a Unit body, so only the status tells whether linking or PIN validation
     * took effect.
     */
    @JvmStatic
    fun linkTruFusionAccount(body: LinkTruFusionAccountRequest): Observable<Response<Unit>> {
        return apiRequests.linkTruFusionAccount(body)
    }
    @JvmStatic
    fun validateTruFusionPin(body: PinValidationRequest): Observable<Response<Unit>> {
        return apiRequests.validateTruFusionPin(body)
    }
    @JvmStatic
    fun getTruFusionAccount(): Observable<Response<TruFusionAccountResponse>> {
        return apiRequests.getTruFusionAccount()
    }

    @JvmStatic
    fun getTruFusionAccountProfile(): Observable<Response<TruFusionAccountProfileResponse>> {
        return apiRequests.getTruFusionAccountProfile()
    }

    @JvmStatic
    fun getTruFusionGyms(): Observable<Response<GymResponse>> {
        return apiRequests.getTruFusionGyms()
    }

    @JvmStatic
    fun chooseHomeGym(homeGymRequest: ChooseHomeGymRequest): Observable<Response<Unit>> {
        return apiRequests.chooseHomeGym(homeGymRequest)
    }

    /**
     * bookClass and cancelClass take the same numeric class id, while the gym queries below take
     * the gym id as a String.
     */
    @JvmStatic
    fun bookClass(classId: Int): Observable<Response<Unit>> {
        return apiRequests.bookClass(classId)
    }

    @JvmStatic
    fun cancelClass(classId: Int): Observable<Response<Unit>> {
        return apiRequests.cancelClass(classId)
    }

    @JvmStatic
    fun getGymUpcomingClasses(gymId: String): Observable<Response<DataList<UserClass>>> {
        return apiRequests.getGymUpcomingClasses(gymId)
    }

    @JvmStatic
    fun getGymHistoryClasses(gymId: String): Observable<Response<DataList<UserClass>>> {
        return apiRequests.getGymHistoryClasses(gymId)
    }

    /**
     * This forwards to getGymClasses, not to a method named getGymAllClasses, and the date string
     * is passed through with no format check here.
     */
    @JvmStatic
    fun getGymAllClasses(gymId: String, date: String): Observable<Response<DataList<GymClass>>> {
        return apiRequests.getGymClasses(gymId, date)
    }

    /**
     * The result is wrapped in DataObject, while the class lists above come back in DataList.
     */
    @JvmStatic
    fun getGymDetails(gymId: String): Observable<Response<DataObject<Gym>>> {
        return apiRequests.getGymDetails(gymId)
    }
}
