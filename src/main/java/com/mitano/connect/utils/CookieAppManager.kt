package com.mitano.connect.utils

import android.webkit.CookieManager
import android.webkit.WebView

/**
 * The app-wide web view cookie store (android.webkit.CookieManager).
 */
object CookieAppManager {

    /**
     * Lets the web view keep cookies, including those of other sites in its pages, which sign-in
     * pages that redirect between domains need.
     */
    fun acceptCookie(webView: WebView) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Removes every cookie, session ones included, and writes the empty store to disk so no
     * sign-in survives a restart.
     */
    fun clear() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }
}
