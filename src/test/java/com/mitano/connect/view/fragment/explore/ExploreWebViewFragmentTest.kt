/*
 * Robolectric tests of Explore's tabs that show web pages. The WebViews don't fetch anything here;
 * the tests read each one's last loaded URL through shadowOf. Fragments are searched only one
 * level down, as the children of the activity's fragments. The multipass test also reads the grant
 * the backend stored and calls the page's WebViewClient by hand.
 */
package com.mitano.connect.view.fragment.explore

import android.webkit.WebView
import androidx.fragment.app.Fragment
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J22 Explore's web tabs: the shop, books, hub and studio pages, and the partner shop signed in by a multipass. */
@RunWith(RobolectricTestRunner::class)
class ExploreWebViewFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * The WebView with id webView inside the fragment's view; requireView fails if the fragment
     * has no view yet.
     */
    private fun web(fragment: Fragment) = fragment.requireView().findViewById<WebView>(R.id.webView)

    /**
     * Searches only the children of the activity's top-level fragments, with no deeper nesting.
     */
    private fun fragments(main: MainActivity) = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }

    @Test
    fun webTabsLoadTheirPages() {
        val main = Explore.open(Accounts.register(backend, "ann@example.com"), backend)
        Explore.select(main, ExploreTab.APPAREL)

        // The last URL each web fragment's WebView loaded.
        val pages = fragments(main).filterIsInstance<ExploreWebViewFragment>().map { shadowOf(web(it)).lastLoadedUrl }
        // The URLs are compared as a set, so the order of the fragments and any repeated URL don't
        // matter.
        assertEquals(setOf("https://books.example/?session=null", "https://shop.example", "https://hub.example",
            "https://studio.example/all-in/"), pages.toSet())
    }

    @Test
    fun partnerShopSignsInByMultipassAndItsSubscriptionCheckStays() {
        val ann = Accounts.register(backend, "ann@example.com")
        val main = Explore.open(ann, backend)
        Explore.select(main, ExploreTab.SMART_PROTEIN)
        // single() fails if there is no ExploreSmartProteinFragment, or more than one.
        val page = web(fragments(main).filterIsInstance<ExploreSmartProteinFragment>().single())

        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.startsWith("https://shop.example/shopify/login/multipass/"))
        // The multipass token is the URL's last path segment without its query. It is the key of
        // the grant in the backend's "multipass" store, and the grant must name Ann's user id.
        val grant = (backend.state.values["multipass"] as Map<*, *>)[url.substringAfterLast('/').substringBefore('?')] as JsonObject
        assertEquals(Accounts.id(ann), grant["user_id"].asInt)

        // The shop sends a member without the partner subscription to the app's subscription page.
        shadowOf(page).webViewClient.onPageFinished(page, "https://api.example/api/subscription/partner")
        // The short wait lets the page-finished handling start the next activity.
        Screens.idle(500)
        val paywall = Screens.nextStarted()?.component?.className
        // Either subscription activity passes; the test doesn't fix which one opens.
        assertTrue("$paywall", paywall in setOf(TrialSubscriptionActivity::class.java.name, SubscriptionActivity::class.java.name))
    }
}
