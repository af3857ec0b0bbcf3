/*
 * Checks the booked-classes list on the profile tab and the Class History screen in settings, both
 * against one account prepared through backend calls. ann() books two of tomorrow's classes
 * through the API and writes one of yesterday's classes straight into the backend's booking set,
 * so the account holds three bookings. The profile test cancels one booking and expects two to
 * remain. The history test expects the first tab to show both booked classes and the second tab to
 * show only yesterday's.
 */
package com.mitano.connect.view.fragment.classes

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.fragment.gym.Gyms
import com.mitano.connect.view.fragment.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** J34: my booked classes on the profile, and the class history in the settings. */
@RunWith(RobolectricTestRunner::class)
class ClassesTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Ann, linked with her home gym, who booked tomorrow's Hot Yoga and Spin (and attended yesterday's Hot Yoga). */
    private fun ann() = Accounts.register(backend, "ann@example.com").also { ann ->
        Gyms.link(backend, ann, "101")
        val token = Accounts.token(ann)
        // Returns the ClassId of each class the gym lists for the date, in the order the API
        // returns them.
        fun classes(date: LocalDate) = Accounts.get(backend, "api/tru-fusion/gyms/101/classes?date=$date", token)
            .getAsJsonArray("data").map { it.asJsonObject["ClassId"].asInt }
        val tomorrow = classes(LocalDate.now().plusDays(1))
        // Books the classes at indices 0 and 3. The rows asserted later, Hot Yoga then Spin,
        // depend on that listing order.
        for (i in listOf(0, 3)) Accounts.post(backend, "api/tru-fusion/classes/${tomorrow[i]}/book", token, "{}")
        // The gym's record of a class she came to.
        @Suppress("UNCHECKED_CAST")
        (backend.state.values["trufusion.bookings.${Accounts.id(ann)}"] as MutableSet<Int>).add(classes(LocalDate.now().minusDays(1))[0])
    }

    /**
     * Reads only the rows the RecyclerView has laid out (childCount), not every item of its
     * adapter.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.userStudioTV).text.toString() }

    @Test
    fun theProfileListsMyBookedClassesAndCancelsOne() {
        val main = Accounts.launchMain(ann(), backend)
        Gyms.tab(main, BottomNavigationItem.PROFILE).performClick()
        Screens.idle(1500)
        main.findViewById<View>(R.id.classesTabIV).performClick()
        Screens.idle(1500)
        val list = Gyms.shown<ClassListFragment>(main).requireView().findViewById<RecyclerView>(R.id.classRV)
        assertEquals(listOf("Hot Yoga", "Spin"), rows(list))

        Screens.row(list, "Spin").findViewById<View>(R.id.cancelClassBtn).performClick()
        Screens.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        Screens.idle(1500)
        assertEquals(listOf("Hot Yoga"), rows(list))
        // Three bookings less the cancelled Spin leaves 2. The key hardcodes 1, so this expects
        // the account's id to be 1 after the reset.
        assertEquals(2, (backend.state.values["trufusion.bookings.1"] as Set<*>).size)
    }

    @Test
    fun theClassHistoryShowsUpcomingThenPastClasses() {
        val ann = ann()
        Accounts.trialUsed(backend, ann)
        Accounts.storeLogin(ann, "device-1")
        val main = Settings.reopen()
        Settings.tapRow(main, "Class History")
        val history = Gyms.shown<UserClassesFragment>(main).requireView()
        val list = history.findViewById<RecyclerView>(R.id.classesRV)
        val selector = history.findViewById<View>(R.id.classesSelector)
        assertEquals(listOf("Hot Yoga", "Spin"), rows(list))
        // The selector's tab views are found by the ids 0 and 1. White text marks the selected
        // tab.
        assertEquals(Color.WHITE, selector.findViewById<TextView>(0).currentTextColor) // "Booked" is the selected one

        selector.findViewById<View>(1).performClick()
        Screens.idle()
        assertEquals(listOf("Hot Yoga"), rows(list))
        // Rows in the past list hide their cancel button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.cancelClassBtn).visibility)
    }
}
