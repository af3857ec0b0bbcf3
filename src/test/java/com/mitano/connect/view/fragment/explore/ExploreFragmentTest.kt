package com.mitano.connect.view.fragment.explore

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.tabs.TabLayout
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J19 the Explore tab: its tabs, the items of the workouts tab, paged, and the search of the open tab. */
@RunWith(RobolectricTestRunner::class)
class ExploreFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun exploreShowsItsItemsAndSearchesWorkouts() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        Accounts.upload(backend, bob, "Hill sprints")
        Accounts.upload(backend, bob, "Easy ride")
        val main = Explore.open(ann, backend)

        val tabs = Explore.view(main).findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(ExploreTab.values().size, tabs.tabCount)
        val items = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.exploreWorkoutVerticalList))
        assertTrue(items.toString(), "Programmes" in items && "Quick workouts" in items)

        Explore.search(main, "sprint")
        val found = Screens.texts(Explore.view(main).findViewById<RecyclerView>(R.id.searchRV))
        assertTrue(found.toString(), "Hill sprints" in found)
        assertFalse(found.toString(), "Easy ride" in found)
    }

    @Test
    fun searchResultsComePageByPageUntilTheLast() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        repeat(12) { Accounts.upload(backend, bob, "Interval ${it + 1}") }
        val main = Explore.open(ann, backend)
        Explore.search(main, "interval")
        val list = Explore.view(main).findViewById<RecyclerView>(R.id.searchRV)
        assertEquals(10, list.adapter!!.itemCount)

        repeat(3) {
            list.scrollBy(0, 100_000)
            Screens.idle(1000)
        }

        assertEquals(12, list.adapter!!.itemCount)
        assertTrue("Interval 1" in Screens.texts(list))
    }
}
