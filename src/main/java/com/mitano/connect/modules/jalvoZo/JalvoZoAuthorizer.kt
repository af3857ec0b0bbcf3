/*
 * Signs the current user in to and out of the body-scan SDK, on Android Oreo or newer only. auth
 * checks a stored "user" key. If it is set, startAuthFlow reuses the hashed email and
 * creation-date claims kept in the SDK's key store; if it is not set, or a claim is missing,
 * createUser reads the user from preferences, hashes both values with the salt, stores them and
 * authorizes. Every SDK reply goes through handleAuthResponse or handleLogoutSkdResponse, which
 * report through the two callback properties. Assign those before calling auth or logout, or
 * results are only logged.
 */
package com.mitano.connect.modules.jalvoZo

import android.util.Log

import com.jalvozo.sdk.MultiScan
import com.jalvozo.sdk.JalvoZo
import com.jalvozo.sdk.enums.SdkResultCode
import com.jalvozo.sdk.util.MiscUtils
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.utils.DeviceUtils

/**
 * Logs in the user using SDK
 */
class JalvoZoAuthorizer {

    /**
     * Does nothing by default; it is invoked only when userAuthorize replies with an ok code.
     */
    var authorizationSuccess: () -> Unit = {}
    /**
     * Receives a fixed user-facing message for a failed sign-in and also for a failed logout. It
     * is not called when createUser finds no user or no email.
     */
    var authorizationError: (String) -> Unit = {}

    fun auth() {
        if (DeviceUtils.isAndroidOreoOrMore()) {
            val user = JalvoZo.getInstance().getKey(CLAIM_USER)
            Log.d(LOG_TAG, "User: $user")
            when (user.isNotEmpty()) {
                true -> {
                    Log.d(LOG_TAG, "User isn't Null of Empty")
                    startAuthFlow()
                }
                else -> {
                    Log.d(LOG_TAG, "User is Empty")
                    createUser()
                }
            }
        }
    }

    fun logout() {
        if (DeviceUtils.isAndroidOreoOrMore()) {
            try {
                MultiScan.shared().userDeauthorize { code, result ->
                    handleLogoutSkdResponse(code, result)
                }
            } catch (exc: Exception) {
                // A thrown exception is treated as the SDK having no configuration yet, so it is
                // only logged and authorizationError is not called.
                Log.e(LOG_TAG, "Configuration is not assigned. Doesn't necessary to perform logout from JalvoZo SDK")
            }
        }
    }

    private fun handleLogoutSkdResponse(responseCode: SdkResultCode, result: String) {
        if (responseCode.isOk) {
            Log.d(LOG_TAG, "SDK Logout successfully, Result: $result")
        } else {
            Log.e(LOG_TAG, "Cannot perform a logout from SDK. Response Code: $responseCode")
            authorizationError.invoke("Oops. Something went wrong. Cannot logout from BodyScan SDK")
        }
    }

    private fun startAuthFlow() {
        val userEmail = JalvoZo.getInstance().getKey(CLAIM_EMAIL)
        val createdAt = JalvoZo.getInstance().getKey(CLAIM_CREATED_AT)
        // Both stored claims must be non-null and non-empty; otherwise the claims are rebuilt from
        // the stored user profile.
        if (userEmail.isNotNullAndNotEmpty && createdAt.isNotNullAndNotEmpty) {
            // Stored claims are already hashed, so they go to the SDK as they are.
            MultiScan.shared().userAuthorize(userEmail, MY_FIZIQ_SALT, arrayOf(userEmail, createdAt)) { responseCode, result ->
                handleAuthResponse(responseCode, result)
            }
        } else {
            createUser()
        }
    }

    /**
     * Each claim is the Base64 HMAC-SHA256 of the raw value keyed with the salt. claims[0] is the
     * email and claims[1] the creation date, the same order startAuthFlow sends when it reads them
     * back from CLAIM_EMAIL and CLAIM_CREATED_AT.
     */
    private fun authorizeUser(userEmail: String, createdAt: String) {
        Log.d(LOG_TAG, "authorizeUser")
        val claims: ArrayList<String> = ArrayList()
        val encodedEmail =
            MiscUtils.base64HmacSha256(MY_FIZIQ_SALT, userEmail)
        claims.add(encodedEmail)
        val encodedCreatedAt =
            MiscUtils.base64HmacSha256(MY_FIZIQ_SALT, createdAt)
        claims.add(encodedCreatedAt)

        // Only the hashed values are stored, so startAuthFlow can later pass them to the SDK
        // unchanged.
        with(JalvoZo.getInstance()) {
            setKey(CLAIM_EMAIL, claims[0])
            setKey(CLAIM_CREATED_AT, claims[1])
        }
        MultiScan.shared().userAuthorize(claims[0], MY_FIZIQ_SALT, claims.toTypedArray()) { responseCode, result ->
            handleAuthResponse(responseCode, result)
        }
    }

    private fun createUser() {
        Log.d(LOG_TAG, "Creating a user")
        val user = CorePreferencesImpl.getPreferences().userInfo.user
        // A null user or an empty email ends the flow with only a log entry, and neither callback
        // fires.
        when (user) {
            null -> {
                Log.e(LOG_TAG, "User is null")
            }
            else -> {
                when (user.email.isNotNullAndNotEmpty) {
                    true -> {
                        authorizeUser(user.email!!, user.createdAt.toString())
                    }
                    else -> {
                        Log.e(LOG_TAG, "User email is null or empty")
                    }
                }
            }
        }
    }

    private fun handleAuthResponse(responseCode: SdkResultCode, result: String) {
        Log.d(LOG_TAG, "handleAuthResponse")
        // Success depends only on the SDK's isOk flag, and result is only logged.
        if (responseCode.isOk) {
            Log.d(LOG_TAG, "handleAuthResponse Success. Result: $result")
            authorizationSuccess.invoke()
        } else {
            Log.e(LOG_TAG, "handleAuthResponse Error. Cannot sign in. $result/n${responseCode.code}")
            authorizationError.invoke("Oops. Something went wrong. Cannot sign in.")
        }
    }

    /**
     * The claim names are keys for the SDK's getKey and setKey store, and they are shared by auth,
     * startAuthFlow and authorizeUser.
     */
    companion object {
        const val CLAIM_EMAIL = "user_email"
        const val CLAIM_USER = "user"
        const val CLAIM_CREATED_AT = "user_created_at"
        const val LOG_TAG = "JalvoZo"

        // Salt used for hashing the user claims and for authorizing with the SDK
        private const val MY_FIZIQ_SALT = "YOUR_MY_FIZIQ_SALT"
    }

}
