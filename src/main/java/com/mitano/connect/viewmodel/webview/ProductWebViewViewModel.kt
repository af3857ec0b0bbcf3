/*
 * Reads a target URL and title from saved state when the view model is created, publishes the
 * title, and requests a multipass access key for that URL. A successful response is turned into a
 * login URL and emitted on targetUrlLD for the view to load. The view reports each finished page
 * through onPageLoaded, which ends loading, signals the first load once, and checks the URL for
 * the subscription address. On a match it clears the web view and sends the user to the trial or
 * subscription screen. refreshData clears the page, asks for program details to be refreshed and
 * repeats the key request with the same URL.
 */
package com.mitano.connect.viewmodel.webview

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getValueIfExist
import com.mitano.connect.model.meta.TokenInfo
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.networking.repository.SmartProteinRepository
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class ProductWebViewViewModel(
    val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val _titleTextLD = MutableLiveData<String>()
    val titleTextLD: LiveData<String>
        get() = _titleTextLD

    private val _isPageLoadedLD = MutableLiveData<Unit>()
    val isPageLoadedLD: LiveData<Unit>
        get() = _isPageLoadedLD

    private val _webViewBackPressedLD = MutableLiveData<Unit>()
    val webViewBackPressedLD: LiveData<Unit>
        get() = _webViewBackPressedLD

    /**
     * Carries the login URL built from the multipass token and is set only when a response object
     * arrives.
     */
    private val _targetUrlLD = SingleLiveEvent<String>()
    val targetUrlLD: SingleLiveEvent<String>
        get() = _targetUrlLD

    private val _openTrialScreenLD = SingleLiveEvent<Unit>()
    val openTrialScreenLD: SingleLiveEvent<Unit>
        get() = _openTrialScreenLD

    private val _openSubscriptionScreenLD = SingleLiveEvent<Unit>()
    val openSubscriptionScreenLD: SingleLiveEvent<Unit>
        get() = _openSubscriptionScreenLD

    private val _clearWebViewLD = MutableLiveData<Unit>()
    val clearWebViewLD: LiveData<Unit>
        get() = _clearWebViewLD

    private val _refreshProgramDetailsLD = MutableLiveData<Unit>()
    val refreshProgramDetailsLD: LiveData<Unit>
        get() = _refreshProgramDetailsLD

    /**
     * Keeps _isPageLoadedLD to a single emission per view model; refreshData does not reset it, so
     * pages loaded after a refresh signal nothing.
     */
    private var isFirstPageLoaded = false
    private var webUrl: String? = null
    private var title: String? = null

    /**
     * Read once at construction, so fetchRedirectUrl decides with the user value taken at that
     * moment.
     */
    private val user = CorePreferencesImpl.getPreferences().userInfo.user

    init {
        // Either key may be absent; then webUrl or title stays null, and a null title is still
        // published below.
        savedStateHandle.getValueIfExist<String>("target.web.url") {
            webUrl = it
        }

        savedStateHandle.getValueIfExist<String>("target.web.title") {
            title = it
        }

        _titleTextLD.value = title

        // Started from init so the request is already running when the view begins observing.
        getMultipassKey(webUrl)
    }

    fun onPageLoaded(url: String) {
        loading(false)
        Log.d("SmartProteinWebView", " Loaded url: $url")
        firstPageLoaded()
        // Every reported URL is checked, not only the first one.
        fetchRedirectUrl(url)
    }

    fun onBackBtnClick() {
        _webViewBackPressedLD.execute()
    }

    fun refreshData() {
        _clearWebViewLD.execute()
        _refreshProgramDetailsLD.execute()
        // Reuses the webUrl read from saved state in init.
        getMultipassKey(webUrl)
    }

    private fun getMultipassKey(url: String?) {
        loading(true)
        // With a null URL no request is sent.
        url?.let {
            apiExecutor.krxApiExecute(
                request = SmartProteinRepository.getMultipassAccessKey(url),
                onSuccess = {
                    handleMultipassKeyResponse(it)
                },
                onError = {
                    showMessage(it)
                }
            )
        }
    }

    private fun handleMultipassKeyResponse(responseData: DataObject<TokenInfo>?) {
        // A null response emits nothing; the token is placed into the path as is.
        responseData?.let {
            _targetUrlLD.value = "https://shop.example/shopify/login/multipass/${it.data?.token}"
        }
    }

    private fun firstPageLoaded() {
        if (!isFirstPageLoaded) {
            _isPageLoadedLD.execute()
            isFirstPageLoaded = true
        }
    }

    private fun fetchRedirectUrl(url: String) {
        // Substring match, so a URL that has that address followed by a query string or a longer
        // path also triggers the redirect.
        if (url.contains("https://api.service.example/api/subscription/smartprotein")) {
            _clearWebViewLD.execute()
            // With no stored user only the clear happens and no screen is opened.
            user?.also { user ->
                if (user.isTrialUsed) {
                    _openTrialScreenLD.execute()
                } else {
                    _openSubscriptionScreenLD.execute()
                }
            }
        }
    }
}
