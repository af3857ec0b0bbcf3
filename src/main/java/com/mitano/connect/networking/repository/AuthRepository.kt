/*
 * Exposes the ApiRequest.Auth endpoints as JvmStatic functions. Each function passes its arguments
 * unchanged to one shared interface instance and returns whatever that call returns, so the result
 * type and error handling are set by ApiRequest.Auth.
 */
package com.mitano.connect.networking.repository

import com.mitano.connect.model.request.AuthViaSupapassRequest
import com.mitano.connect.model.request.LoginSocialUserRequest
import com.mitano.connect.model.request.LoginUserRequest
import com.mitano.connect.model.request.LogoutRequest
import com.mitano.connect.model.request.PushTokenRequest
import com.mitano.connect.model.request.SignUpRNetworkRequest
import com.mitano.connect.networking.ApiRequest
import com.mitano.connect.networking.apiClient.ApiClient

import okhttp3.MultipartBody
import okhttp3.RequestBody

object AuthRepository {

    /**
     * Built from ApiClient.baseInstance the first time the object is accessed, since a Kotlin
     * object initializes once on first access; every function below shares it.
     */
    private val apiRequests: ApiRequest.Auth =
        ApiClient.baseInstance.create(ApiRequest.Auth::class.java)

    /**
     * JvmStatic lets Java callers write AuthRepository.socialLogin(...) without going through
     * INSTANCE, and the same holds for each function here.
     */
    @JvmStatic
    fun socialLogin(loginSocialUserRequest: LoginSocialUserRequest) =
        apiRequests.socialLogin(loginSocialUserRequest)

    @JvmStatic
    fun login(loginUserRequest: LoginUserRequest) =
        apiRequests.login(loginUserRequest)

    /**
     * Each field comes in as its own RequestBody or Part. avatar and invitationCode may be null
     * and are forwarded as given.
     */
    @JvmStatic
    fun register(
        email: RequestBody,
        password: RequestBody,
        fullName: RequestBody,
        avatar: MultipartBody.Part?,
        platform: RequestBody,
        invitationCode: RequestBody?
    ) =
        apiRequests.register(email, password, fullName, avatar, platform, invitationCode)

    @JvmStatic
    fun logout(logoutRequest: LogoutRequest) =
        apiRequests.logout(logoutRequest)

    @JvmStatic
    fun updateFCMToken(requestModel: PushTokenRequest?) =
        apiRequests.updateFCMToken(requestModel)

    @JvmStatic
    fun signUpViaRNetwork(signUpRNetworkRequest: SignUpRNetworkRequest) =
        apiRequests.signUpViaRNetwork(signUpRNetworkRequest)

    @JvmStatic
    fun authViaTvSupapass(authViaSupapassRequest: AuthViaSupapassRequest) =
        apiRequests.authViaSupapass(authViaSupapassRequest)

    @JvmStatic
    fun authViaSmartProtein(url: String) =
        apiRequests.authViaSmartProtein(url)
}
