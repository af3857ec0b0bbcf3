/*
 * Creates OkHttp clients with fixed timeouts and adds a Chucker inspector in staging and
 * debug-release builds. The builder lives in a protected field, so subclasses can change it before
 * calling getClient, and those changes carry into the built client.
 */
package com.mitano.connect.networking.okHttp

import android.annotation.SuppressLint
import android.content.Context
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.chuckerteam.chucker.api.RetentionManager
import com.mitano.connect.BuildConfig
import com.mitano.connect.extensions.isDebugRelease
import com.mitano.connect.extensions.isStaging
import com.mitano.connect.networking.consts.NetworkingGeneralConst
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

open class BaseOkHttpClientBuilder {

    /**
     * The builder is held per instance, so each further getClient call on the same object adds
     * another Chucker interceptor to it.
     */
    protected var builder: OkHttpClient.Builder = OkHttpClient.Builder().apply {
        connectTimeout(NetworkingGeneralConst.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
        readTimeout(NetworkingGeneralConst.READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
        writeTimeout(NetworkingGeneralConst.READ_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
    }

    @SuppressLint("UnsafeOptInUsageError")
    open fun getClient(context: Context): OkHttpClient {

        // Chucker is added only for staging or debug-release builds. Otherwise the base class adds
        // nothing beyond the timeouts set above.
        if (BuildConfig().isStaging() || BuildConfig().isDebugRelease()) {
            builder.addInterceptor(getChuckerInterceptor(context))
        }

        return builder.build()
    }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = if (BuildConfig().isStaging() || BuildConfig().isDebugRelease()) {
                HttpLoggingInterceptor.Level.BODY
            } else {
                HttpLoggingInterceptor.Level.NONE
            }
        }
    }

    /**
     * Captured traffic is kept for one hour and bodies are cut at MAX_CONTENT_LENGTH bytes. The
     * Authorization header is redacted, and response bodies are read even when the app does not
     * consume them.
     */
    private fun getChuckerInterceptor(context: Context): ChuckerInterceptor {
        return ChuckerInterceptor(
            context = context,
            collector = ChuckerCollector(
                context = context,
                showNotification = true,
                retentionPeriod = RetentionManager.Period.ONE_HOUR,
            ),
            maxContentLength = NetworkingGeneralConst.MAX_CONTENT_LENGTH,
            headersToRedact = setOf(NetworkingGeneralConst.AUTHORIZATION_HEADER),
            alwaysReadResponseBody = true,
        )
    }
}
