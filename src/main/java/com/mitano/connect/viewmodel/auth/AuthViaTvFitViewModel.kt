/*
 * Exchanges an OAuth2 code from a web sign-in page for an access token and publishes it. Page-load
 * callbacks hide the spinner until a code arrives; then the listener is blocked, the spinner is
 * shown, and SupapassRepository is called. A response with a body publishes its accessToken, while
 * a null body or a request error logs an analytics event, hides the spinner and shows a generic
 * message.
 */
package com.mitano.connect.viewmodel.auth

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.model.response.SupapassTokenResponse
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.networking.repository.SupapassRepository
import com.mitano.connect.viewmodel.base.BaseViewModel

class AuthViaTvFitViewModel: BaseViewModel() {

    val progressBarVisibilityLD: LiveData<Boolean> get() = _progressBarVisibilityLD
    val supapassTokenGotLD: LiveData<String> get() = _supapassTokenGotLD

    private val _progressBarVisibilityLD = MutableLiveData<Boolean>()
    private val _supapassTokenGotLD = MutableLiveData<String>()

    private var isPageLoaderListenerBlocked = false

    fun onPageLoaded(){
        if (!isPageLoaderListenerBlocked){
            stopLoading()
        }
    }

    fun startLoading(){
        _progressBarVisibilityLD.value = true
    }

    fun stopLoading(){
        _progressBarVisibilityLD.value = false
    }

    fun oauth2CodeFetched(code: String) {
        // Never reset, so after a failed exchange page loads no longer hide the spinner; only the
        // error path's stopLoading does.
        isPageLoaderListenerBlocked = true

        startLoading()
        //Start fetching data from the server
        Log.e("TV.FIT Auth", " Send code to the Supapass server for getting an access token")

        apiExecutor.krxApiExecute(
            SupapassRepository.getSupapassToken(code),
            onSuccess = {
                handleSupapassTokenResponse(it)
            },
            onError = {
                handleSupapassTokenError(it)
            }
        )
    }

    /**
     * Only shows the message; it does not change the spinner or log analytics.
     */
    fun oauthFetchingError() {
        showMessage("Something went wrong. Please, try again later")
    }

    private fun handleSupapassTokenResponse(responseBody: SupapassTokenResponse?) {
        Log.e("TV.FIT Auth", " Data successfully fetched from a Supapass server")
        // A null body is treated like a request error, so it also logs the failure event and stops
        // the spinner.
        if (responseBody != null) {
            _supapassTokenGotLD.value = responseBody.accessToken
        } else {
            Log.e("TV.FIT Auth Error: ", "Response body is null")
            handleSupapassTokenError("Something went wrong. Please, try again later")

        }
    }

    private fun handleSupapassTokenError(error: String) {
        AnalyticsEngine.logEvent(AnalyticsEvents.AUTH_VIA_TV_FIT_FAILED)
        Log.e("TV.FIT Auth Error: ", error)
        stopLoading()
        showMessage("Something went wrong. Please, try again later")
    }
}
