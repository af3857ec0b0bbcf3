/*
 * Follows a cool event from its Explore item to the race start, checking the credit balance on the
 * backend at each step. Events.credits sets the balance both on the server and in the log-in reply
 * before launchMain runs. openFromExplore then hands the event fetched from the API to the view
 * model, as the list would. Joining costs 50 credits: a balance of 80 leaves 30 and opens the
 * address form, whose Next starts PreRecordEventActivity, while a balance of 40 opens
 * BuyCreditsActivity and spends nothing. Event 3, which is not yet open, hides the join button and
 * offers to register interest instead.
 */
package com.mitano.connect.view.fragment.event.coolEvent

import android.view.View
import android.widget.Button
import android.widget.TextView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.buyCredits.BuyCreditsActivity
import com.mitano.connect.view.activity.event.AddAddressActivity
import com.mitano.connect.view.activity.event.PreRecordEventActivity
import com.mitano.connect.view.fragment.event.Events
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J28: a cool event from Explore, joined with credits, its address given, on to the race's start. */
@RunWith(RobolectricTestRunner::class)
class CoolEventDetailsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun coolEventBoughtWithCreditsThenAddressThenStart() {
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 80)
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.coolEvent(backend, account, 1))

        val details = Events.fragment<CoolEventDetailsFragment>(main).requireView()
        assertEquals("Harbour 5K Medal Run", details.findViewById<TextView>(R.id.eventNameTV).text.toString())
        assertEquals("Join for 50 credits", details.findViewById<Button>(R.id.joinBtn).text.toString())
        details.findViewById<View>(R.id.joinBtn).performClick()
        Screens.idle()
        assertEquals("50 credits", Events.dialogView<TextView>(R.id.creditsPriceTV).text.toString())
        Events.dialogView<View>(R.id.confirmBtn).performClick()

        // Confirming starts the address form. The test opens it by launching the recorded intent,
        // since Robolectric only records started activities.
        val address = Screens.launch<AddAddressActivity>(Screens.nextStarted()!!)
        assertEquals("the server spent the credits", 30, backend.state.users[Accounts.id(account)]!!.get("balance").asInt)
        // The join button on the details screen behind the form now reads Start Race.
        assertEquals("Start Race", details.findViewById<Button>(R.id.joinBtn).text.toString())
        Events.fillAddress(address)
        address.findViewById<View>(R.id.nextBtn).performClick()

        val start = Screens.launch<PreRecordEventActivity>(Screens.nextStarted()!!)
        assertTrue(start.findViewById<TextView>(R.id.workoutNameTV).text.startsWith("Harbour 5K Medal Run • "))
        // Entries are keyed cool.<event id>.<account id>, and each stored entry holds the form's
        // fields as JSON.
        val entry = (backend.state.values["events.entries"] as Map<*, *>)["cool.1.${Accounts.id(account)}"].toString()
        assertTrue(entry, entry.contains("\"city\":\"Galway\""))
        assertTrue(address.isFinishing)
    }

    @Test
    fun tooFewCreditsOpenBuyCredits() {
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 40)
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.coolEvent(backend, account, 1))

        Events.fragment<CoolEventDetailsFragment>(main).requireView().findViewById<View>(R.id.joinBtn).performClick()

        assertEquals(BuyCreditsActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        // Nothing is spent when the balance falls short of the price.
        assertEquals(40, backend.state.users[Accounts.id(account)]!!.get("balance").asInt)
    }

    @Test
    fun interestRegisteredForAnEventNotYetOpen() {
        val account = Accounts.register(backend, "ann@example.com")
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.coolEvent(backend, account, 3))
        val details = Events.fragment<CoolEventDetailsFragment>(main).requireView()
        assertEquals(View.GONE, details.findViewById<View>(R.id.joinBtn).visibility)

        details.findViewById<View>(R.id.interestBtn).performClick()
        Screens.idle()

        assertEquals("New Year 10K", Events.dialogView<TextView>(R.id.eventNameTV).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.interestedInTV).visibility)
        // The hidden join button's text becomes the race's start date.
        assertEquals("Race starts 1st Jan", details.findViewById<Button>(R.id.joinBtn).text.toString())
        // Fetching the event again confirms the interest was stored on the server, not only shown
        // on screen.
        assertTrue(Events.coolEvent(backend, account, 3).isInterested)
    }
}
