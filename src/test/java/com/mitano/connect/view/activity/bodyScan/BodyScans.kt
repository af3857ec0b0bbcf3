package com.mitano.connect.view.activity.bodyScan

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.splash.SplashActivity
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A user who can scan, the app's way to the body scans, and the phone's network. */
object BodyScans {

    /**
     * Signs a user up who has the exercise library, and on the server (as a purchase would have
     * left it) the body-scan premium when [premium]; launches the app logged in to its main screen.
     */
    fun launchLoggedIn(backend: Backend, premium: Boolean): Pair<JsonObject, MainActivity> {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        backend.state.users[account.getAsJsonObject("data").get("id").asInt]!!.addProperty("has_jalvozo_subscription", premium)
        Accounts.get(backend, "api/exercises?device_id=device-1", token(account))
        Accounts.storeLogin(account, "device-1")
        Screens.launch<SplashActivity>(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        return account to Screens.launch(Screens.nextStarted()!!)
    }

    fun token(account: JsonObject): String = account.getAsJsonObject("meta").get("token").asString

    fun openProfile(main: MainActivity) {
        Screens.idle(500)
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1000)
    }

    /** Profile tab → body scans tab: the list of scans, its header row first. */
    fun openProfileScans(main: MainActivity): RecyclerView {
        openProfile(main)
        main.findViewById<View>(R.id.bodyScansTabIV).performClick()
        Screens.idle(1500)
        return main.findViewById(R.id.bodyScansRV)
    }

    fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /** Uploads a scan's measurements (BodyParameters' names) as the app does after a scan. */
    fun upload(backend: Backend, token: String, data: Map<String, String>): JsonObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .apply { data.forEach { (name, value) -> addFormDataPart("data[$name]", value) } }.build()
        val request = Request.Builder().url(backend.url() + "api/jalvozo/scans").header("Authorization", "Bearer $token").post(body).build()
        return OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body()!!.string(), JsonObject::class.java) }
    }

    /** The phone is on a working Wi-Fi network (the SDK uploads scans only when it is). */
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
