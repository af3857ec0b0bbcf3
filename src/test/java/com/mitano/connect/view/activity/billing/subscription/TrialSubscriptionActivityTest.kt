/*
 * Drives the trial subscription screen end to end under Robolectric, against an in-process backend
 * that is reset before each test. Each test registers a fresh account, logs it in and launches the
 * screen that login starts. It then either logs out or buys a plan through the simulated store
 * checkout. Assertions read both sides: the app's stored preferences and next screen, and the
 * backend's own state maps for tokens, users and purchases. Screens.idle calls between clicks let
 * queued work finish before the next step reads its result.
 */
package com.mitano.connect.view.activity.billing.subscription

import android.view.View
import android.widget.TextView
import backend.Backend
import com.google.gson.JsonObject
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.PlayStore
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J5's trial branch, J12's trial and J41 from the trial screen: a new account logs in and meets the
 * trial, which it starts through the store or leaves by logging out.
 */
@RunWith(RobolectricTestRunner::class)
class TrialSubscriptionActivityTest {

    /**
     * The in-process server; assertions read its state maps directly rather than going through the
     * app.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        // The reset runs before every test, so each test can register the same email again on an
        // empty server.
        backend.reset()
    }

    @Test
    fun newAccountMeetsTrialAndLogsOut() {
        Accounts.register(backend, "ann@example.com")
        Accounts.logInWithEmail("ann@example.com", "secret123")
        // This is the screen that login started; the non-null assertion fails here if login
        // started nothing.
        val next = Screens.nextStarted()!!
        assertEquals(TrialSubscriptionActivity::class.java.name, next.component?.className)
        val trial = Screens.launch<TrialSubscriptionActivity>(next)
        val preferences = CorePreferencesImpl.getPreferences()
        // The token is captured before logout because logout leaves an empty string in
        // preferences, and the server-side check needs the old value.
        val token = preferences.token

        trial.findViewById<View>(R.id.logoutTV).performClick()
        Screens.idle()

        assertEquals(AuthActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertFalse(preferences.isUserLoggedIn)
        assertNull(preferences.userInfo)
        assertEquals("", preferences.token)
        // waitFor polls because the server may end the session after the app has already cleared
        // its own state.
        assertTrue("the server ended the session", Screens.waitFor { !backend.state.tokens.containsKey(token) })
    }

    @Test
    fun newAccountStartsTrialThroughTheStore() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.logInWithEmail("ann@example.com", "secret123")
        val trial = Screens.launch<TrialSubscriptionActivity>(Screens.nextStarted()!!)
        // The wait gives the screen time to fill the prices and the button label before they are
        // read.
        Screens.idle(1000)
        assertEquals("$9.99", trial.findViewById<TextView>(R.id.firstPackagePriceTV).text.toString())
        assertEquals("$59.99", trial.findViewById<TextView>(R.id.secondPackagePriceTV).text.toString())
        assertEquals("Start 7 day free trial then monthly plan", trial.findViewById<TextView>(R.id.startBtn).text.toString())

        trial.findViewById<View>(R.id.startBtn).performClick()
        Screens.idle()
        // This completes the pending store purchase with an OK response code. The idle that
        // follows lets the app confirm the purchase with the server and open the next screen.
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)

        // The user record is keyed by the id found in the data object of the registration
        // response.
        val user = backend.state.users[account.getAsJsonObject("data").get("id").asInt]!!
        assertTrue("the server confirmed the subscription", user.get("has_subscription").asBoolean)
        assertEquals(DownloadExerciseActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val preferences = CorePreferencesImpl.getPreferences()
        assertTrue(preferences.userInfo.user.hasSubscription())
        // single() fails if the stored products hold zero entries, or more than one, with this
        // product id.
        assertEquals("the products the splash fetched", "$4.99",
            preferences.inAppProducts.single { it.productId == "com.truconnect.jalvozo.bodyscan.monthly" }.priceWithCurrencySymbol)
    }

    @Test
    fun theAnnualPlanStaysInViewAndItsTrialReachesTheServer() {
        Accounts.register(backend, "ann@example.com")
        Accounts.logInWithEmail("ann@example.com", "secret123")
        val trial = Screens.launch<TrialSubscriptionActivity>(Screens.nextStarted()!!)
        Screens.idle(1000)
        val annual = trial.findViewById<View>(R.id.secondCreditsPackageBtn)
        // isShown needs the button and all its ancestors to be visible, not only the button's own
        // visibility flag.
        assertTrue(annual.isShown)
        annual.performClick()
        Screens.idle()
        // After the annual package is chosen, both prices stay on screen and only the start
        // button's plan wording changes.
        assertTrue(Screens.texts(trial).containsAll(listOf("$9.99", "$59.99", "Start 7 day free trial then annual plan")))
        assertEquals(View.VISIBLE, trial.findViewById<View>(R.id.trialSecondCreditsPackageFrame).visibility)

        trial.findViewById<View>(R.id.startBtn).performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)
        // The backend keeps purchases keyed by token; single() checks that this checkout recorded
        // exactly one.
        val purchase = (backend.state.values["purchases.tokens"] as Map<*, *>).values.single() as JsonObject
        assertEquals("com.truconnect.sub.premium.annual", purchase["product_id"].asString)
    }
}
