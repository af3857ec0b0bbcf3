/*
 * A WebView that runs an OAuth2 authorization page and watches each navigation for a configured
 * redirect prefix. When the prefix matches, it stops loading, blanks the page, reads the code from
 * the named query parameter, and reports success or failure through the callback properties.
 * Cookies, cache, form data, history and SSL choices are wiped on construction and again after
 * every handled redirect. Callers should set the redirect URL and parameter key before loading the
 * page, because until then the constructor defaults apply.
 */
package com.mitano.connect.view.ui.webView

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.mitano.connect.extensions.isNotNullAndNotEmpty
import com.mitano.connect.utils.CookieAppManager

class OAuth2WebView : WebView {
    /**
     * Callbacks default to no-ops, so a caller can leave any of them unset.
     */
    var pageFinished: (String) -> Unit = { }
    var loadResource: (String) -> Unit = { }
    var redirectUrlDetected: (String) -> Unit = { }
    var fetchCodeSuccessfully: (String) -> Unit = { }
    var fetchCodeFailed: () -> Unit = { }

    private var redirectUrl: String = ":empty:"
    private var paramKey: String = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clearData()
        initWebClient()
        initSettings()
        CookieAppManager.acceptCookie(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clearData()
        initWebClient()
        initSettings()
        CookieAppManager.acceptCookie(this)
    }

    fun setRedirectUrl(redirectUrl: String) {
        this.redirectUrl = redirectUrl
    }

    fun setRedirectParamKey(key: String) {
        this.paramKey = key
    }

    private fun initWebClient() {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageFinished(url)
            }

            override fun onLoadResource(view: WebView, url: String) {
                Log.d("OAuth2 WebView", " LOAD URL -> $url")
                loadResource(url)
                super.onLoadResource(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith(redirectUrl)) {
                    Log.d("OAuth2 WebView", " Redirect url found -> $url")
                    // The page is stopped and blanked before the callbacks run, so the redirect
                    // target never renders. Data is cleared only after both callbacks have
                    // returned.
                    stopLoading()
                    loadUrl("about:blank")
                    redirectUrlDetected.invoke(url)
                    handleOAuthCode(url)
                    clearData()
                    // Returning true tells the WebView not to load this URL itself. Returning
                    // false lets every other navigation proceed normally.
                    return true
                }
                return false
            }
        }
    }

    private fun handleOAuthCode(url: String) {
        // If the parameter is absent, getQueryParameter returns null, which leads to
        // fetchCodeFailed.
        val code = Uri.parse(url).getQueryParameter(paramKey)
        // The code itself is a credential, so only its presence is logged
        Log.d("OAuth2 WebView", " OAuth2 code -> ${if (code.isNullOrEmpty()) "" else "<hidden>"}")
        if (code.isNotNullAndNotEmpty()) {
            Log.d("OAuth2 WebView", " FetchCodeSuccessfully")
            fetchCodeSuccessfully(code!!.trim())
        } else {
            Log.d("OAuth2 WebView", " FetchCodeFailed")
            fetchCodeFailed()
        }
    }

    private fun initSettings() {
        settings.apply {
            loadsImagesAutomatically = true
            javaScriptEnabled = true
            domStorageEnabled = true
            // An HTTPS page that tries to load HTTP subresources has them blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        } }

    /**
     * Runs from both constructors and after each intercepted redirect, so a new login starts
     * without earlier session state.
     */
    private fun clearData() {
        CookieAppManager.clear()
        clearCache(true)
        clearFormData()
        clearHistory()
        clearSslPreferences()
        Log.d("OAuth2 WebView", " Data cleared")
    }
}
