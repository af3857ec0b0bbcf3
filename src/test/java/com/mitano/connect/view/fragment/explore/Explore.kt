package com.mitano.connect.view.fragment.explore

import android.view.View
import android.widget.EditText
import backend.Backend
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity

/** The Explore tab, reached as a logged-in user reaches it: the bottom bar's workouts tab. */
object Explore {

    /** A logged-in launch through the splash → the workouts tab. */
    fun open(account: JsonObject, backend: Backend): MainActivity =
        Accounts.launchFromSplash(account, backend).also { tab(it, BottomNavigationItem.WORKOUTS) }

    /** The Explore tab's own view (the other tabs have views with the same ids). */
    fun view(main: MainActivity): View =
        main.supportFragmentManager.findFragmentByTag(BottomNavigationItem.WORKOUTS.ordinal.toString())!!.requireView()

    fun tab(main: MainActivity, item: BottomNavigationItem) {
        main.findViewById<View>(R.id.navigationView).findViewById<View>(item.ordinal).performClick()
        Screens.idle(1500)
    }

    /** Selects one of Explore's own tabs. */
    fun select(main: MainActivity, tab: ExploreTab) {
        view(main).findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab.ordinal)!!.select()
        Screens.idle(1500)
    }

    /** Types into the search field; the search goes out a second after the last key. */
    fun search(main: MainActivity, text: String) {
        view(main).findViewById<EditText>(R.id.etSearch).apply { requestFocus(); setText(text) }
        Screens.idle(2500)
    }
}
