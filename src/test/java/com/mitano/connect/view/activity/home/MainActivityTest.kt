/*
 * Drives logout from the settings screen against a backend that setUp resets, so no session or
 * user from another test is left over. The session token is read before the click because logout
 * clears it from the preferences. The confirmation dialog's positive button must be pressed before
 * the app starts the auth screen and drops its stored login.
 */
package com.mitano.connect.view.activity.home

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.AuthActivity
import com.mitano.connect.view.fragment.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J41 from the settings: Profile tab → settings → Log out → back at the auth screen, logged out. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun logOutFromSettings() {
        val main = Settings.open(backend)
        // Kept so the final check can confirm that the server removed exactly this session.
        val token = CorePreferencesImpl.getPreferences().token
        main.findViewById<View>(R.id.logout).performClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()

        assertEquals(AuthActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val preferences = CorePreferencesImpl.getPreferences()
        assertFalse(preferences.isUserLoggedIn)
        assertNull(preferences.userInfo)
        // The server may end the session after the screen has already changed, so this polls
        // instead of checking once.
        assertTrue("the server ended the session", Screens.waitFor { !backend.state.tokens.containsKey(token) })
    }
}
