/*
 * Drives the web sign-in sheet behind btnSignInWithSmartProtein from start to finish. SignInPages
 * opens the sheet, the helper posts the sign-in form to the path the web view loaded and gets back
 * a redirect, and that redirect is handed to the web view's client so the app can finish the
 * log-in. One test expects a new account and the permissions screen. The other rewrites the
 * redirect's signature and expects a toast, no next screen and no account.
 */
package com.mitano.connect.view.fragment.auth.oauth

import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import com.mitano.connect.view.ui.webView.OAuth2WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        // Both tests read the whole users map, so each needs an empty backend at its start.
        backend.reset()
    }

    /** Signs in on the Smart Protein page the web view shows; returns where the page sends the browser. */
    private fun signInOnSmartProtein(webView: OAuth2WebView, email: String, name: String): String {
        val page = SignInPages.page(webView)
        assertEquals("/a/connect/authenticate/sampleapp", page.path)
        // drop(1) strips the leading slash because signIn appends the path straight to
        // backend.url(). Only the path is posted, not the page's query.
        return SignInPages.signIn(backend, page.path!!.drop(1), mapOf("email" to email, "name" to name))
    }

    @Test
    fun smartProteinLoginMakesTheAccountAndOpensPermissions() {
        val webView = SignInPages.openSheet(R.id.btnSignInWithSmartProtein, AuthViaSmartProteinFragment::class.java)
        SignInPages.browserGoesTo(webView, signInOnSmartProtein(webView, "sam@example.com", "Sam Protein"))

        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // single() also fails unless exactly one account exists, which relies on the reset in
        // setUp.
        val user = backend.state.users.values.single()
        assertEquals("sam@example.com", user["email"].asString)
        assertEquals("Sam Protein", user["fullname"].asString)
    }

    @Test
    fun signatureTheServerRefusesShowsItsMessage() {
        val webView = SignInPages.openSheet(R.id.btnSignInWithSmartProtein, AuthViaSmartProteinFragment::class.java)
        val redirect = signInOnSmartProtein(webView, "sam@example.com", "Sam Protein")
        // The pattern replaces only the signature's value, up to the next & or the end, so
        // a=1&signature=xyz&b=2 becomes a=1&signature=forged&b=2.
        SignInPages.browserGoesTo(webView, redirect.replace(Regex("signature=[^&]+"), "signature=forged"))
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("The Smart Protein signature is invalid or has expired."))
        assertNull(Screens.nextStarted(500))
        assertTrue(backend.state.users.isEmpty())
    }
}
