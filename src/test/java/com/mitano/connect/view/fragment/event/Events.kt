package com.mitano.connect.view.fragment.event

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.model.event.coolEvent.CoolEvent
import com.mitano.connect.model.event.virtualEvent.VirtualEvent
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.MainActivityViewModel
import org.robolectric.shadows.ShadowDialog

/** The events' screens as a user reaches them: from an Explore item, through the dialogs and the address form. */
object Events {

    /** The account holds [credits] (bought earlier): on the server and in what its log-in handed the app. */
    fun credits(backend: Backend, account: JsonObject, credits: Int) {
        backend.state.users[Accounts.id(account)]!!.addProperty("balance", credits)
        account.getAsJsonObject("data").addProperty("balance", credits)
    }

    fun coolEvent(backend: Backend, account: JsonObject, id: Int): CoolEvent =
        Gson().fromJson(Accounts.get(backend, "api/cool-events/$id", Accounts.token(account)).get("data"), CoolEvent::class.java)

    fun virtualEvent(backend: Backend, account: JsonObject, id: Int): VirtualEvent =
        Gson().fromJson(Accounts.get(backend, "api/virtual-events/$id", Accounts.token(account)).get("data"), VirtualEvent::class.java)

    /** Opens the Explore tab and taps the event's item there, as its list hands the tap on. */
    fun openFromExplore(main: MainActivity, event: Any) {
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.WORKOUTS.ordinal).performClick()
        Screens.idle(500)
        val viewModel = ViewModelProvider(main)[MainActivityViewModel::class.java]
        if (event is CoolEvent) viewModel.onCoolEventClicked(event) else viewModel.onVirtualEventClicked(event as VirtualEvent)
        Screens.idle(1500)
    }

    /** The shown fragment of the type, wherever it is nested. */
    inline fun <reified T : Fragment> fragment(main: MainActivity): T = find(main.supportFragmentManager, T::class.java)
        ?: throw AssertionError("no ${T::class.java.simpleName} is shown")

    fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? = manager.fragments.firstNotNullOfOrNull {
        @Suppress("UNCHECKED_CAST")
        if (type.isInstance(it) && it.isVisible) it as T else find(it.childFragmentManager, type)
    }

    /** A view of the dialog shown last. */
    fun <T : View> dialogView(id: Int): T = ShadowDialog.getLatestDialog().findViewById(id)

    /** Fills the delivery address form and accepts the sharing. */
    fun fillAddress(screen: Activity) {
        mapOf(R.id.nameET to "Ann Lee", R.id.countryET to "Ireland", R.id.streetET to "Quay Street", R.id.flatET to "4",
            R.id.cityET to "Galway", R.id.stateET to "Connacht", R.id.postcodeET to "H91 X2Y3")
            .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<CheckBox>(R.id.sharingCB).isChecked = true
    }
}
