/*
 * Forwards workout calls to the server, covering single workouts, their comments and leaderboards,
 * live repeat sessions and the explore feed. One ApiRequest.Workout proxy, created by Retrofit
 * from ApiClient.baseInstance when the object is first used, serves every method. Each method
 * passes its arguments through unchanged. Results stay wrapped in Response, so an HTTP error comes
 * back as a value the caller must inspect.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.request.ConfirmWorkoutRequest
import com.mitano.connect.model.request.SendCommentRequest
import com.mitano.connect.model.response.BreakdownResponse
import com.mitano.connect.model.response.ExploreItemsResponse
import com.mitano.connect.model.response.ExploreSearchResponse
import com.mitano.connect.model.response.GeneralLeaderboardsResponse
import com.mitano.connect.model.response.WorkoutDetailsResponse
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Repository class that allows receiving data from network storage.
 * As argument receives some user data that will be handled by network.
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object WorkoutRepository {
    private val apiRequests: ApiRequest.Workout =
        ApiClient.baseInstance.create(ApiRequest.Workout::class.java)

    /**
     * The spread operator expands the vararg array back into the proxy's vararg, so
     * uploadWorkout(a, b) sends both parts in order, and a call with no parts passes an empty
     * array.
     */
    @JvmStatic
    fun uploadWorkout(vararg part: MultipartBody.Part): Observable<Response<WorkoutDetailsResponse>>{
        return apiRequests.uploadWorkout(*part)
    }

    /**
     * Comments come back as a raw ResponseBody that the caller parses and then closes, as with the
     * other ResponseBody results here.
     */
    @JvmStatic
    fun getComments(workoutId: Int): Observable<Response<ResponseBody>>{
        return apiRequests.getComments(workoutId)
    }

    @JvmStatic
    fun sendComment(workoutId: Int, sendCommentRequest:SendCommentRequest): Observable<Response<ResponseBody>>{
        return apiRequests.sendComment(workoutId,sendCommentRequest)
    }

    @JvmStatic
    fun deleteWorkout(workoutId: Int): Observable<Response<ResponseBody>>{
        return apiRequests.deleteWorkout(workoutId)
    }

    @JvmStatic
    fun likeWorkout(workoutId: Int): Observable<Response<ResponseBody>> {
        return apiRequests.likeWorkout(workoutId)
    }

    @JvmStatic
    fun dislikeWorkout(workoutId: Int): Observable<Response<ResponseBody>>{
        return apiRequests.dislikeWorkout(workoutId)
    }

    @JvmStatic
    fun getWorkout(workoutId: Int): Observable<Response<WorkoutDetailsResponse>>{
        return apiRequests.getWorkout(workoutId)
    }

    @JvmStatic
    fun getWorkoutBreakdown(workoutId: Int): Observable<Response<BreakdownResponse>>{
        return apiRequests.getWorkoutBreakdown(workoutId)
    }

    /**
     * offsetId may be null and is forwarded unchanged, and the result type matches
     * VirtualEventRepository.getEventLeaderboards.
     */
    @JvmStatic
    fun getWorkoutLeaderboards(workoutId: Int, offsetId: Int?): Observable<Response<GeneralLeaderboardsResponse>>{
        return apiRequests.getWorkoutLeaderboards(workoutId, offsetId)
    }

    /**
     * startLiveRepeatWorkout, stopLiveRepeatWorkout and confirmWorkoutRepeat all take the repeat
     * id rather than a workout id, and nothing here enforces calling them in that order.
     */
    @JvmStatic
    fun startLiveRepeatWorkout(repeatWorkoutId: Int, activity: ActivityRequest): Observable<Response<ResponseBody>> {
        return apiRequests.startLiveRepeatWorkout(repeatWorkoutId, activity)
    }

    @JvmStatic
    fun stopLiveRepeatWorkout(repeatWorkoutId: Int): Observable<Response<ResponseBody>>{
        return apiRequests.stopLiveRepeatWorkout(repeatWorkoutId)
    }
    @JvmStatic
    fun confirmWorkoutRepeat(repeatWorkoutId: Int, workoutRequest: ConfirmWorkoutRequest): Observable<Response<ResponseBody>>{
        return apiRequests.confirmWorkoutRepeat(repeatWorkoutId, workoutRequest)
    }
    /**
     * page is a non-null Int here and is sent as given, with no range check in this method.
     */
    @JvmStatic
    fun getWorkoutExploreItems(page: Int): Observable<Response<ExploreItemsResponse>> {
        return apiRequests.getWorkoutExploreItems(page)
    }

    /**
     * Both query and page are nullable and handed over as is, unlike getWorkoutExploreItems, which
     * requires a page.
     */
    @JvmStatic
    fun exploreSearch(query: String?, page: Int?): Observable<Response<ExploreSearchResponse>> {
        return apiRequests.exploreSearch(query, page)
    }
}
