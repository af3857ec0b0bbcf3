package com.mitano.connect.networking.repository

import com.mitano.connect.model.response.SupapassTokenResponse
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.SupapassApiClient

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * Repository class that allows receiving data from network storage using [SupapassApiClient].
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object SupapassRepository {
    /**
     * Uses SupapassApiClient, not the shared ApiClient.
     */
    private val apiRequests: ApiRequest.Supapass =
        SupapassApiClient.baseInstance.create(ApiRequest.Supapass::class.java)

    @JvmStatic
    fun getSupapassToken(code: String): Observable<Response<SupapassTokenResponse>> {
        // Authorization-code exchange: grant type and redirect are fixed, and the redirect must
        // match the one used to obtain code.
        return apiRequests.getSupapassToken(
            "authorization_code",
            "https://api.service.example/api/auth/login/social/tvfit/callback",
            code
        )
    }
}
