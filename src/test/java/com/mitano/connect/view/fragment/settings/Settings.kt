package com.mitano.connect.view.fragment.settings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import org.robolectric.RuntimeEnvironment

/** The settings, reached as a logged-in user reaches them: the Profile tab's settings link. */
object Settings {

    /** An account logged in on this device (its trial used), then [reopen]. */
    fun open(backend: Backend): MainActivity {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        Accounts.storeLogin(account, "device-1")
        return reopen()
    }

    /** The main screen launched (again), Profile tab → settings. */
    fun reopen(): MainActivity {
        val main = Screens.launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        Screens.idle(500)
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1000)
        main.findViewById<View>(R.id.settingsBtn).performClick()
        Screens.idle(1000)
        return main
    }

    /** Scrolls the settings list to the row with this title and taps it. */
    fun tapRow(main: MainActivity, title: String) {
        val list = main.findViewById<RecyclerView>(R.id.settingsRV)
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            Screens.idle(20)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                if (row.findViewById<TextView>(R.id.settingItemTitle)?.text?.toString() == title) {
                    row.findViewById<View>(R.id.settingItemRoot).performClick()
                    Screens.idle(1500)
                    return
                }
            }
        }
        throw AssertionError("no settings row \"$title\"")
    }
}
