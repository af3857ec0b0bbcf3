/*
 * Tests SubscriptionActivity for a registered account whose trial is marked as used and whose
 * login is stored locally, all set up in setUp along with a backend and HMS Iap reset. One test
 * reaches the paywall from the profile's record button, buys through Google Play, and checks the
 * server flag, the paywall closing, the premium label and that record now opens
 * PreWorkoutActivity. The other tests open the paywall directly. They check that a cancelled or
 * failed Play checkout, or an HMS purchase whose signature does not verify, leaves the user
 * unsubscribed.
 */
package com.mitano.connect.view.activity.billing.subscription

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backend
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.ProductInfo
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.MobileService
import com.mitano.connect.host.PlayStore
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.preWorkout.PreWorkoutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J12's paywall: an unpaid user who has had the trial meets SubscriptionActivity, buys a plan in
 * the store and is subscribed; then the rules the purchase rests on, on both stores.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {

    private lateinit var backend: Backend
    /**
     * This is set in setUp from the register response and serves as the key into the server's
     * users table.
     */
    private var userId = 0

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
        // The HMS Iap test state is reset as well, since the Huawei test installs its own products
        // with Iap.setProductsForTest.
        Iap.resetForTest()
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        Accounts.storeLogin(account, "device-1")
        userId = account.getAsJsonObject("data").get("id").asInt
    }

    /**
     * Reads has_subscription from the server's stored user rather than from the app's preferences,
     * so it reflects what the server confirmed.
     */
    private fun subscribedOnServer() = backend.state.users[userId]!!.get("has_subscription").asBoolean

    private fun paywall(): SubscriptionActivity {
        val paywall = Screens.launch<SubscriptionActivity>(Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity::class.java))
        // One second of idling lets the store's product query fill in the prices before a test
        // reads them.
        Screens.idle(1000)
        return paywall
    }

    @Test
    fun paywallFromProfileRecordButtonSubscribes() {
        val main = Screens.launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        Screens.idle(500)
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1000)
        // Without a subscription the record button leads to the paywall; after the purchase, the
        // same tap starts PreWorkoutActivity instead.
        main.findViewById<View>(R.id.recordingPlusIV).performClick()
        val paywall = Screens.launch<SubscriptionActivity>(Screens.nextStarted()!!)
        Screens.idle(1000)
        assertEquals("Premium monthly", paywall.findViewById<TextView>(R.id.titleFirstPackageTV).text.toString())
        assertEquals("$9.99", paywall.findViewById<TextView>(R.id.firstPackagePriceTV).text.toString())
        assertEquals("$59.99", paywall.findViewById<TextView>(R.id.secondPackagePriceTV).text.toString())

        paywall.findViewById<View>(R.id.firstCreditsPackageBtn).performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)

        assertTrue("the server confirmed the subscription", subscribedOnServer())
        assertTrue(paywall.isFinishing)
        // The premium label on the already open main screen becomes visible after the purchase,
        // without a relaunch.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.premiumTV).visibility)
        main.findViewById<View>(R.id.recordingPlusIV).performClick()
        assertEquals(PreWorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    @Test
    fun cancelledOrFailedPurchaseLeavesUserUnpaid() {
        val paywall = paywall()

        paywall.findViewById<View>(R.id.secondCreditsPackageBtn).performClick()
        Screens.idle()
        // The paywall handles a cancel and then an error in turn; each shows its own toast and
        // leaves the paywall open.
        PlayStore.checkout(BillingResponseCode.USER_CANCELED)
        Screens.idle()
        assertEquals("The purchase flow was canceled by the user", ShadowToast.getTextOfLatestToast())

        paywall.findViewById<View>(R.id.secondCreditsPackageBtn).performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.ERROR)
        Screens.idle()
        // The 6 in the message is the value of BillingResponseCode.ERROR, which the toast reports.
        assertEquals("Billing error (code 6)", ShadowToast.getTextOfLatestToast())

        assertFalse(paywall.isFinishing)
        // Nothing is owned, and neither the server flag nor the local flag is set, so a cancelled
        // or failed purchase changes neither the store, the server nor the preferences.
        assertTrue(PlayStore.owned().isEmpty())
        assertFalse(subscribedOnServer())
        assertFalse(CorePreferencesImpl.getPreferences().userInfo.user.hasSubscription())
    }

    /** On a Huawei phone the HMS store sells; a purchase whose signature is not the store's is refused. */
    @Test
    fun huaweiPurchaseWithForeignSignatureIsRejected() {
        // Choosing HMS as the mobile service routes the paywall's products and checkout through
        // the Huawei Iap test setup instead of PlayStore.
        CorePreferencesImpl.getPreferences().setAvailableMobileService(MobileService.HMS)
        Iap.setProductsForTest(listOf("com.truconnect.sub.premium.month", "com.truconnect.sub.premium.annual").map { id ->
            ProductInfo().apply {
                productId = id
                priceType = IapClient.PriceType.IN_APP_SUBSCRIPTION
                // microsPrice is in millionths of a unit: 4,990,000 micros is 4.99, shown with the
                // euro sign as €4.99.
                microsPrice = 4_990_000
                currency = "EUR"
                productName = id
            }
        })
        val paywall = paywall()
        assertEquals("€4.99", paywall.findViewById<TextView>(R.id.firstPackagePriceTV).text.toString())

        paywall.findViewById<View>(R.id.firstCreditsPackageBtn).performClick()
        Screens.idle()
        // The HMS checkout is started as an IntentSender request, and its request code is reused
        // below to deliver the store's answer.
        val checkout = shadowOf(paywall).lastIntentSenderRequest
        val purchase = """{"productId": "com.truconnect.sub.premium.month", "purchaseToken": "t-1", "subscriptionId": "s-1"}"""
        // A success status and well-formed purchase data come back, but with a signature value
        // that was not made for that data, so only the verification step can reject it.
        shadowOf(paywall).callOnActivityResult(checkout.requestCode, Activity.RESULT_OK,
            Iap.purchaseResultIntentForTest(OrderStatusCode.ORDER_STATE_SUCCESS, purchase, "c2lnbmVkIGVsc2V3aGVyZQ=="))
        Screens.idle()

        assertEquals("Purchase verification failed. Please contact support", ShadowToast.getTextOfLatestToast())
        // The server flag stays false, so the rejected purchase never reached the server as a
        // confirmed subscription.
        assertFalse(subscribedOnServer())
    }
}
