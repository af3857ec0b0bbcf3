/*
 * Wraps the Facebook SDK login flow and forwards its outcome to one listener. Construction creates
 * a CallbackManager and registers this object as the LoginManager callback. Login requests started
 * by performLogin or performGetFriends reach onSuccess, onCancel or onError only after the host
 * passes its activity results to setActivityResult. Success hands the token string to the
 * listener, while cancellation and errors hand it a message.
 */
package com.mitano.connect.modules.socialProvider.facebook

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookAuthorizer(private var facebookAuthListener: FacebookAuthListener) :
    FacebookCallback<LoginResult> {

    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    init {
        // Registering on the shared LoginManager singleton routes login results through this
        // instance's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this)
    }

    fun performLogin(activity: Activity) {
        LoginManager.getInstance()
            .logInWithReadPermissions(activity, arrayListOf("public_profile", "email"))
    }

    /**
     * Adds user_friends to the basic scopes and is launched from a fragment rather than an
     * activity.
     */
    fun performGetFriends(fragment: Fragment) {
        LoginManager.getInstance().logInWithReadPermissions(
            fragment,
            arrayListOf("public_profile", "email", "user_friends")
        )
    }

    /**
     * Reads the SDK's current token, not one kept by this object; with no token it reports false.
     */
    fun isFriendsPermissionGranted(): Boolean {
        return if (AccessToken.getCurrentAccessToken() != null) {
            val isFriendsScopeGranted =
                AccessToken.getCurrentAccessToken().permissions.contains("user_friends")
            Log.d("Facebook", " Is a friends scope granted: $isFriendsScopeGranted")
            isFriendsScopeGranted
        } else false
    }

    /**
     * Must be called from the host's onActivityResult, or none of the callbacks below fire.
     */
    fun setActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    fun logout() {
        LoginManager.getInstance().logOut()
    }

    override fun onSuccess(result: LoginResult) {
        Log.d("Facebook login:", "SUCCESS")
        getAccessToken(result)
    }

    override fun onCancel() {
        Log.d("Facebook login:", "CANCEL")
        facebookAuthListener.facebookAuthError("Authorization revoked by user")
    }

    override fun onError(error: FacebookException) {
        Log.d("Facebook login:", "ERROR ${error.localizedMessage}")
        // Falls back to a fixed message when the exception's localized message is null or empty.
        val errorMessage = if (error.localizedMessage.isNullOrEmpty()) {
            "Something wen't wrong, please try again"
        } else {
            error.localizedMessage
        }
        facebookAuthListener.facebookAuthError(errorMessage)
    }


    private fun getAccessToken(result: LoginResult) {
        // A missing access token is passed on as an empty string, so the listener always receives
        // a non-null value.
        facebookAuthListener.facebookTokenTaken(result.accessToken?.token ?: "")
    }

    interface FacebookAuthListener {
        fun facebookTokenTaken(accessToken: String)
        fun facebookAuthError(error: String)
    }

    companion object {
        /**
         * Lets callers clear the SDK session without holding an authorizer instance.
         */
        fun logout() {
            LoginManager.getInstance().logOut()
        }
    }
}
