package com.mitano.connect.networking.okHttp

import android.content.Context
import com.mitano.connect.networking.consts.NetworkingGeneralConst
import okhttp3.OkHttpClient

/**
 * Client for the Supapass sign-in server, which takes URL-encoded forms and answers JSON.
 */
class SupapassOkHttpClientBuilder : BaseOkHttpClientBuilder() {

    override fun getClient(context: Context): OkHttpClient {
        builder.addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header(NetworkingGeneralConst.ACCEPT_HEADER_NAME, NetworkingGeneralConst.ACCEPT_HEADER)
                    .build()
            )
        }
        return super.getClient(context)
    }
}
