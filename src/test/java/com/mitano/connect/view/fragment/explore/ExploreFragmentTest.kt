/*
 * Robolectric tests that drive the Explore tab as a logged-in user against the in-process backend.
 * Each test seeds accounts, uploads, events or config into the backend, launches through
 * Explore.open, and reads the tab's lists through the Screens helpers. Explore.view is looked up
 * again for every read because the other bottom tabs reuse the same view ids. The Screens.idle
 * waits let the debounced search, the page loads and the tab switches settle before anything is
 * asserted.
 */
package com.mitano.connect.view.fragment.explore

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.google.android.material.tabs.TabLayout
import com.mitano.connect.R
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.fragment.event.Events
import com.mitano.connect.view.fragment.event.virtualEvent.VirtualEventDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap

/** J19 the Explore tab: its tabs, the items of the workouts tab, paged, and the search of the open tab. */
@RunWith(RobolectricTestRunner::class)
class ExploreFragmentTest {

    /**
     * Set again for every test in setUp, then shared by the test body and its Explore and Accounts
     * calls.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        // Runs before every test, so the accounts, uploads and stored values a test asserts on are
        // the ones it seeded itself.
        backend.reset()
    }

    @Test
    fun exploreShowsItsItemsAndSearchesWorkouts() {
        val ann = Accounts.register(backend, "ann@example.com")
        // Bob gets a name and owns the uploads, so the viewer, Ann, finds his workouts rather than
        // her own.
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // One title matches "sprint" and one doesn't, so the search has to filter and not just
        // list everything.
        Accounts.upload(backend, bob, "Hill sprints")
        Accounts.upload(backend, bob, "Easy ride")
        val main = Explore.open(ann, backend)

        val tabs = Explore.view(main).findViewById<TabLayout>(R.id.tabLayout)
        // With the default config every ExploreTab constant has a tab; theRemoteConfigNamesTheTabs
        // covers hidden ones.
        assertEquals(ExploreTab.values().size, tabs.tabCount)
        val items = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.exploreWorkoutVerticalList))
        // The items of the workouts tab include the section headings "Programmes" and "Quick
        // workouts"; the message prints every text found if either is missing.
        assertTrue(items.toString(), "Programmes" in items && "Quick workouts" in items)

        // Explore.search waits 2500 ms, which covers the one-second pause after the last key
        // before the request goes out.
        Explore.search(main, "sprint")
        val found = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.searchRV))
        // The lowercase query "sprint" must still match "Hill sprints", while "Easy ride" must be
        // left out.
        assertTrue(found.toString(), "Hill sprints" in found)
        assertFalse(found.toString(), "Easy ride" in found)
    }

    @Test
    fun searchResultsComePageByPageUntilTheLast() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // Twelve uploads, titled "Interval 1" through "Interval 12", all matching the query
        // "interval".
        repeat(12) { Accounts.upload(backend, bob, "Interval ${it + 1}") }
        val main = Explore.open(ann, backend)
        Explore.search(main, "interval")
        val list = Explore.view(main).findViewById<RecyclerView>(R.id.searchRV)
        // The first page holds 10 results, so 12 uploads need a second page of 2.
        assertEquals(10, list.adapter!!.itemCount)

        repeat(3) {
            // Scrolling far past the end reaches the bottom of the list, which asks for the next
            // page.
            list.scrollBy(0, 100_000)
            Screens.idle(1000)
        }

        // The count stays at 12 after three scrolls, so scrolling past the last page adds no rows
        // and repeats none.
        assertEquals(12, list.adapter!!.itemCount)
        // The first upload must also be among the rows after paging.
        assertTrue("Interval 1" in Screens.texts(list))
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageWhoseVirtualEventOpens() {
        // Nothing is seeded here; the rows come from the backend's own data.
        val main = Explore.open(Accounts.register(backend, "ann@example.com"), backend)
        val list = Explore.view(main).findViewById<RecyclerView>(R.id.exploreWorkoutVerticalList)
        // Three long scrolls load the later pages of the vertical list, where the "Virtual events"
        // row is.
        repeat(3) {
            list.scrollBy(0, 100_000)
            Screens.idle(1000)
        }

        // Each row of the vertical list holds its own horizontal list of cards.
        val events = Screens.row(list, "Virtual events").findViewById<RecyclerView>(R.id.workoutHorizontalList)
        // The card is opened by a click on its rootLayer view.
        Screens.row(events, "Charity Relay 2K").findViewById<View>(R.id.rootLayer).performClick()
        Screens.idle(1500)
        // The details screen must show the name of the card that was clicked.
        val details = Events.fragment<VirtualEventDetailsFragment>(main).requireView()
        assertEquals("Charity Relay 2K", details.findViewById<TextView>(R.id.eventNameTV).text.toString())
    }

    @Test
    fun searchFiltersTheUsersAndTheBoardsTabs() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // Carl exists so that the query "bo" has a user it must leave out.
        Accounts.register(backend, "carl@example.com", name = "Carl Moss")
        val main = Explore.open(ann, backend)

        // The search works on the open tab, so the users tab is selected before typing.
        Explore.select(main, ExploreTab.USERS)
        Explore.search(main, "bo")
        val users = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.userRV))
        assertTrue(users.toString(), "Bob Stone" in users && "Carl Moss" !in users)

        Explore.select(main, ExploreTab.LEADERBOARDS)
        // The boards "Run distance" and "Longest sessions" come from the backend's own data; only
        // the first matches "run".
        Explore.search(main, "run")
        val boards = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.leaderboardRV))
        assertTrue(boards.toString(), "Run distance" in boards && "Longest sessions" !in boards)
    }

    @Test
    fun theRemoteConfigNamesTheTabs() {
        // The backend's remote config is changed in place before launch.
        val config = backend.data().getAsJsonObject("config")
        val hidden = listOf("explore_ebooks_visibility", "explore_smart_protein_visibility")
        // Both visibility flags are set to false before the app is launched.
        hidden.forEach { config.addProperty(it, false) }
        val main = try {
            Explore.open(Accounts.register(backend, "ann@example.com"), backend)
        } finally {
            // Both flags are set back to true even if the launch throws, so the shared config
            // object doesn't keep them false.
            hidden.forEach { config.addProperty(it, true) }
        }

        val tabs = Explore.view(main).findViewById<TabLayout>(R.id.tabLayout)
        // The text of every tab that is shown, in order.
        val shown = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        val named = ExploreTab.values().filter { it != ExploreTab.EBOOKS && it != ExploreTab.SMART_PROTEIN }
        // The expected list is the names of every other ExploreTab constant in enum order,
        // resolved through tabNameResId, so the comparison checks both the order and that the two
        // hidden tabs are gone.
        assertEquals(named.map { main.getString(it.tabNameResId) }, shown)
    }

    @Test
    fun eventsOfTheEventsStoreShowInTheirRow() {
        // Epoch seconds one day (86 400 s) from now, so the event is upcoming.
        val start = System.currentTimeMillis() / 1000 + 86_400
        val race = JsonObject().apply {
            addProperty("id", 7); addProperty("title", "City 10k"); addProperty("price", 5)
            // The event ends 7 200 s, two hours, after it starts.
            addProperty("start", start); addProperty("end", start + 7_200)
        }
        // The event is stored under "events.cool", keyed by 7 to match its "id".
        backend.state.values["events.cool"] = ConcurrentHashMap(mapOf(7 to race))
        val main = Explore.open(Accounts.register(backend, "ann@example.com"), backend)

        // The event must show in the row titled "Cool events".
        val row = Screens.row(Explore.view(main).findViewById(R.id.exploreWorkoutVerticalList), "Cool events")
        assertTrue("City 10k" in Screens.texts(row))
    }
}
