/*
 * Lazily builds one Retrofit per subclass from its baseUrl and the OkHttp client that init sets,
 * with Gson for bodies and RxJava2 call adapters.
 */
package com.mitano.connect.networking.apiClient

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient {

    abstract var baseUrl: String
    protected lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    abstract fun init(context: Context)

    /**
     * Built only on first access, so init must already have run or reading the lateinit
     * okHttpClient throws, and baseUrl changes made after that first access are ignored.
     */
    val baseInstance: Retrofit get() {
        if (!::retrofit.isInitialized) {
            retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit
    }
}
