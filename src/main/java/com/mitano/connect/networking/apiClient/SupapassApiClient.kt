/*
 * Follows the ApiClient pattern for a second REST host, using its own OkHttp builder; init must
 * precede baseInstance.
 */
package com.mitano.connect.networking.apiClient

import android.content.Context
import com.mitano.connect.networking.okHttp.SupapassOkHttpClientBuilder

object SupapassApiClient : BaseApiClient() {

    override var baseUrl: String = "https://rest-api.supapass.com/"

    override fun init(context: Context) {
        okHttpClient = SupapassOkHttpClientBuilder().getClient(context)
    }
}
