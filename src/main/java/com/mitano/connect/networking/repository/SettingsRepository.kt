/*
 * Exposes the settings endpoints as one shared singleton. Each public method passes its arguments
 * unchanged to the matching method of a Retrofit-generated ApiRequest.Settings proxy and returns
 * that call's Observable as is. The proxy is built once from ApiClient.baseInstance, so every call
 * uses that client's setup. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.BiometricsSettingsRequest
import com.mitano.connect.model.request.CanSendEmailsRequest
import com.mitano.connect.model.request.UpdateUserAccountRequest
import com.mitano.connect.model.response.CanSendEmailsResponse
import com.mitano.connect.model.response.NotificationsSettingResponse
import com.mitano.connect.model.response.PreferencesSettingResponse
import com.mitano.connect.model.setting.NotificationsSetting
import com.mitano.connect.model.setting.PreferencesSetting
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import io.reactivex.Observable

import kotlin.Unit
import kotlin.jvm.JvmStatic

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * Repository class that allows receiving data from network storage.
 * As argument receives some user data that will be handled by network.
 * As result returns [io.reactivex.Observable] wrapping by [Response]
 * that required to manipulate exceptions (if they present)
 */
object SettingsRepository {
    /**
     * Created once, when the object is first accessed, and reused by every method below.
     */
    private val apiRequests: ApiRequest.Settings = ApiClient.baseInstance.create(ApiRequest.Settings::class.java)

    @JvmStatic
    fun getNotificationsSetting(): Observable<Response<NotificationsSettingResponse>>{
        return apiRequests.getNotificationsSetting()
    }

    @JvmStatic
    fun setNotificationsSetting(notificationsSetting: NotificationsSetting): Observable<Response<ResponseBody>> {
        return apiRequests.setNotificationsSetting(notificationsSetting)
    }

    @JvmStatic
    fun getPreferencesSetting(): Observable<Response<PreferencesSettingResponse>>{
        return apiRequests.getPreferencesSetting()
    }

    @JvmStatic
    fun setPreferencesSetting(preferencesSetting: PreferencesSetting): Observable<Response<ResponseBody>> {
        return apiRequests.setPreferencesSetting(preferencesSetting)
    }

    /**
     * The avatar part may be null and is handed on as is; ApiRequest.Settings decides how a null
     * part is sent.
     */
    @JvmStatic
    fun updateUserAvatar(avatar: MultipartBody.Part?): Observable<Response<ResponseBody>>{
        return apiRequests.updateUserAvatar(avatar)
    }

    /**
     * A Unit body means callers act only on the status, for example response.isSuccessful for a
     * 2xx code.
     */
    @JvmStatic
    fun updateBiometricInfo(biometricsSettingsRequest: BiometricsSettingsRequest): Observable<Response<Unit>>{
        return apiRequests.updateBiometricInfo(biometricsSettingsRequest)
    }

    /**
     * This returns the raw ResponseBody, so the caller parses it and, by OkHttp's rule, closes it
     * after reading.
     */
    @JvmStatic
    fun canSendEmails(requestModel: CanSendEmailsRequest): Observable<Response<ResponseBody>>{
        return apiRequests.canSendEmails(requestModel)
    }

    @JvmStatic
    fun getCanSendEmails(): Observable<Response<CanSendEmailsResponse>>{
        return apiRequests.getCanSendEmails()
    }

    @JvmStatic
    fun updateUserAccount(updateUserAccountRequest: UpdateUserAccountRequest): Observable<Response<Unit>>{
        return apiRequests.updateUserAccount(updateUserAccountRequest)
    }
}
