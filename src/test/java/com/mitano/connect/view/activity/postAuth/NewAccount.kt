package com.mitano.connect.view.activity.postAuth

import android.content.Intent
import backend.Backend
import com.google.gson.Gson
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.view.activity.splash.SplashActivity
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RuntimeEnvironment

/**
 * A new user's account as the post-auth screens find it: the app's first open went through the
 * splash (which gives the device its id and fetches the remote config), the account was made by
 * the stand-in backend's sign-up, and the login is stored in the preferences as AuthViewModel
 * stores it.
 */
object NewAccount {

    fun signUp(backend: Backend, email: String = "new.user@example.com"): ProfileData {
        firstOpen()
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", email)
            .addFormDataPart("password", "secret123")
            .addFormDataPart("fullname", "New User")
            .addFormDataPart("platform", "android")
            .build()
        val request = Request.Builder().url(backend.url() + "api/auth/register").post(form).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
        val profile = Gson().fromJson(body, ProfileData::class.java)
        val pref = CorePreferencesImpl.getPreferences()
        pref.saveToken(profile.userMeta.token)
        pref.setLoggedWithTruFusion(false)
        pref.setIsUserLoggedIn(true)
        pref.saveUser(profile)
        pref.setIsAppTeamFollowed(profile.user.isAppTeamFollowed)
        return profile
    }

    /** The splash up to the intro, and the remote config it asked for. */
    private fun firstOpen() {
        Screens.launch<SplashActivity>(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        checkNotNull(Screens.nextStarted()) { "the splash opened nothing" }
        val pref = CorePreferencesImpl.getPreferences()
        val end = System.currentTimeMillis() + 10_000
        while (pref.remoteConfig == null && System.currentTimeMillis() < end) Screens.idle(100)
        checkNotNull(pref.remoteConfig) { "the remote config never came" }
    }
}
