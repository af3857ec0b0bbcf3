package com.mitano.connect.view.activity.auth

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import backend.Backend
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * J6: "Continue with Facebook" on the sign-up screen, then "Log in with Facebook" on the sign-in
 * screen. The Facebook SDK's login screen is Facebook's own: the test answers it as Facebook
 * would, with the result the SDK hands back to the activity.
 */
@RunWith(RobolectricTestRunner::class)
class SocAuthActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * The sign-up screen (or the sign-in screen, reached from the launch), its Facebook button
     * tapped; returns the SDK's login screen intent.
     */
    private fun tapContinueWithFacebook(signUp: Boolean = true): Pair<AuthActivity, Intent> {
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthActivity::class.java)
            .putExtra(AuthActivity.KEY_OPEN_SIGN_UP, true)
        val activity = if (signUp) Screens.launch<AuthActivity>(intent) else Accounts.openAuth(signUp = false)
        Screens.idle()
        activity.findViewById<View>(R.id.btnSignUpFb).performClick()
        Screens.idle()
        val login = Screens.nextStarted()!!
        assertEquals("com.facebook.FacebookActivity", login.component?.className)
        return activity to login
    }

    /**
     * What Facebook's login screen returns once the person has logged in: the SDK's own result for
     * the SDK's request (its classes are the SDK's internals, hence the reflection).
     */
    private fun loggedIn(login: Intent, token: String, userId: String): Intent {
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), userId, listOf("public_profile", "email"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }
            .invoke(null, request, accessToken) as Parcelable
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }

    @Test
    fun facebookLoginMakesTheAccountAndOpensPermissions() {
        Accounts.partnerVouches(backend, "social.facebook", "fb-token-1", "id" to "10001", "name" to "Fay Book", "email" to "fay@example.com")
        val (activity, login) = tapContinueWithFacebook()

        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, loggedIn(login, "fb-token-1", "10001"))

        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val user = backend.state.users.values.single()
        assertEquals("Fay Book", user["fullname"].asString)
        assertEquals("10001", user["facebook_id"].asString)

        // Later the same person logs in on a new phone from the sign-in screen, the trial used:
        // the library screen opens once, and then the main screen.
        user.addProperty("trial_used", true)
        CorePreferencesImpl.getPreferences().clearPreferences()
        val (signIn, again) = tapContinueWithFacebook(signUp = false)
        shadowOf(signIn).receiveResult(again, Activity.RESULT_OK, loggedIn(again, "fb-token-1", "10001"))
        val library = Screens.nextStarted()!!
        assertEquals(DownloadExerciseActivity::class.java.name, library.component?.className)
        assertNull("the library screen opens once", Screens.nextStarted(500))
        Screens.launch<DownloadExerciseActivity>(library)
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertNull(Screens.nextStarted(500))
    }

    @Test
    fun tokenTheServerRefusesShowsItsMessage() {
        val (activity, login) = tapContinueWithFacebook()

        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, loggedIn(login, "fb-token-unknown", "10002"))
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("The Facebook access token is invalid or has expired."))
        assertNull(Screens.nextStarted(500))
        assertTrue(backend.state.users.isEmpty())
    }

    @Test
    fun cancelledLoginSaysSo() {
        val (activity, login) = tapContinueWithFacebook()

        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null)
        Screens.idle()

        assertTrue(ShadowToast.showedToast("Authorization revoked by user"))
        assertNull(Screens.nextStarted(500))
    }
}
