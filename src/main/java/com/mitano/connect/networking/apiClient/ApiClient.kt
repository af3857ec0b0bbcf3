/*
 * Binds the main API base URL to an OkHttp client; init must run before baseInstance is read.
 */
package com.mitano.connect.networking.apiClient

import android.content.Context
import com.mitano.connect.networking.okHttp.MainOkHttpClientBuilder

object ApiClient : BaseApiClient() {

    override var baseUrl: String = "https://api.fitness-app.example/"

    override fun init(context: Context) {
        okHttpClient = MainOkHttpClientBuilder().getClient(context)
    }
}
