package com.mitano.connect.view.activity.auth

import android.content.Intent
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.model.response.ProfileData
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.introVideo.IntroVideoActivity
import com.mitano.connect.view.activity.splash.SplashActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentHashMap

/** Accounts on the stand-in backend, and the app's way from its launch to the auth screens. */
object Accounts {

    private val http = OkHttpClient()

    /** Signs an account up on the server, as another phone would; returns its ProfileData JSON. */
    fun register(backend: Backend, email: String, password: String = "secret123", name: String = "Ann Lee"): JsonObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", email).addFormDataPart("password", password)
            .addFormDataPart("fullname", name).addFormDataPart("platform", "android").build()
        return call(Request.Builder().url(backend.url() + "api/auth/register").post(body).build())
    }

    /**
     * A partner's side of a social log-in (Facebook, rnetwork): the person it vouches for under
     * [key] (a token, a referral value), kept in the server's [registry] where the server checks it.
     */
    @Suppress("UNCHECKED_CAST")
    fun partnerVouches(backend: Backend, registry: String, key: String, vararg person: Pair<String, String>) {
        val entries = backend.state.values.getOrPut(registry) { ConcurrentHashMap<String, JsonObject>() }
        (entries as MutableMap<String, JsonObject>)[key] = JsonObject().apply {
            person.forEach { (field, value) -> addProperty(field, value) }
        }
    }

    /** The account has used its free trial (what the trial purchase leaves on the server). */
    fun trialUsed(backend: Backend, account: JsonObject) {
        backend.state.users[account.getAsJsonObject("data").get("id").asInt]!!.addProperty("trial_used", true)
    }

    /** What an email log-in on this device left in the app's preferences (AuthViewModel.saveLocalData). */
    fun storeLogin(account: JsonObject, deviceId: String) {
        val profile = Gson().fromJson(account, ProfileData::class.java)
        CorePreferencesImpl.getPreferences().apply {
            setDeviceId(deviceId)
            saveToken(profile.userMeta.token)
            setIsUserLoggedIn(true)
            saveUser(profile)
        }
    }

    fun get(backend: Backend, path: String, token: String): JsonObject =
        call(Request.Builder().url(backend.url() + path).header("Authorization", "Bearer $token").build())

    fun post(backend: Backend, path: String, token: String, json: String): JsonObject =
        call(Request.Builder().url(backend.url() + path).header("Authorization", "Bearer $token")
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build())

    /** The account's token, from what [register] answered. */
    fun token(account: JsonObject): String = account.getAsJsonObject("meta").get("token").asString

    fun id(account: JsonObject): Int = account.getAsJsonObject("data").get("id").asInt

    /**
     * The account uploads a workout from another phone, in the form the app sends
     * (WorkoutUploadMultipartBuilder); returns the stored workout.
     */
    fun upload(backend: Backend, account: JsonObject, title: String, private: Boolean = false): JsonObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("workout[title]", title).addFormDataPart("workout[location]", title)
            .addFormDataPart("workout[workout_type]", "1.0").addFormDataPart("workout[total_time]", "600.0")
            .addFormDataPart("workout[private]", if (private) "1" else "0")
            .addFormDataPart("workout_exercises[0][id]", "1392.0").addFormDataPart("workout_exercises[0][REPS_count]", "10.0")
            .addFormDataPart("images[]", "photo.jpg", RequestBody.create(MediaType.parse("image/*"), ByteArray(8))).build()
        return call(Request.Builder().url(backend.url() + "api/workouts/new").header("Authorization", "Bearer ${token(account)}")
            .post(body).build()).getAsJsonObject("data")
    }

    /** A logged-in launch of the app's main screen for the account, as the splash leads there. */
    fun launchMain(account: JsonObject, backend: Backend): MainActivity {
        trialUsed(backend, account)
        storeLogin(account, "device-1")
        return Screens.launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).also { Screens.idle(500) }
    }

    /**
     * A logged-in launch from the launcher, the library on the device: the splash (its workers store
     * the remote config and the store's products) → the main screen.
     */
    fun launchFromSplash(account: JsonObject, backend: Backend): MainActivity {
        trialUsed(backend, account)
        get(backend, "api/exercises?device_id=device-1", token(account))
        storeLogin(account, "device-1")
        Screens.launch<SplashActivity>(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        val main = checkNotNull(Screens.nextStarted()) { "the splash opened nothing" }
        val pref = CorePreferencesImpl.getPreferences()
        val end = System.currentTimeMillis() + 10_000
        while ((pref.remoteConfig == null || pref.inAppProducts == null) && System.currentTimeMillis() < end) Screens.idle(100)
        return Screens.launch<MainActivity>(main).also { Screens.idle(500) }
    }

    private fun call(request: Request): JsonObject =
        http.newCall(request).execute().use { Gson().fromJson(it.body()!!.string(), JsonObject::class.java) }

    /** Launches the app as a new user and follows the intro's sign-up button or sign-in link. */
    fun openAuth(signUp: Boolean): AuthActivity {
        val app = RuntimeEnvironment.getApplication()
        Screens.launch<SplashActivity>(Intent(app, SplashActivity::class.java))
        val intro = Screens.launch<IntroVideoActivity>(Screens.nextStarted()!!)
        if (signUp) {
            intro.findViewById<View>(R.id.btnSignUp).performClick()
        } else {
            val link = intro.findViewById<TextView>(R.id.alreadyHaveAccountTV)
            (link.text as Spannable).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        }
        return Screens.launch(Screens.nextStarted()!!)
    }

    fun type(activity: AuthActivity, id: Int, text: String) {
        activity.findViewById<EditText>(id).apply { requestFocus(); setText(text) }
    }

    /** Clicks a view as a finger would: only an enabled one. */
    fun click(activity: AuthActivity, id: Int) {
        val view = activity.findViewById<View>(id)
        assertTrue("the button is enabled", view.isEnabled)
        view.performClick()
    }

    /** From the launch: sign-in screen → "Log in with email" → the email form, filled in and sent. */
    fun logInWithEmail(email: String, password: String): AuthActivity {
        val activity = openAuth(signUp = false)
        click(activity, R.id.tvSignUpEmail)
        Screens.idle(1000)
        type(activity, R.id.etSignUpEmail, email)
        type(activity, R.id.etSignUpPassword, password)
        click(activity, R.id.btnSignInEmail)
        return activity
    }

    /**
     * The account holds a subscription: what the app's confirmation of a Play purchase leaves on
     * the server (a test's own purchase, POST api/subscriptions/android); returns the account with
     * its user as the server now answers it.
     */
    fun subscribed(backend: Backend, account: JsonObject): JsonObject {
        val purchase = """{"product_id": "com.truconnect.sub.premium.month", "purchase_token": "token-${id(account)}", "package_name": "com.mitano.connect"}"""
        account.add("data", post(backend, "api/subscriptions/android", token(account), purchase).get("data"))
        return account
    }
}
