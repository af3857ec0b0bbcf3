/*
 * Checks that attribution data reaches the analytics SDKs. An install-referrer broadcast goes to
 * the app's router receiver, and the test checks that the referrer reaches both Kochava's receiver
 * and Branch's preferences. Opening the sign-up screen must add a sign-up click to the events the
 * Kochava tracker has sent. Each test starts from a reset backend.
 */
package com.mitano.connect.modules.analytics

import android.content.ComponentName
import android.content.Intent
import com.kochava.base.ReferralReceiver
import com.kochava.base.Tracker
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.receiver.custom.InstallReferrerRouterReceiver
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.auth.AuthActivity
import io.branch.referral.PrefHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J46 and the analytics: the install referrer reaches Kochava and Branch, events reach the SDKs. */
@RunWith(RobolectricTestRunner::class)
class AttributionTest {

    @Before
    fun setUp() {
        // Reset before each test, so accounts and requests from an earlier test do not carry over.
        Servers.backend().reset()
    }

    @Test
    fun installReferrerGoesToKochavaAndBranch() {
        val app = RuntimeEnvironment.getApplication()
        // Branch should read the link_click_id part, so the last check expects exactly 987654321
        // from its preferences.
        val referrer = "utm_source=google&link_click_id=987654321"

        // The explicit component sends the broadcast to the router receiver alone, not to every
        // receiver of the action.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer)
            .setComponent(ComponentName(app, InstallReferrerRouterReceiver::class.java)))
        Screens.idle()

        // The receiver's record is a list, so only its newest entry is compared.
        assertEquals(referrer, ReferralReceiver.getReceivedReferrers().last())
        assertEquals("987654321", PrefHelper.getInstance(app).linkClickIdentifier)
    }

    @Test
    fun screenEventsReachTheAnalyticsSdks() {
        // The sent-event list may already hold events, so only those after this count are
        // searched.
        val sent = Tracker.getSentEvents().size
        val auth = Accounts.openAuth(signUp = true)

        assertTrue(auth is AuthActivity)
        assertTrue(Tracker.getSentEvents().drop(sent).any { it.name == AnalyticsEvents.BTN_FREE_SIGN_UP_CLICKED.eventName })
    }
}
