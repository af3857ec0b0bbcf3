/*
 * Drives the sign-up and log-in screens of the app under Robolectric against the backend from
 * Servers, whose state is reset before each test. The Accounts helpers open the intro, click and
 * type as a user would, and Screens.idle lets the main looper and background work run. Each test
 * then checks the next started screen, the server's stored users, tokens and values, the saved
 * preferences or a toast. The error cases also check that nothing was stored and that no screen
 * opened.
 */
package com.mitano.connect.view.activity.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.downloadExercise.DownloadExerciseActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * J4 sign-up and J5 log-in with email, from the intro's buttons, and their error paths. Native
 * graphics decode the picked avatar as a phone does; the Play services stand-in hands out the push
 * token that a log-in registers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = ["com.google.firebase.iid"], shadows = [ShadowFirebaseInstanceId::class])
class AuthActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        // The reset runs before every test, so each one starts with an empty user table;
        // assertions such as users.values.single() and users.isEmpty() depend on it.
        backend.reset()
    }

    /** Sign-up screen → "Sign up with email" → the email form, filled in. */
    private fun signUpForm(name: String, email: String, password: String): AuthActivity {
        val activity = Accounts.openAuth(signUp = true)
        Accounts.click(activity, R.id.tvSignUpEmail)
        // One second of idling after choosing email lets the email form appear before its fields
        // are typed into, in the order name, email, password.
        Screens.idle(1000)
        Accounts.type(activity, R.id.etSignUpName, name)
        Accounts.type(activity, R.id.etSignUpEmail, email)
        Accounts.type(activity, R.id.etSignUpPassword, password)
        return activity
    }

    @Test
    fun signUpWithEmailAndGalleryAvatar() {
        val app = RuntimeEnvironment.getApplication()
        // Storage and camera permissions are granted up front, so the avatar tap is followed
        // directly by the source dialog that the next steps answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val activity = signUpForm("Ann Lee", "ann@example.com", "secret123")
        Accounts.click(activity, R.id.ivProfileIcon)
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        Screens.idle()
        // Item 1 of the dialog's list is the choice that starts an ACTION_PICK intent, as the
        // assertion below checks.
        val pick = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File(app.cacheDir, "photo.png")
        // A real 64x64 PNG in the cache directory gives the app an image it can decode with native
        // graphics.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // receiveResult hands the file's URI back to the activity as the picker's RESULT_OK answer
        // to that same intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Screens.idle(1000)

        Accounts.click(activity, R.id.btnSignUp)
        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val user = backend.state.users.values.single()
        assertEquals("Ann Lee", user.get("fullname").asString)
        val id = user.get("id").asInt
        // The server keeps the uploaded avatar bytes under account.avatar.<id>; a non-empty array
        // shows the picked image reached the sign-up request.
        assertTrue((backend.state.values["account.avatar.$id"] as ByteArray).isNotEmpty())
        val preferences = CorePreferencesImpl.getPreferences()
        assertTrue(preferences.isUserLoggedIn)
        // The saved token maps to the new user's id in the server's token table, which ties the
        // preferences to this account.
        assertEquals(id, backend.state.tokens[preferences.token])
        assertTrue(preferences.userInfo.user.imageData.image.originalUrl.contains("avatars/$id.jpg"))
    }

    @Test
    fun logInWithEmailOpensLibraryDownload() {
        // The account is registered on the server and its trial is marked as used before the app
        // logs in.
        Accounts.trialUsed(backend, Accounts.register(backend, "ann@example.com"))
        Accounts.logInWithEmail("ann@example.com", "secret123")
        assertEquals(DownloadExerciseActivity::class.java.name, Screens.nextStarted()?.component?.className)
        // A null from nextStarted(500) means no further screen was started, so the log-in opened
        // only the download screen.
        assertNull("one screen opens", Screens.nextStarted(500))
        val preferences = CorePreferencesImpl.getPreferences()
        assertTrue(preferences.isUserLoggedIn)
        assertEquals("Ann Lee", preferences.userInfo.user.fullname)
        Screens.idle(1000)
        val pushToken = backend.state.values["push.fcm"] as Map<*, *>
        // After another second of idling the push token has been registered: push.fcm is keyed by
        // device id, and its only key must be this device's id.
        assertEquals(preferences.deviceId, pushToken.keys.single())
    }

    @Test
    fun invalidEmailIsShownAndNotSent() {
        // The address "ann@example" has no top-level domain, which makes it invalid.
        val activity = signUpForm("Ann Lee", "ann@example", "secret123")
        activity.findViewById<EditText>(R.id.etSignUpEmail).requestFocus()
        // Moving focus from the email field to the password field is what runs the check on the
        // email.
        activity.findViewById<EditText>(R.id.etSignUpPassword).requestFocus()
        assertEquals("Please enter a valid email", activity.findViewById<TextView>(R.id.tvSignUpEmail).text.toString())
        assertFalse(activity.findViewById<View>(R.id.btnSignUp).isEnabled)
        // The disabled button and the empty users table show that the bad address was never sent.
        assertTrue(backend.state.users.isEmpty())
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        Accounts.register(backend, "ann@example.com")
        Accounts.logInWithEmail("ann@example.com", "wrong-password")
        Screens.idle(1500)
        // The toast shows the server's own message text, unchanged.
        assertTrue(ShadowToast.showedToast("These credentials do not match our records."))
        assertFalse(CorePreferencesImpl.getPreferences().isUserLoggedIn)
        assertNull(Screens.nextStarted(300))
    }

    @Test
    fun takenEmailShowsServerMessage() {
        Accounts.register(backend, "ann@example.com")
        val activity = signUpForm("Ann Other", "ann@example.com", "secret123")
        Accounts.click(activity, R.id.btnSignUp)
        Screens.idle(1500)
        assertTrue(ShadowToast.showedToast("The email has already been taken."))
        // There is still only one user, so the duplicate sign-up was refused and made no second
        // account.
        assertEquals(1, backend.state.users.size)
        assertNull(Screens.nextStarted(300))
    }
}
