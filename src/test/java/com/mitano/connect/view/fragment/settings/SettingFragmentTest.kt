/*
 * Checks the settings screen reached through Settings.open, which registers Ann, logs her in and
 * walks the Profile tab to settings. Each test acts on the UI, then checks that three views agree:
 * the screen, the backend routes read with the token kept in CorePreferencesImpl, and a fresh
 * MainActivity from Settings.reopen. Native graphics mode makes the picked avatar and the served
 * copy real bitmaps, so their pixel colours can be compared. The backend is reset before each
 * test, so the defaults asserted (hype off, Metric) come from a new account.
 */
package com.mitano.connect.view.fragment.settings

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.wrapers.FilterContentData
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.utils.helper.DayNightManager
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.ui.filterContent.FilterContentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

/**
 * J40: the settings from the profile, then the rules they rest on: a toggle saved and read back,
 * the unit switch changing shown values, the day/night mode kept. Native graphics decode the
 * picked and the served avatar as a phone does.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingFragmentTest {

    private lateinit var backend: Backend
    /**
     * Getters run on each access, so they always return the current application and the token the
     * app most recently stored.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = CorePreferencesImpl.getPreferences().token

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun newAvatarFromTheGalleryAndTheHelpPage() {
        val main = Settings.open(backend)
        // The header shows the name and e-mail of the account Settings.open registered, above the
        // settings rows.
        assertTrue(Screens.texts(main).containsAll(listOf("Ann Lee", "ann@example.com", "Get premium", "Preferences", "Notifications")))

        main.findViewById<View>(R.id.rlProfileIcon).performClick()
        // The photo dialog opens right after the grant at the prompt.
        Screens.allowPermissions(main)
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        Screens.idle()
        val pick = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = File(app.cacheDir, "photo.png")
        // A 64×64 solid-blue PNG, so its centre pixel can tell the picked picture from any other
        // avatar after the round trip.
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Hands the file's Uri back as the pick's result, as a gallery would.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        Screens.idle(2000)

        // The profile now names the picked picture, the app keeps it, and its address serves it.
        val url = Accounts.get(backend, "api/profile", token).getAsJsonObject("data").getAsJsonObject("image")
            .getAsJsonObject("data")["original_url"].asString
        assertEquals(url, CorePreferencesImpl.getPreferences().userInfo.user.imageData.image.originalUrl)
        // (32, 32) is the centre of the 64×64 image; blue above 200 and red below 50 leave room
        // for small changes on upload and decode.
        val served = URL(url).openStream().use { BitmapFactory.decodeStream(it) }.getPixel(32, 32)
        assertTrue(Color.blue(served) > 200 && Color.red(served) < 50)

        // The help row opens a screen whose text includes "Help".
        Settings.tapRow(main, "Help & support forum")
        assertTrue("Help" in Screens.texts(main))
    }

    @Test
    fun notificationToggleIsSavedAndReadBackAfterARestart() {
        val main = Settings.open(backend)
        Settings.tapRow(main, "Notifications")
        val hype = main.findViewById<SwitchCompat>(R.id.hypeSW)
        // A new account starts with hype notifications off.
        assertFalse(hype.isChecked)
        hype.performClick()
        Screens.idle(1000)
        val stored = Accounts.get(backend, "api/settings/notifications", token).getAsJsonObject("data")
        // The backend keeps the three flags as ints in this order; only hype became 1.
        assertEquals(listOf(1, 0, 0), listOf("hype", "comments", "new_follows").map { stored[it].asInt })

        // The old activity is finished and a new one launched, so the switch state must be loaded
        // from storage, not kept from the old view.
        main.finish()
        val again = Settings.reopen()
        Settings.tapRow(again, "Notifications")
        assertTrue(again.findViewById<SwitchCompat>(R.id.hypeSW).isChecked)
        assertFalse(again.findViewById<SwitchCompat>(R.id.commentsSW).isChecked)
    }

    @Test
    fun unitSwitchChangesTheShownDistances() {
        val main = Settings.open(backend)
        Settings.tapRow(main, "Preferences")
        val unit = main.findViewById<SwitchCompat>(R.id.measurementUnit)
        assertEquals("Metric", unit.text.toString())
        // A FilterContentView built directly, outside any list, with a route-type item of distance
        // 10.0, so its distance text can be read before and after the switch.
        val card = FilterContentView(main, null)
        val run = FilterContentData(distance = 10.0, workoutLayoutType = WorkoutUtils.LayoutType.ROUTE)
        card.buildContent(run)
        assertEquals("10.0 kms", card.findViewById<View>(R.id.layoutRoute).findViewById<TextView>(R.id.tvDistance).text.toString())

        unit.performClick()
        Screens.idle(1000)
        assertEquals("Imperial", unit.text.toString())
        // Switching posts metric 0; the preferences route answers 1 when nothing is stored, which
        // matches the "Metric" start.
        assertEquals(0, Accounts.get(backend, "api/settings/preferences", token).getAsJsonObject("data")["metric"].asInt)
        // The same card rebuilt after the switch: 10 km is about 6.2137 miles, shown with two
        // decimals as "6.21 miles".
        card.buildContent(run)
        assertEquals("6.21 miles", card.findViewById<View>(R.id.layoutRoute).findViewById<TextView>(R.id.tvDistance).text.toString())
    }

    @Test
    fun darkModeIsAppliedAndKept() {
        val main = Settings.open(backend)
        Settings.tapRow(main, "Switch to dark mode")
        // darkIV is the dark choice on the screen the row opened; the default night mode must
        // become MODE_NIGHT_YES.
        main.findViewById<View>(R.id.darkIV).performClick()
        Screens.idle(1500)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A new start of the app (App.onCreate applies the kept mode) opens in the dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // initMode reapplies the kept mode after the reset to follow-system, as at app start.
        DayNightManager.initMode()
        val again = Settings.reopen()
        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits of the new activity's
        // configuration.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, again.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // With dark mode on, the row is titled for the light mode instead; tapRow throws an
        // AssertionError if no row has that title.
        Settings.tapRow(again, "Switch to light mode")
    }
}
