/*
 * Buys a credit pack by walking the UI from the main screen through the profile tab and settings
 * to BuyCreditsActivity. After checking the listed packs and prices, the test switches between the
 * two packs to confirm the continue button label follows the selection. It then buys the second
 * pack with an OK checkout. Finally it checks the server balance, the saved user's balance, that
 * the store no longer holds the purchase and that the screen finishes.
 */
package com.mitano.connect.view.activity.billing.buyCredits

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.PlayStore
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J31 from the settings: the credit packs, one bought in the store, consumed and credited by the server. */
@RunWith(RobolectricTestRunner::class)
class BuyCreditsActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * A depth-first search of the view tree that returns the first TextView whose text exactly
     * equals text, or null if none matches; the settings row is found by its label, and its parent
     * takes the click.
     */
    private fun textView(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun creditsBoughtFromSettings() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        Accounts.storeLogin(account, "device-1")
        val main = Screens.launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        Screens.idle(500)
        // The bottom navigation items use their BottomNavigationItem ordinal as view id, so
        // PROFILE.ordinal finds the profile tab.
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1000)
        main.findViewById<View>(R.id.settingsBtn).performClick()
        Screens.idle(1000)
        (textView(main.window.decorView, "Buy credits")!!.parent as View).performClick()
        // The settings row's click only starts an intent; Screens.launch creates
        // BuyCreditsActivity from it.
        val screen = Screens.launch<BuyCreditsActivity>(Screens.nextStarted()!!)
        Screens.idle(1000)
        assertEquals("Buy credits to enter", screen.findViewById<TextView>(R.id.buyCreditsToEnterTV).text.toString())
        assertEquals("200 credits", screen.findViewById<TextView>(R.id.titleFirstPackageTV).text.toString())
        assertEquals("$1.99", screen.findViewById<TextView>(R.id.firstPackagePriceTV).text.toString())
        assertEquals("$14.99", screen.findViewById<TextView>(R.id.secondPackagePriceTV).text.toString())

        screen.findViewById<View>(R.id.secondCreditsPackageBtn).performClick()
        Screens.idle()
        // isShown is true only when the view and all of its ancestors are visible, so selecting
        // the second pack must not hide the first.
        assertTrue("the first pack stays in view", screen.findViewById<View>(R.id.firstCreditsPackageBtn).isShown)
        screen.findViewById<View>(R.id.firstCreditsPackageBtn).performClick()
        Screens.idle()
        // The continue label follows the selection: the first pack gives 200 credits and the
        // second gives 2000.
        assertEquals("Purchase 200 credits", screen.findViewById<TextView>(R.id.continueBtn).text.toString())
        // Both pack prices stay on screen after the selection changes.
        assertTrue(Screens.texts(screen).containsAll(listOf("$1.99", "$14.99")))
        screen.findViewById<View>(R.id.secondCreditsPackageBtn).performClick()
        Screens.idle()
        assertEquals("Purchase 2000 credits", screen.findViewById<TextView>(R.id.continueBtn).text.toString())
        screen.findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)

        val userId = account.getAsJsonObject("data").get("id").asInt
        // The account was freshly registered, so a balance of 2000 equals exactly the chosen
        // 2000-credit pack.
        assertEquals("the server added the credits", 2000, backend.state.users[userId]!!.get("balance").asInt)
        assertEquals(2000, CorePreferencesImpl.getPreferences().userInfo.user.balance)
        // An empty owned list means the purchase was consumed, so the same pack can be bought
        // again.
        assertTrue("the store took the purchase back", PlayStore.owned().isEmpty())
        assertTrue(screen.isFinishing)
    }
}
