/*
 * Exercises a virtual event's details screen: joining a team, buying a ticket with credits, giving
 * or skipping the delivery address, topping up credits through a simulated store checkout, and
 * opening the event from a tapped push notification. The screens hand work on through activities
 * started for result, which Robolectric records but does not run. The test therefore launches each
 * recorded intent itself and delivers its result back to MainActivity with receiveResult. Balances
 * and stored entries are read straight from the backend's state after each purchase.
 */
package com.mitano.connect.view.fragment.event.virtualEvent

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.google.firebase.messaging.RemoteMessage
import com.mitano.connect.R
import com.mitano.connect.enums.NotificationsType
import com.mitano.connect.host.PlayStore
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.notification.gms.PushNotificationService
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.buyCredits.BuyCreditsActivity
import com.mitano.connect.view.activity.event.AddAddressActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.event.Events
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J29: a virtual event from Explore or from its start push, a team joined, a ticket bought with credits, its address. */
@RunWith(RobolectricTestRunner::class)
class VirtualEventDetailsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        // Gives each test a fresh set of accounts and balances before Events.credits sets its own.
        backend.reset()
    }

    /** From the event's screen: the team with this charity joined, the ticket with this title bought; the address form it opens. */
    private fun buyTicket(main: MainActivity, charity: String, ticket: String): Pair<AddAddressActivity, android.content.Intent> {
        val teams = Events.fragment<VirtualEventDetailsFragment>(main).requireView().findViewById<RecyclerView>(R.id.teamsRV)
        // Team rows are matched by the charity name shown in them.
        Screens.row(teams, charity).findViewById<View>(R.id.joinBtn).performClick()
        Screens.idle()
        // Checks that the dialog on screen is the team-join one before confirming it.
        assertEquals("Join team", Events.dialogView<TextView>(R.id.confirmBtn).text.toString())
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)
        // After the join, TeamDetailsFragment is the fragment shown, and it lists the team's
        // tickets.
        val tickets = Events.fragment<TeamDetailsFragment>(main).requireView().findViewById<RecyclerView>(R.id.ticketsRV)
        Screens.row(tickets, ticket).findViewById<View>(R.id.purchaseBtn).performClick()
        Screens.idle()
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)
        // The purchase starts the address form for result from MainActivity. The request intent is
        // returned too, so a test can answer it later.
        val started = shadowOf(main).nextStartedActivityForResult
        return Screens.launch<AddAddressActivity>(started.intent) to started.intent
    }

    @Test
    fun teamJoinedAndTicketBoughtWithAddress() {
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 300)
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.virtualEvent(backend, account, 1))
        val details = Events.fragment<VirtualEventDetailsFragment>(main).requireView()
        assertEquals("Charity Relay 2K", details.findViewById<TextView>(R.id.eventNameTV).text.toString())
        assertEquals("Choose a team", details.findViewById<TextView>(R.id.chooseTeamTitleTV).text.toString())

        val (address, request) = buyTicket(main, "Forest Fund", "Goodie bag")
        // The balance goes from 300 to 50, so the join and the ticket together took 250 credits.
        assertEquals("the server spent the credits", 50, backend.state.users[Accounts.id(account)]!!.get("balance").asInt)
        Events.fillAddress(address)
        address.findViewById<View>(R.id.nextBtn).performClick()
        Screens.idle()
        assertEquals(Activity.RESULT_OK, shadowOf(address).resultCode)
        // The address form's result has to be forwarded to MainActivity by hand. Only then does
        // the Payment complete dialog appear.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null)
        Screens.idle()
        assertEquals("Payment complete", Events.dialogView<TextView>(R.id.alertTitleTV).text.toString())
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)

        val joined = Events.fragment<VirtualEventDetailsFragment>(main).requireView()
        assertEquals("Your team", joined.findViewById<TextView>(R.id.chooseTeamTitleTV).text.toString())
        assertEquals("Start Race", joined.findViewById<TextView>(R.id.raceStartBtn).text.toString())
        // Keeps only team names, those ending in Fund or Trust, so other texts in the list don't
        // count. Only the joined team should remain.
        assertEquals(listOf("Forest Fund"), Screens.texts(joined.findViewById<View>(R.id.teamsRV)).filter { it.endsWith("Fund") || it.endsWith("Trust") })
        joined.findViewById<View>(R.id.teamLeaderboardsTV).performClick()
        Screens.idle()
        val boards = Screens.texts(joined.findViewById<View>(R.id.leaderboardsRV))
        // The assertion message prints the texts found if a board is missing.
        assertTrue(boards.toString(), boards.containsAll(listOf("Team rating", "Team Blue", "Team Green", "Fastest times")))
        val entry = (backend.state.values["events.entries"] as Map<*, *>)["virtual.1.${Accounts.id(account)}"].toString()
        // Entries are keyed virtual.<event id>.<account id>.
        assertTrue(entry, entry.contains("\"postcode\":\"H91 X2Y3\""))
    }

    @Test
    fun leavingTheAddressFormAsksFirstAndKeepsTheTicket() {
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 300)
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.virtualEvent(backend, account, 1))
        val (address, request) = buyTicket(main, "Ocean Trust", "Goodie bag")

        // Backing out of the form asks first, and the form finishes only once that dialog is
        // confirmed.
        address.onBackPressed()
        Screens.idle()
        assertEquals("You have not added an address yet.", Events.dialogView<TextView>(R.id.alertMessageTV).text.toString())
        assertTrue("the form stays until the user confirms", !address.isFinishing)
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        assertTrue(address.isFinishing)
        // A cancelled result still completes the payment: the ticket is kept, and the stored
        // entry's address is null.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null)
        Screens.idle()

        assertEquals("Payment complete", Events.dialogView<TextView>(R.id.alertTitleTV).text.toString())
        val entry = (backend.state.values["events.entries"] as Map<*, *>)["virtual.1.${Accounts.id(account)}"].toString()
        assertTrue(entry, entry.contains("\"address\":null"))
    }

    @Test
    fun tooFewCreditsForATicketBuyMoreThenTheTicket() {
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 50)
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.virtualEvent(backend, account, 1))
        Screens.row(Events.fragment<VirtualEventDetailsFragment>(main).requireView().findViewById(R.id.teamsRV), "Ocean Trust")
            .findViewById<View>(R.id.joinBtn).performClick()
        Screens.idle()
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)
        val tickets = Events.fragment<TeamDetailsFragment>(main).requireView().findViewById<RecyclerView>(R.id.ticketsRV)
        Screens.row(tickets, "Race entry").findViewById<View>(R.id.purchaseBtn).performClick()
        Screens.idle()

        // With 50 credits the Race entry ticket can't be paid for, so the dialog states the
        // balance and its confirm button opens the store for result.
        assertEquals("You have 50 credits to spend", Events.dialogView<TextView>(R.id.alertQuestionTV).text.toString())
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val store = Screens.launch<BuyCreditsActivity>(request)
        Screens.idle(1000)
        store.findViewById<View>(R.id.firstCreditsPackageBtn).performClick()
        store.findViewById<View>(R.id.continueBtn).performClick()
        Screens.idle()
        PlayStore.checkout(BillingResponseCode.OK)
        Screens.idle(1000)
        // The store's own result code is passed on to MainActivity, as the platform would do when
        // the store finishes.
        shadowOf(main).receiveResult(request, shadowOf(store).resultCode, null)
        Screens.idle()

        // After the top-up the purchase dialog returns, and confirming it buys the ticket.
        assertEquals("100 Credits", Events.dialogView<TextView>(R.id.joiningTitleTV).text.toString())
        Events.dialogView<View>(R.id.confirmBtn).performClick()
        Screens.idle(1000)
        assertEquals("Payment complete", Events.dialogView<TextView>(R.id.alertTitleTV).text.toString())
        assertEquals(150, backend.state.users[Accounts.id(account)]!!.get("balance").asInt)
    }

    @Test
    fun tappedEventStartPushOpensTheEvent() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        Accounts.storeLogin(account, "device-1")
        // The gcm.n.* keys are Firebase's notification fields, and the custom type and
        // virtual_event_id travel as data alongside them.
        Robolectric.setupService(PushNotificationService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Charity Relay 2K")
            putString("gcm.n.body", "The race has started")
            putString("type", NotificationsType.EVENT_STARTS.typeName)
            putString("virtual_event_id", "1")
        }))
        val app = RuntimeEnvironment.getApplication()
        // single() expects exactly one posted notification. The saved intent of its content
        // PendingIntent is what a tap would deliver.
        val tap = shadowOf(shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single().contentIntent).savedIntent

        // Launching MainActivity with that intent stands in for the tap. The event id it carries
        // leads straight to the event's details screen.
        val main = Screens.launch<MainActivity>(tap)
        Screens.idle(1500)

        assertEquals("Charity Relay 2K", Events.fragment<VirtualEventDetailsFragment>(main).requireView().findViewById<TextView>(R.id.eventNameTV).text.toString())
    }
}
