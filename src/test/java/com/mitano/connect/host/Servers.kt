package com.mitano.connect.host

import backend.Backend
import com.mitano.connect.networking.apiClient.ApiClient
import com.mitano.connect.networking.apiClient.SupapassApiClient

/**
 * Starts the stand-in backend (one for the whole JVM) and points the app's clients at it; they
 * must be pointed before the app's first request.
 */
object Servers {

    fun backend(): Backend {
        val backend = Backend.shared()
        ApiClient.baseUrl = backend.url()
        SupapassApiClient.baseUrl = backend.url()
        return backend
    }
}
