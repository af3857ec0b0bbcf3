/*
 * Runs the body-scan flow from the profile's scan tab with the SDK's service pointed at the
 * in-process backend for the whole class. The phone is reported online before each test.
 * startFromProfile clicks through the add button, the intro and five onboarding pages, then
 * launches whatever screen comes next: the settings for a premium user, the premium offer
 * otherwise. The premium test fills the settings through number-picker dialogs, launches the SDK's
 * capture activity and waits for the details screen. It then checks the stored scan, the uploaded
 * mesh, the cloud payload, the local file cleanup and the refreshed profile list.
 */
package com.mitano.connect.view.activity.bodyScan

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.jalvozo.sdk.lifecycle.StateCapture
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.bodyScanPremium.BodyScanPremiumActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.ui.selector.SelectorView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * J38: from the profile's body-scan tab through the intro and onboarding to the scan settings,
 * the scan (the SDK, its capture and service) and the result; an unpaid user meets the premium
 * screen instead.
 */
@RunWith(RobolectricTestRunner::class)
class BodyScanSettingsActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun pointSdk() = Servers.bodyScanService(Servers.backend())

        @AfterClass
        @JvmStatic
        fun unpointSdk() = Servers.bodyScanService(null)
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
        // Validated Wi-Fi is set before each test because the SDK uploads scans only on such a
        // network.
        BodyScans.online()
    }

    /** Profile → body scans → add → intro → all onboarding pages: the screen the app opens next. */
    private fun startFromProfile(main: MainActivity): Activity {
        val list = BodyScans.openProfileScans(main)
        BodyScans.row(list, 0).findViewById<View>(R.id.addBtn).performClick()
        val intro = Screens.launch<BodyScanIntroVideoActivity>(Screens.nextStarted()!!)
        Screens.idle(1000)
        intro.findViewById<View>(R.id.startBtn).performClick()
        val onboard = Screens.launch<BodyScanOnboardActivity>(Screens.nextStarted()!!)
        // Five clicks on nextLayer page through the onboarding; the screen started after the last
        // page is the one returned.
        repeat(5) {
            onboard.findViewById<View>(R.id.nextLayer).performClick()
            Screens.idle(500)
        }
        // The launch type is inferred as Activity, so each caller casts the result to the screen
        // it expects.
        return Screens.launch(Screens.nextStarted()!!)
    }

    /**
     * Sets the number pickers in the latest alert dialog and confirms it. The idle runs first so
     * the dialog opened by the preceding click exists.
     */
    private fun pick(first: Int, second: Int? = null) {
        Screens.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<NumberPicker>(R.id.numberPicker)!!.value = first
        // The second picker is set only when a second value is passed.
        second?.let { dialog.findViewById<NumberPicker>(R.id.numberPickerSecond)!!.value = it }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun premiumUserScansFromProfile() {
        val (account, main) = BodyScans.launchLoggedIn(backend, premium = true)
        val settings = startFromProfile(main) as BodyScanSettingsActivity

        // Child 1 of the gender selector yields Female, as the stored scan shows.
        settings.findViewById<SelectorView>(R.id.genderSelectorView).getChildAt(1).performClick()
        settings.findViewById<View>(R.id.heightInputTV).performClick()
        // Values 1 and 65 on the two height pickers are stored as 165 cm, as the assertion on
        // heightCM expects.
        pick(1, 65)
        settings.findViewById<View>(R.id.weightInputTV).performClick()
        // A weight picker value of 60 shows as 60kg on the details screen.
        pick(60)
        settings.findViewById<EditText>(R.id.ageET).setText("34")
        settings.findViewById<View>(R.id.startBtn).performClick()
        // The start button hands over to the SDK's capture activity rather than to an app screen.
        val capture = Screens.nextStarted()!!
        assertEquals(StateCapture::class.java.name, capture.component?.className)
        Screens.launch<StateCapture>(capture)

        // nextStarted is given a 20_000 timeout here to cover the capture and the service's
        // measurement.
        val details = Screens.launch<BodyScanResultDetailsActivity>(Screens.nextStarted(20_000)!!)
        val stored = Accounts.get(backend, "api/jalvozo/scans", BodyScans.token(account)).getAsJsonArray("data")
        assertEquals(1, stored.size())
        val scan = stored[0].asJsonObject
        val data = scan.getAsJsonObject("data")
        assertEquals("Female", data.get("gender").asString)
        assertEquals(165f, data.get("heightCM").asFloat)
        // Age is read as a float and truncated, so both 34 and 34.0 pass.
        assertEquals(34, data.get("age").asFloat.toInt())
        val bodyFat = data.get("tbf_adj").asFloat
        assertTrue("the service measured the body fat", bodyFat > 0)
        // The mesh is stored under a key built from the scan's server id.
        assertTrue("the 3D body went up", (backend.state.values["bodyscan.mesh.${scan.get("id").asInt}"] as ByteArray).isNotEmpty())
        val texts = Screens.texts(details)
        // bodyFat is turned into text with Kotlin's Float formatting, so the screen must show
        // exactly that text.
        assertTrue(texts.toString(), texts.containsAll(listOf("Female", "34yrs", "60kg", "$bodyFat")))

        // The scan's payload went to the SDK's cloud storage, and its local file was then removed.
        @Suppress("UNCHECKED_CAST")
        val objects = backend.state.values.getOrPut("jalvozo.cloud.objects") { java.util.concurrent.ConcurrentHashMap<String, ByteArray>() } as Map<String, ByteArray>
        assertTrue(objects.keys.toString(), Screens.waitFor { objects.keys.any { it.startsWith("mitano-test-payloads/mitano/") && it.endsWith("/payload.json") } })
        // single() requires exactly one cloud object: the payload.
        val payload = com.google.gson.JsonParser.parseString(String(objects.values.single())).asJsonObject
        // The payload uses the SDK's own form: F for the gender and the height as a decimal
        // string.
        assertEquals(listOf("F", "165.0"), listOf(payload["gender"].asString, payload["height"].asString))
        // Polls until no file ending in .payload.json remains in the activity's files directory.
        assertTrue(Screens.waitFor { details.filesDir.listFiles()!!.none { it.name.endsWith(".payload.json") } })

        // Back to the profile's scans that are open, which load the new scan.
        details.findViewById<View>(R.id.backBtn).performClick()
        // Back reaches the main activity already there; assertSame shows it was not recreated.
        assertSame(main, Screens.reopen(main, Screens.nextStarted()!!))
        Screens.idle(1500)
        // The two items are the header row and the new scan.
        assertEquals(2, main.findViewById<RecyclerView>(R.id.bodyScansRV).adapter!!.itemCount)
    }

    @Test
    fun unpaidUserMeetsPremium() {
        val (account, main) = BodyScans.launchLoggedIn(backend, premium = false)
        val premium = startFromProfile(main)
        // Without the body-scan premium, the same clicks end on the premium offer instead of the
        // settings screen.
        assertTrue(premium is BodyScanPremiumActivity)

        // Closing the offer returns to the main screen, and no scan reaches the server.
        premium.findViewById<View>(R.id.ivClose).performClick()
        Screens.idle()
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()?.component?.className)
        assertEquals(0, Accounts.get(backend, "api/jalvozo/scans", BodyScans.token(account)).getAsJsonArray("data").size())
    }
}
