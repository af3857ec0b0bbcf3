package com.mitano.connect.networking.repository

import com.mitano.connect.model.meta.TokenInfo
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

import retrofit2.Response

/**
 * Repository class that allows receiving data from network storage.
 * As argument receives some user data that will be handled by network.
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object SmartProteinRepository {
    /**
     * Created from the shared base client on first access.
     */
    private val apiRequests: ApiRequest.SmartProtein =
        ApiClient.baseInstance.create(ApiRequest.SmartProtein::class.java)

    /**
     * The default null applies only to Kotlin callers; JvmStatic alone adds no overload, so Java
     * must pass url explicitly.
     */
    @JvmStatic
    fun getMultipassAccessKey(url: String? = null): Observable<Response<DataObject<TokenInfo>>> {
        return apiRequests.getMultipassAccessKey(url)
    }
}
