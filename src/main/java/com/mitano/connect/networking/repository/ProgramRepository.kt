/*
 * A single JvmStatic wrapper that fetches a programme by id through an ApiRequest.Programmes
 * instance created on first use of the object.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

object ProgramRepository {

    private val apiRequests: ApiRequest.Programmes =
        ApiClient.baseInstance.create(ApiRequest.Programmes::class.java)

    @JvmStatic
    fun getProgram(programId: Int) =
        apiRequests.getProgram(programId)

}
