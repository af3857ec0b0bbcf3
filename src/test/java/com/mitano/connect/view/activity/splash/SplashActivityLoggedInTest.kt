/*
 * Launches the splash for an account already stored as logged in and checks that it routes to the
 * main screen. The first test prepares the server beforehand: the trial is marked used, the metric
 * preference is set to 0, and the exercise library is fetched under the same device id that the
 * stored login uses, so the splash's checks find everything in place. The second test ends every
 * session so that the library check fails, and the splash must still open the main screen.
 */
package com.mitano.connect.view.activity.splash

import android.content.Intent
import backend.Backend
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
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
import org.robolectric.RuntimeEnvironment

/**
 * J1 for a logged-in user whose device has the exercise library: the splash runs its workers (remote
 * config, preferences, in-app products), checks the library and opens the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityLoggedInTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun loggedInLaunchOpensMain() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        val token = account.getAsJsonObject("meta").get("token").asString
        Accounts.post(backend, "api/settings/preferences", token, """{"metric": 0}""")
        // Fetching with this device id is what lets the splash find the library for the device
        // passed to storeLogin below.
        Accounts.get(backend, "api/exercises?device_id=device-1", token)
        Accounts.storeLogin(account, "device-1")

        val app = RuntimeEnvironment.getApplication()
        Screens.launch<SplashActivity>(Intent(app, SplashActivity::class.java))
        val next = Screens.nextStarted()
        assertEquals(MainActivity::class.java.name, next?.component?.className)

        val preferences = CorePreferencesImpl.getPreferences()
        // The workers finish after the main screen has started, so the preferences are read only
        // after idling.
        Screens.idle(1000)
        assertEquals(1577836800L, preferences.remoteConfig.trialRequiredForNewUsersSince)
        // A metric value of 0 on the server becomes imperial units in the preferences.
        assertFalse(preferences.isMeasurementMetric)

        val main = Screens.launch<MainActivity>(next!!)
        Screens.idle(500)
        assertTrue(Screens.texts(main).containsAll(listOf("Feed", "Workouts", "Activity", "Profile")))
    }

    @Test
    fun failedLibraryCheckStillOpensMain() {
        val account = Accounts.register(backend, "ann@example.com")
        Accounts.trialUsed(backend, account)
        // Marks the local copy as well, so the stored login and the server agree that the trial is
        // over.
        account.getAsJsonObject("data").addProperty("trial_used", true) // as the app last saw it
        Accounts.storeLogin(account, "device-1")
        backend.state.tokens.clear() // the server has ended the session
        Screens.launch<SplashActivity>(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
