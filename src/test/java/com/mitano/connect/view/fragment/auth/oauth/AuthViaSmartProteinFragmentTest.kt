package com.mitano.connect.view.fragment.auth.oauth

import android.content.Intent
import android.net.Uri
import android.view.View
import backend.Backend
import com.google.gson.JsonParser
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import com.mitano.connect.view.ui.webView.OAuth2WebView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J8: "Continue with Smart Protein" on the sign-up screen. Smart Protein's sign-in page is served
 * by the stand-in; the test is the browser, as in AuthViaTvFitFragmentTest.
 */
@RunWith(RobolectricTestRunner::class)
class AuthViaSmartProteinFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    private fun openSmartProteinSheet(): OAuth2WebView {
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthActivity::class.java)
            .putExtra(AuthActivity.KEY_OPEN_SIGN_UP, true)
        val activity = Screens.launch<AuthActivity>(intent)
        Screens.idle()
        activity.findViewById<View>(R.id.btnSignInWithSmartProtein).performClick()
        Screens.idle()
        val sheet = activity.supportFragmentManager
            .findFragmentByTag(AuthViaSmartProteinFragment::class.java.canonicalName) as AuthViaSmartProteinFragment
        return sheet.requireView().findViewById(R.id.webView)
    }

    /** Signs in on the Smart Protein page the web view shows; returns where the page sends the browser. */
    private fun signInOnSmartProtein(webView: OAuth2WebView, email: String, name: String): String {
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/a/connect/authenticate/sampleapp", page.path)
        val form = FormBody.Builder().add("email", email).add("name", name).build()
        val request = Request.Builder().url(backend.url() + page.path!!.drop(1)).post(form).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
        return JsonParser.parseString(body).asJsonObject["location"].asString
    }

    private fun browserGoesTo(webView: OAuth2WebView, url: String) {
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
        Screens.idle()
    }

    @Test
    fun smartProteinLoginMakesTheAccountAndOpensPermissions() {
        val webView = openSmartProteinSheet()
        browserGoesTo(webView, signInOnSmartProtein(webView, "sam@example.com", "Sam Protein"))

        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val user = backend.state.users.values.single()
        assertEquals("sam@example.com", user["email"].asString)
        assertEquals("Sam Protein", user["fullname"].asString)
    }

    @Test
    fun signatureTheServerRefusesShowsItsMessage() {
        val webView = openSmartProteinSheet()
        val redirect = signInOnSmartProtein(webView, "sam@example.com", "Sam Protein")
        browserGoesTo(webView, redirect.replace(Regex("signature=[^&]+"), "signature=forged"))
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("The Smart Protein signature is invalid or has expired."))
        assertNull(Screens.nextStarted(500))
        assertTrue(backend.state.users.isEmpty())
    }
}
