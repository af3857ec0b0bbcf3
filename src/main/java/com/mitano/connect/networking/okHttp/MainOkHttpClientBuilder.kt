package com.mitano.connect.networking.okHttp

import android.content.Context
import com.mitano.connect.BuildConfig
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.networking.consts.NetworkingGeneralConst
import okhttp3.OkHttpClient

/**
 * Client for the main backend: every request carries the JSON accept header, the app version,
 * the platform (Android or Huawei, after the mobile service in use) and, once logged in, the
 * user's bearer token.
 */
class MainOkHttpClientBuilder : BaseOkHttpClientBuilder() {

    override fun getClient(context: Context): OkHttpClient {
        builder.addInterceptor { chain ->
            val preferences = CorePreferencesImpl.getPreferences()
            val platform = when (preferences.availableMobileService) {
                MobileService.HMS -> NetworkingGeneralConst.APP_PLATFORM_HUAWEI
                else -> NetworkingGeneralConst.APP_PLATFORM_ANDROID
            }
            val request = chain.request().newBuilder()
                .header(NetworkingGeneralConst.ACCEPT_HEADER_NAME, NetworkingGeneralConst.ACCEPT_HEADER)
                .header(NetworkingGeneralConst.APP_VERSION, BuildConfig.VERSION_NAME)
                .header(NetworkingGeneralConst.APP_PLATFORM_HEADER, platform)
            val token = preferences.token
            if (!token.isNullOrEmpty()) {
                request.header(NetworkingGeneralConst.AUTHORIZATION_HEADER, NetworkingGeneralConst.AUTH_PREFIX + token)
            }
            chain.proceed(request.build())
        }
        return super.getClient(context)
    }
}
