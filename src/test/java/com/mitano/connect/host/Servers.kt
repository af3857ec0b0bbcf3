package com.mitano.connect.host

import backend.Backend
import com.jalvozo.sdk.util.AwsUtils
import com.mitano.connect.modules.jalvoZo.JalvoZoInitializer
import com.mitano.connect.networking.apiClient.ApiClient
import com.mitano.connect.networking.apiClient.SupapassApiClient
import java.util.Base64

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

    private val appSdkToken = JalvoZoInitializer.sdkToken

    /**
     * Points the body-scan SDK's configuration token, and its cloud storage, at the backend's
     * stand-in of the SDK's service, or with null back at the app's own; the app reads the token
     * when it starts, so set it in a @BeforeClass.
     */
    fun bodyScanService(backend: Backend?) {
        val configuration = backend?.let {
            """{"key":"mitano-app","secret":"mitano-secret","env":"test","aid":"mitano","vid":"mitano","url":"${it.url()}jalvozo-cloud"}"""
        }
        JalvoZoInitializer.sdkToken = configuration?.let { Base64.getEncoder().encodeToString(it.toByteArray()) } ?: appSdkToken
        AwsUtils.endpoint = backend?.let { it.url() + "jalvozo-cloud/aws" }
    }
}
