package com.mitano.connect.view.fragment.auth.oauth

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.widget.Button
import android.widget.EditText
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.AddAdditionalProfileDataActivity
import com.mitano.connect.view.activity.postAuth.PostAuthPermissionActivity
import com.mitano.connect.view.ui.webView.OAuth2WebView
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J7: "TV.FIT Member" on the sign-up screen. The Supapass sign-in page is served by the stand-in;
 * the test is the browser (SignInPages).
 */
@RunWith(RobolectricTestRunner::class)
class AuthViaTvFitFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Signs in on the Supapass page the web view shows; returns where the page sends the browser. */
    private fun signInOnSupapass(webView: OAuth2WebView, email: String, password: String): String {
        val page = SignInPages.page(webView)
        assertEquals("/idp/authorize", page.path)
        return SignInPages.signIn(backend, "idp/authorize?" + page.encodedQuery, mapOf("email" to email, "password" to password))
    }

    /** Picks "Camera" for the avatar; the phone's camera app takes the photo. Returns its bytes. */
    private fun takeAvatarPhoto(screen: AddAdditionalProfileDataActivity): ByteArray {
        val app = RuntimeEnvironment.getApplication()
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera,
            IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        screen.findViewById<View>(R.id.ivProfileIcon).performClick()
        Screens.idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(0, null, list), 0, list.adapter.getItemId(0)) // Camera
        Screens.idle()
        val capture = Screens.nextStarted()!!
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        // The camera writes where EXTRA_OUTPUT points: a FileProvider address under the provider's
        // "external_files" root, the app's external files folder.
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        File(app.getExternalFilesDir(null), output.path!!.removePrefix("/external_files/")).writeBytes(photo)
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null)
        Screens.idle()
        return photo
    }

    /**
     * A TV.FIT log-in of a new member; returns the screen it opens (the name is asked for). The
     * app has no remote config here (the sign-up screen is launched directly), so no post-auth
     * paywall comes first; a config fetched by an earlier test's late background work is undone.
     */
    private fun tvFitLogin(onPage: () -> Unit = {}): Intent {
        val webView = SignInPages.openSheet(R.id.btnSignInWithTVFIT, AuthViaTvFitFragment::class.java)
        onPage()
        CorePreferencesImpl.getPreferences().setPostAuthPayWalRequired(false)
        SignInPages.browserGoesTo(webView, signInOnSupapass(webView, "tv.member@example.com", "secret123"))
        val next = Screens.nextStarted()!!
        assertEquals(AddAdditionalProfileDataActivity::class.java.name, next.component?.className)
        return next
    }

    @Test
    fun tvFitLoginAsksForTheNameThenOpensPermissions() {
        val cookies = CookieManager.getInstance()
        val screen = Screens.launch<AddAdditionalProfileDataActivity>(tvFitLogin {
            assertTrue(cookies.acceptCookie())
            cookies.setCookie("https://rest-api.supapass.com", "session=signed-in") // the page's session
        })
        assertNull(cookies.getCookie("https://rest-api.supapass.com"))
        val done = screen.findViewById<Button>(R.id.btnSignUpEmail)
        assertFalse(done.isEnabled)
        screen.findViewById<EditText>(R.id.etSignUpName).setText("Tia Vee")
        assertTrue(done.isEnabled)
        val photo = takeAvatarPhoto(screen)
        done.performClick()
        Screens.idle()

        assertEquals(PostAuthPermissionActivity::class.java.name, Screens.nextStarted()?.component?.className)
        val user = backend.state.users.values.single()
        assertEquals("tv.member@example.com", user["email"].asString)
        assertEquals("Tia Vee", user["fullname"].asString)
        assertArrayEquals(photo, backend.state.values["account.avatar.${user["id"].asInt}"] as ByteArray)
    }

    @Test
    fun codeTheSupapassServerRefusesShowsAMessage() {
        val webView = SignInPages.openSheet(R.id.btnSignInWithTVFIT, AuthViaTvFitFragment::class.java)
        val redirect = signInOnSupapass(webView, "tv.member@example.com", "secret123")
        SignInPages.browserGoesTo(webView, redirect.replace(Regex("code=[^&]+"), "code=forged"))
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("Something went wrong. Please, try again later"))
        assertNull(Screens.nextStarted(500))
        assertTrue(backend.state.users.isEmpty())
    }

    @Test
    fun nameTheServerRefusesShowsItsMessage() {
        val screen = Screens.launch<AddAdditionalProfileDataActivity>(tvFitLogin())
        backend.state.tokens.clear() // the session has ended on the server
        screen.findViewById<EditText>(R.id.etSignUpName).setText("Tia Vee")
        screen.findViewById<Button>(R.id.btnSignUpEmail).performClick()
        Screens.idle(1_000)

        assertTrue(ShadowToast.showedToast("Unauthenticated."))
        assertNull(Screens.nextStarted(500))
    }
}
