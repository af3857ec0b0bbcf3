package com.mitano.connect.view.activity.billing.subscription

import android.view.View
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.auth.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J5's trial branch and J41 from the trial screen: a new account logs in, meets the trial, logs out. */
@RunWith(RobolectricTestRunner::class)
class TrialSubscriptionActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun newAccountMeetsTrialAndLogsOut() {
        Accounts.register(backend, "ann@example.com")
        Accounts.logInWithEmail("ann@example.com", "secret123")
        val next = Screens.nextStarted()!!
        assertEquals(TrialSubscriptionActivity::class.java.name, next.component?.className)
        val trial = Screens.launch<TrialSubscriptionActivity>(next)
        val preferences = CorePreferencesImpl.getPreferences()
        val token = preferences.token

        trial.findViewById<View>(R.id.logoutTV).performClick()
        Screens.idle()

        assertEquals(AuthActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertFalse(preferences.isUserLoggedIn)
        assertNull(preferences.userInfo)
        assertEquals("", preferences.token)
        Screens.idle(500)
        assertFalse("the server ended the session", backend.state.tokens.containsKey(token))
    }
}
