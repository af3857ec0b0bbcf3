package com.mitano.connect.view.fragment.auth.oauth

import android.content.Intent
import android.net.Uri
import android.view.View
import backend.Backend
import com.google.gson.JsonParser
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.ui.webView.OAuth2WebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The web sign-ins of the sign-up screen. The web view here draws no pages, so the test is the
 * browser: it signs in on the page the web view was sent to and hands the web view the address
 * the page redirects to.
 */
object SignInPages {

    /** The sign-up screen with the sheet behind [button] open; returns the sheet's web view. */
    fun openSheet(button: Int, sheet: Class<*>): OAuth2WebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthActivity::class.java)
            .putExtra(AuthActivity.KEY_OPEN_SIGN_UP, true)
        val activity = Screens.launch<AuthActivity>(intent)
        Screens.idle()
        activity.findViewById<View>(button).performClick()
        Screens.idle()
        return activity.supportFragmentManager.findFragmentByTag(sheet.canonicalName)!!
            .requireView().findViewById(R.id.webView)
    }

    /** The page the web view was sent to. */
    fun page(webView: OAuth2WebView): Uri = Uri.parse(shadowOf(webView).lastLoadedUrl)

    /** Posts the sign-in form to [path] on the stand-in; returns where the page sends the browser. */
    fun signIn(backend: Backend, path: String, form: Map<String, String>): String {
        val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(backend.url() + path).post(body).build()
        val answer = OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
        return JsonParser.parseString(answer).asJsonObject["location"].asString
    }

    fun browserGoesTo(webView: OAuth2WebView, url: String) {
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        Screens.idle()
    }
}
