/*
 * Drives a web view that signs the user into a shop with a multipass token and reacts to the pages
 * it loads. A key is requested when the view model is built, again by refreshData after the view
 * is told to clear, and by proStatusChanged after loading is shown; each successful response
 * replaces the target URL the view should open. Every loaded page goes through onPageLoaded, which
 * sends the page-loaded signal only once and watches for the partner subscription address to open
 * the trial or subscription screen.
 */
package com.mitano.connect.viewmodel.explore

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.extensions.execute
import com.mitano.connect.model.meta.TokenInfo
import com.mitano.connect.model.response.base.DataObject
import com.mitano.connect.model.user.User
import com.mitano.connect.networking.repository.SmartProteinRepository
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class ExploreSmartProteinViewModel : BaseLeaderboardViewModel() {
    private var isFirstPageLoaded = false
    /**
     * Read once from stored preferences when the view model is built, so later changes to the
     * stored user are not seen here.
     */
    private val user: User? = CorePreferencesImpl.getPreferences().userInfo.user

    private val _isPageLoadedLD = MutableLiveData<Unit>()
    private val _webViewBackPressedLD = MutableLiveData<Unit>()
    private val _targetUrlLD = MutableLiveData<String>()
    private val _openTrialScreenLD = SingleLiveEvent<Unit>()
    private val _openSubscriptionScreenLD = SingleLiveEvent<Unit>()
    private val _clearWebViewLD = MutableLiveData<Unit>()

    val isPageLoadedLD: LiveData<Unit>
        get() = _isPageLoadedLD
    val webViewBackPressedLD: LiveData<Unit>
        get() = _webViewBackPressedLD
    val targetUrlLD: LiveData<String>
        get() = _targetUrlLD
    val openTrialScreenLD: SingleLiveEvent<Unit>
        get() = _openTrialScreenLD

    val openSubscriptionScreenLD: SingleLiveEvent<Unit>
        get() = _openSubscriptionScreenLD

    val clearWebViewLD: LiveData<Unit>
        get() = _clearWebViewLD

    init {
        getMultipassKey()
    }

    fun onPageLoaded(url: String) {
        Log.d("SmartProteinWebView", " Loaded url: $url")
        firstPageLoaded()
        fetchRedirectUrl(url)
    }

    fun onBackBtnClick() {
        execute(_webViewBackPressedLD)
    }

    fun proStatusChanged() {
        loading(true)
        getMultipassKey()
    }

    fun refreshData() {
        execute(_clearWebViewLD)
        getMultipassKey()
    }

    private fun getMultipassKey() {
        apiExecutor.krxApiExecute(
            SmartProteinRepository.getMultipassAccessKey(),
            ::handleMultipassKeyResponse,
            ::showMessage
        )
    }

    private fun handleMultipassKeyResponse(responseData: DataObject<TokenInfo>?) {
        responseData?.let {
            // The token from the response is placed in the login path, and fixed tracking
            // parameters are appended.
            _targetUrlLD.value = "https://shop.example/shopify/login/multipass/${responseData.data?.token}" +
                    "?utm_source=example_app&utm_medium=user_app_purchase"
        }
    }

    /**
     * isFirstPageLoaded is never reset, so pages loaded after refreshData do not send the
     * page-loaded signal again.
     */
    private fun firstPageLoaded() = if (!isFirstPageLoaded) {
        execute(_isPageLoadedLD)
        isFirstPageLoaded = true
    } else Unit

    private fun fetchRedirectUrl(url: String) {
        // Without a stored user nothing opens; with one, isTrialUsed true opens the trial screen
        // and false opens the subscription screen.
        if (url.contains("https://api.example/api/subscription/partner") && user != null) {
            if (user.isTrialUsed) {
                execute(_openTrialScreenLD)
            } else {
                execute(_openSubscriptionScreenLD)
            }
        }
    }
}
