/*
 * Robolectric tests of the TruFusion gym screens: choosing a home gym, and booking and cancelling
 * its classes. Each test links Ann's TruFusion account through Gyms.link, which posts the e-mail,
 * the code and an optional home gym, and then opens the Gym tab. The tests act in the UI and check
 * the backend's stores ("trufusion.account…", "trufusion.bookings…") as well as the screen.
 * Gyms.shown finds the visible fragment at any depth, so the tests follow the screen as it moves
 * between gym, class and gym-choice pages.
 */
package com.mitano.connect.view.fragment.gym

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.NotificationRoutes
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.classes.ClassDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J32: choosing a home gym; J33: booking and cancelling its classes; and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class GymTest {

    /**
     * Set again for every test in setUp, and read by the helpers below.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Ann, her TruFusion account linked (with the home gym, if given), on the main screen's Gym tab. */
    private fun gymTab(homeGym: String?): MainActivity {
        val ann = Accounts.register(backend, "ann@example.com")
        // Posts the link request, the code the backend issued, and the home gym only when one is
        // given.
        Gyms.link(backend, ann, homeGym)
        return Accounts.launchMain(ann, backend).also { Gyms.openGymTab(it) }
    }

    /** The home gym's classes tomorrow (today's may be over). */
    private fun tomorrow(main: MainActivity): RecyclerView {
        val details = Gyms.shown<GymDetailsFragment>(main).requireView()
        // The next-day arrow moves the page to tomorrow's classes.
        details.findViewById<View>(R.id.nexDayIV).performClick()
        Screens.idle(1500)
        return details.findViewById(R.id.classesRV)
    }

    /**
     * The action button of the row whose texts include the name.
     */
    private fun action(list: RecyclerView, name: String) = Screens.row(list, name).findViewById<Button>(R.id.actionBtn)

    /**
     * A missing store counts as no bookings, so the size is 0 before the first booking.
     */
    private fun bookings(): Set<*> = backend.state.values["trufusion.bookings.1"] as Set<*>? ?: emptySet<Int>()

    /** Presses the confirming button of the TruFusion dialog that shows. */
    private fun confirm(header: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // The header is checked before the button is pressed, so an unexpected dialog fails the
        // test.
        assertEquals(header, dialog.findViewById<TextView>(R.id.headerTitleTV).text.toString())
        dialog.findViewById<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)
    }

    @Test
    fun chooseAHomeGymFoundBySearch() {
        // With no home gym, the tab shows the gym chooser.
        val main = gymTab(homeGym = null)
        val yourGym = Gyms.shown<YourGymFragment>(main).requireView()
        val gyms = yourGym.findViewById<RecyclerView>(R.id.gymRV)
        assertEquals(3, gyms.adapter!!.itemCount)
        yourGym.findViewById<EditText>(R.id.etSearch).setText("river")
        Screens.idle()
        // The search "river" narrows the three gyms to one.
        assertEquals(1, gyms.adapter!!.itemCount)
        Screens.row(gyms, "TruFusion Riverside").findViewById<View>(R.id.btnChoose).performClick()
        Screens.idle(1500)

        val details = Gyms.shown<GymDetailsFragment>(main).requireView()
        assertEquals("TruFusion Riverside", details.findViewById<TextView>(R.id.gymNameTV).text.toString())
        assertEquals("Change home gym", details.findViewById<TextView>(R.id.homeGymActionBtn).text.toString())
        // Choosing Riverside stores its gym id on the TruFusion account.
        assertEquals("102", (backend.state.values["trufusion.account.1"] as JsonObject)["gym_id"].asString)
        // The gym invites its new member.
        val invitation = Accounts.get(backend, "api/notifications", backend.state.tokens.keys.first()).getAsJsonArray("data").single()
        // The token is the first one the backend holds, which is Ann's as the only registered
        // user; single() requires exactly one notification.
        assertEquals(NotificationRoutes.GYM_INVITE_MEMBER, invitation.asJsonObject["type"].asString)
    }

    @Test
    fun bookAClassFromItsDetailsThenCancelIt() {
        val main = gymTab(homeGym = "101")
        val list = tomorrow(main)
        val gym = Gyms.shown<GymDetailsFragment>(main).requireView()
        // The search narrows the class list to classes matching "yoga".
        gym.findViewById<EditText>(R.id.etSearch).setText("yoga")
        Screens.idle()
        // Only one row is left, named "Hot Yoga".
        assertEquals(listOf("Hot Yoga"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.classNameTV).text.toString() })
        Screens.row(list, "Hot Yoga").performClick()
        Screens.idle(1000)
        val details = Gyms.shown<ClassDetailsFragment>(main).requireView()
        // The class page shows the class, the instructor, the duration and the gym's name.
        assertTrue(Screens.texts(details).containsAll(listOf("Hot Yoga", "Mia Ross", "60mins", "TruFusion Downtown presents")))
        val book = details.findViewById<Button>(R.id.bookBtn)
        assertTrue(book.text.startsWith("BOOK CLASS:"))
        book.performClick()
        Screens.idle(1500)
        // Booking is confirmed in a "Class booked" dialog.
        confirm("Class booked")

        // The list's row now offers "Cancel", and the backend holds one booking.
        assertEquals("Cancel", action(list, "Hot Yoga").text.toString())
        assertEquals(1, bookings().size)
        val selector = gym.findViewById<View>(R.id.classSelectorView)
        selector.findViewById<View>(1).performClick() // "Booked"
        Screens.idle(1500)
        // In the Booked view, the first row names the booked class.
        assertEquals("Hot Yoga", list.getChildAt(0).findViewById<TextView>(R.id.userStudioTV).text.toString())
        selector.findViewById<View>(0).performClick() // "All classes", of the date shown
        Screens.idle(1500)
        Screens.row(list, "Hot Yoga").performClick()
        Screens.idle(1000)
        val again = Gyms.shown<ClassDetailsFragment>(main).requireView().findViewById<Button>(R.id.bookBtn)
        // On the class page the button now cancels.
        assertTrue(again.text.startsWith("CANCEL"))
        again.performClick()
        // A plain idle, with no timed wait, is enough before the cancel dialog.
        Screens.idle()
        confirm("Cancel booking")

        // After the cancel, the row offers "Book" again and the store is empty.
        assertEquals("Book", action(list, "Hot Yoga").text.toString())
        assertEquals(0, bookings().size)
    }

    @Test
    fun theNewHomeGymsPageShowsABookingMadeOnAClassPage() {
        val main = gymTab(homeGym = "101")
        Gyms.shown<GymDetailsFragment>(main).requireView().findViewById<View>(R.id.homeGymActionBtn).performClick() // "Change home gym"
        Screens.idle(1500)
        val gyms = Gyms.shown<YourGymFragment>(main).requireView().findViewById<RecyclerView>(R.id.gymRV)
        Screens.row(gyms, "TruFusion Riverside").findViewById<View>(R.id.btnChoose).performClick()
        Screens.idle(1500)
        // Tomorrow's classes of the new home gym.
        val list = tomorrow(main)
        Screens.row(list, "Spin").performClick()
        Screens.idle(1000)
        Gyms.shown<ClassDetailsFragment>(main).requireView().findViewById<View>(R.id.bookBtn).performClick()
        Screens.idle(1500)
        confirm("Class booked")

        // After the booking, the gym page still shows the new home gym, and its list shows the
        // booking.
        assertEquals("TruFusion Riverside", Gyms.shown<GymDetailsFragment>(main).requireView().findViewById<TextView>(R.id.gymNameTV).text.toString())
        assertEquals("Cancel", action(list, "Spin").text.toString())
    }

    @Test
    fun aClassThatFilledUpMeanwhileIsRefusedWithTheServersMessage() {
        val main = gymTab(homeGym = "101")
        val list = tomorrow(main)
        // The class at index 1 of tomorrow's classes at gym 101, read as Ann; the test takes it to
        // be the "Small Group Training" row it presses. The date matches the day tomorrow() shows.
        val classId = Accounts.get(backend, "api/tru-fusion/gyms/101/classes?date=${java.time.LocalDate.now().plusDays(1)}",
            backend.state.tokens.keys.first()).getAsJsonArray("data")[1].asJsonObject["ClassId"].asInt
        // Two other members link to gym 101 and book the class first, so it fills on the server
        // while Ann's list still offers Book.
        for (email in listOf("bob@example.com", "cy@example.com")) {
            val other = Accounts.register(backend, email)
            Gyms.link(backend, other, "101")
            Accounts.post(backend, "api/tru-fusion/classes/$classId/book", Accounts.token(other), "{}")
        }
        action(list, "Small Group Training").performClick()
        Screens.idle(1500)

        // The toast shows the server's message for a full class.
        assertEquals("This class is full.", ShadowToast.getTextOfLatestToast())
        assertEquals("Book", action(list, "Small Group Training").text.toString())
        // The refused booking leaves the row at "Book" and Ann with no bookings.
        assertTrue(bookings().isEmpty())
    }

    @Test
    fun aCancelledClassCanBeBookedAgain() {
        val main = gymTab(homeGym = "101")
        val list = tomorrow(main)
        action(list, "Spin").performClick()
        Screens.idle(1500)
        confirm("Class booked")
        action(list, "Spin").performClick()
        // A plain idle, with no timed wait, is enough before the cancel dialog.
        Screens.idle()
        confirm("Cancel booking")
        assertEquals(0, bookings().size)
        // Booking again from the row, after the cancel, shows no dialog before the checks.
        action(list, "Spin").performClick()
        Screens.idle(1500)

        assertEquals("Cancel", action(list, "Spin").text.toString())
        assertEquals(1, bookings().size)
    }

    @Test
    fun theGymTabShowsOnlyWithALinkedAccount() {
        val ann = Accounts.register(backend, "ann@example.com")
        // The code was asked for but never entered: not linked yet.
        Accounts.post(backend, "api/tru-fusion/account/link", Accounts.token(ann), "{\"email\": \"member@example.com\"}")
        // A fresh launch reads the link state; with only the e-mail posted, the tab is hidden.
        assertEquals(View.GONE, Gyms.tab(Accounts.launchMain(ann, backend), BottomNavigationItem.YOUR_GYM).visibility)

        // Posting the code completes the link, and the next launch shows the tab.
        Accounts.post(backend, "api/tru-fusion/account", Accounts.token(ann), "{\"pin\": \"${Gyms.code(backend, Accounts.id(ann))}\"}")
        assertEquals(View.VISIBLE, Gyms.tab(Accounts.launchMain(ann, backend), BottomNavigationItem.YOUR_GYM).visibility)
    }
}
