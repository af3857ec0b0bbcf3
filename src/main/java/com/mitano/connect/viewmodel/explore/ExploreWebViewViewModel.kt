/*
 * Supplies a generic explore web view with its target URL from launch arguments and relays
 * page-loaded and back-press signals to the view.
 */
package com.mitano.connect.viewmodel.explore

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.extensions.execute
import com.mitano.connect.extensions.getExtraIfExist
import com.mitano.connect.viewmodel.base.BaseLeaderboardViewModel

class ExploreWebViewViewModel : BaseLeaderboardViewModel() {
    private val _isPageLoadedLD = MutableLiveData<Unit>()
    private val _webViewBackPressedLD = MutableLiveData<Unit>()
    private val _targetUrlLD = MutableLiveData<String>()

    val isPageLoadedLD: LiveData<Unit>
        get() = _isPageLoadedLD
    val webViewBackPressedLD: LiveData<Unit>
        get() = _webViewBackPressedLD
    val targetUrlLD: LiveData<String>
        get() = _targetUrlLD

    /**
     * Kept across init calls, so a bundle that is null or lacks the URL key republishes the URL
     * from an earlier call, starting from an empty string.
     */
    private var targetUrl = ""

    fun init(bundle: Bundle?) {
        bundle?.apply {
            getExtraIfExist<String>("key.target.url") {
                targetUrl = it
            }
        }
        _targetUrlLD.value = targetUrl
    }

    fun onPageLoaded() {
        execute(_isPageLoadedLD)
    }

    fun onBackBtnClick() {
        execute(_webViewBackPressedLD)
    }
}
