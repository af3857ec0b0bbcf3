/*
 * Checks the permissions screen for a new account. Allowing everything runs the location
 * explanation, the system prompt and the fitness consent in turn, stores the mail and notification
 * settings on the server and moves on to biometrics. The answers must come in that order, because
 * each step starts only after the previous one returns. A second test ends the session on the
 * server first, so a setting is refused and Next asks once for confirmation before moving on.
 */
package com.mitano.connect.view.activity.postAuth

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.TruFusionAccountStatus
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.googleFit.GoogleFitManager
import com.mitano.connect.view.ui.allowPermissionView.AllowPermissionView
import com.mitano.connect.worker.TruFusionStatusWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J9: a new account's permissions screen, then the biometrics. */
@RunWith(RobolectricTestRunner::class)
class PostAuthPermissionActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    private fun launch(): PostAuthPermissionActivity =
        Screens.launch(Intent(RuntimeEnvironment.getApplication(), PostAuthPermissionActivity::class.java))

    @Test
    fun allowAllStoresTheSettingsAndOpensBiometrics() {
        val id = NewAccount.signUp(backend).user.id
        val activity = launch()
        activity.findViewById<View>(R.id.allowAllBtn).performClick()
        Screens.idle()

        // Location: the explanation first, then the system prompt, which the user grants.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
        // Both location permissions are asked for in one request, fine before coarse.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        Screens.allowPermissions(activity)

        // Google Fit: its consent screen, which the user accepts.
        val fitConsent = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.requestCode == GoogleFitManager.PERMISSION_GOOGLE_FIT }
        // Empties the application's queue so that the biometric screen is the next start the check
        // below reads.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit // the prompts, answered here
        shadowOf(activity).receiveResult(fitConsent.intent, Activity.RESULT_OK, null)

        assertEquals(PostAuthBiometricActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // Mail and new-follow notifications are stored as 1 under keys built from the user id.
        assertEquals(1, backend.state.values["settings.mail.$id"])
        assertEquals(1, (backend.state.values["settings.notifications.$id"] as JsonObject)["new_follows"].asInt)
        // The TruFusion status worker asked the server, which knows no linked account.
        val work = WorkManager.getInstance(activity).getWorkInfosByTag(TruFusionStatusWorker::class.java.name).get()
        assertEquals(WorkInfo.State.SUCCEEDED, work.single().state)
        assertEquals(TruFusionAccountStatus.NOT_LINKED, CorePreferencesImpl.getPreferences().truFusionAccountStatus)
    }

    @Test
    fun refusedSettingShowsTheServersMessageAndNextWarnsOnce() {
        val token = NewAccount.signUp(backend).userMeta.token
        // Without the token every authenticated call fails, so the server answers the mail setting
        // with its unauthenticated message.
        backend.state.tokens.remove(token) // the session has ended on the server
        val activity = launch()
        val mailAllow = activity.findViewById<AllowPermissionView>(R.id.mailPermissionView).findViewById<View>(R.id.allowBtn)
        mailAllow.performClick()
        Screens.idle(1000)
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast())
        // The allow button stays visible because the setting was not saved.
        assertEquals(View.VISIBLE, mailAllow.visibility)

        activity.findViewById<View>(R.id.nextBtn).performClick()
        Screens.idle()
        // The first Next with a refused setting starts nothing and shows the warning text instead;
        // only the second one proceeds.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertTrue(activity.getString(R.string.post_auth_perm_are_you_sure) in Screens.texts(activity))

        activity.findViewById<View>(R.id.nextBtn).performClick()
        assertEquals(PostAuthBiometricActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
