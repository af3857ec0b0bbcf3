package com.mitano.connect.view.fragment.gym

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.Accounts

/** The TruFusion side of an account, and the gym screens as a person finds them. */
object Gyms {

    /** Links the account's TruFusion e-mail with the code the e-mail carries, as from another phone; then the home gym, if any. */
    fun link(backend: Backend, account: JsonObject, homeGym: String? = null) {
        val token = Accounts.token(account)
        Accounts.post(backend, "api/tru-fusion/account/link", token, "{\"email\": \"member@example.com\"}")
        Accounts.post(backend, "api/tru-fusion/account", token, "{\"pin\": \"${code(backend, Accounts.id(account))}\"}")
        if (homeGym != null) Accounts.post(backend, "api/tru-fusion/gyms/select", token, "{\"gym_id\": \"$homeGym\"}")
    }

    /** The code the server sent to the TruFusion e-mail. */
    fun code(backend: Backend, userId: Int): String =
        (backend.state.values["trufusion.account.$userId"] as JsonObject)["pin"].asString

    /** Types the code into the code screen's five fields. */
    fun typeCode(view: View, code: String) {
        listOf(R.id.number1ET, R.id.number2ET, R.id.number3ET, R.id.number4ET, R.id.number5ET)
            .forEachIndexed { i, id -> view.findViewById<EditText>(id).setText(code[i].toString()) }
    }

    fun tab(activity: FragmentActivity, item: BottomNavigationItem): View =
        activity.findViewById<View>(R.id.navigationView).findViewById(item.ordinal)

    /** Taps the Gym tab. */
    fun openGymTab(activity: FragmentActivity) {
        tab(activity, BottomNavigationItem.YOUR_GYM).performClick()
        Screens.idle(1500)
    }

    /** The shown fragment of the type, wherever it is nested. */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity): T =
        all(activity.supportFragmentManager).filterIsInstance<T>().lastOrNull { it.isVisible }
            ?: throw AssertionError("no ${T::class.java.simpleName} is shown")

    fun all(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
}
