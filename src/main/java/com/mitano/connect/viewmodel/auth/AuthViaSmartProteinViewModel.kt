/*
 * Drives the loading spinner for an embedded sign-in page and passes on the redirect URL once it
 * is seen. Page-load callbacks hide the spinner until a redirect arrives; after that the spinner
 * is forced on and further page loads leave it showing.
 */
package com.mitano.connect.viewmodel.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.viewmodel.base.BaseViewModel

class AuthViaSmartProteinViewModel : BaseViewModel() {

    val progressBarVisibilityLD: LiveData<Boolean> get() = _progressBarVisibilityLD
    val smartProteinRedirectDataGotLD: LiveData<String> get() = _smartProteinRedirectDataGotLD

    private val _progressBarVisibilityLD = MutableLiveData<Boolean>()
    private val _smartProteinRedirectDataGotLD = MutableLiveData<String>()

    private var isPageLoaderListenerBlocked = false

    private val logTag = "SmartProtein Auth"

    fun onPageLoaded(){
        if (!isPageLoaderListenerBlocked){
            _progressBarVisibilityLD.value = false //stop loading
        }
    }

    fun redirectUrlDetected(url: String){
        startLoading()
        // Once set it is never cleared, so every later page load keeps the spinner visible while
        // the redirect is handled.
        isPageLoaderListenerBlocked = true
        _smartProteinRedirectDataGotLD.value = url
    }

    fun oauthFetchingError() {
        showMessage("Something went wrong. Please, try again later")
    }

    private fun startLoading(){
        _progressBarVisibilityLD.value = true
    }
}
