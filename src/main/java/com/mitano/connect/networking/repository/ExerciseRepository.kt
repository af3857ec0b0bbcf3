/*
 * Forwards two exercise queries to an ApiRequest.Exercise instance created on first use of the
 * object; getAllExerciseData passes a possibly null deviceId through unchanged.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object ExerciseRepository {

    private val apiRequests: ApiRequest.Exercise =
        ApiClient.baseInstance.create(ApiRequest.Exercise::class.java)

    @JvmStatic
    fun getRecentExercises() =
        apiRequests.getRecentExercises()

    @JvmStatic
    fun getAllExerciseData(deviceId: String?) =
        apiRequests.getAllExerciseData(deviceId)
}
