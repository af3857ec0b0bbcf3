/*
 * Runs the body-scan premium purchase end to end: a registered account with a locally stored login
 * opens BodyScanPremiumActivity, taps buy, and PlayStore.checkout answers the billing flow with
 * OK. The test then checks the server's has_jalvozo_subscription flag, the same flag in the saved
 * user, and that the scan settings screen opens next.
 */
package com.mitano.connect.view.activity.billing.bodyScanPremium

import android.content.Intent
import android.widget.TextView
import backend.Backend
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.PlayStore
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.bodyScan.BodyScanSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J38's paywall: the body-scan premium bought in the store and confirmed by the server, then the scan settings. */
@RunWith(RobolectricTestRunner::class)
class BodyScanPremiumActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun premiumBoughtThroughTheStore() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.storeLogin(account, "device-1")
        val paywall = Screens.launch<BodyScanPremiumActivity>(Intent(RuntimeEnvironment.getApplication(), BodyScanPremiumActivity::class.java))
        // The one-second idle lets the store's product query finish, so the buy button shows the
        // listed price.
        Screens.idle(1000)
        val buy = paywall.findViewById<TextView>(R.id.startBtn)
        assertEquals("Buy for $4.99", buy.text.toString())

        buy.performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)

        // The user id, read from the data object of the register response, is the key into the
        // server's users table.
        val userId = account.getAsJsonObject("data").get("id").asInt
        assertTrue("the server confirmed the premium", backend.state.users[userId]!!.get("has_jalvozo_subscription").asBoolean)
        assertTrue(CorePreferencesImpl.getPreferences().userInfo.user.isHasJalvozoSubscription)
        assertEquals(BodyScanSettingsActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
