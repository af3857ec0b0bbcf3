/*
 * Walks a premium user from the main screen's settings into the body-scan list and takes one scan
 * through its whole life cycle. The companion object points the scan SDK's service at the
 * in-process backend for the whole class. The scan is uploaded through the backend's API, and a
 * matching copy is posted to the SDK service's requests endpoint, so the later delete has records
 * on both sides. The test then opens the details and the 3D body, shares the scan to the feed and
 * deletes it with the row's swipe action. Finally it checks both server stores.
 */
package com.mitano.connect.view.activity.bodyScan

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.jalvozo.sdk.JalvoZo
import com.jalvozo.sdk.db.ModelAppConf
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.ui.selector.SelectorView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * J39: settings → body scans: the list, a scan's results and 3D body, sharing it to the feed
 * and deleting it with the row's swipe action (on the server and in the SDK's service).
 */
@RunWith(RobolectricTestRunner::class)
class BodyScanListActivityTest {

    companion object {
        /**
         * The service is pointed once before all tests; unpointSdk passes null once they have all
         * finished.
         */
        @BeforeClass
        @JvmStatic
        fun pointSdk() = Servers.bodyScanService(Servers.backend())

        @AfterClass
        @JvmStatic
        fun unpointSdk() = Servers.bodyScanService(null)

        /**
         * One attempt id serves three uses: the app-side upload, the SDK-side copy and the key
         * checked after the delete.
         */
        const val ATTEMPT = "00000000011797000000"
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * Opens a settings entry by its visible label. It walks the whole window's view tree, requires
     * exactly one TextView with that text and clicks that view's parent.
     */
    private fun openSettingsRow(main: MainActivity, title: String) {
        BodyScans.openProfile(main)
        main.findViewById<View>(R.id.settingsBtn).performClick()
        Screens.idle(1000)
        val texts = mutableListOf<TextView>()
        // The recursion is depth-first and collects every match, so single() fails on a missing
        // label and on a duplicated one.
        fun collect(view: View) {
            if (view is TextView && view.text.toString() == title) texts.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(main.window.decorView)
        (texts.single().parent as View).performClick()
    }

    @Test
    fun reviewsSharesAndDeletes() {
        val (account, main) = BodyScans.launchLoggedIn(backend, premium = true)
        val token = BodyScans.token(account)
        // The form fields use the measurement names that the list and details screens read;
        // tbf_adj 20.5 is the body-fat value asserted later.
        val scanId = BodyScans.upload(backend, token, mapOf("attemptId" to ATTEMPT, "gender" to "Male", "age" to "40",
            "heightCM" to "180", "weightKG" to "80", "tbf_adj" to "20.5", "chestCM_adj" to "104", "waistCM_adj" to "90",
            "hipsCM_adj" to "100", "thighCM_adj" to "58", "inseamCM_adj" to "81", "fitness" to "0.8")).getAsJsonObject("data").get("id").asInt

        openSettingsRow(main, "Body scan")
        val listScreen = Screens.launch<BodyScanListActivity>(Screens.nextStarted()!!)
        Screens.idle(1000)
        val list = listScreen.findViewById<RecyclerView>(R.id.bodyScansRV)
        // Row 0 is not a scan: after the delete, one item is still left in the list.
        assertEquals("20.5", BodyScans.row(list, 1).findViewById<TextView>(R.id.bodyFatValueTV).text.toString())
        // The SDK signed the user in with its service, which keeps its own copy of the scan.
        val conf = ModelAppConf.getInstance()!!
        // The path is the SDK configuration's requests URL with the backend's base URL removed.
        // The id token the SDK stored authenticates the call.
        Accounts.post(backend, conf.requests.removePrefix(backend.url()), JalvoZo.getInstance().getKey(JalvoZo.KEY_ID_TOKEN),
            """{"attemptId":"$ATTEMPT","gender":"M","height":180,"weight":80,"front":"f","side":"s"}""")

        BodyScans.row(list, 1).findViewById<View>(R.id.cardView).performClick()
        Screens.launch<BodyScanResultDetailsActivity>(Screens.nextStarted()!!).findViewById<View>(R.id.backBtn).performClick()
        // Back from a scan's details reaches the list screen that is there.
        assertSame(listScreen, Screens.reopen(listScreen, Screens.nextStarted()!!))
        BodyScans.row(list, 1).findViewById<View>(R.id.cardView).performClick()
        val details = Screens.launch<BodyScanResultDetailsActivity>(Screens.nextStarted()!!)
        assertTrue(Screens.texts(details).containsAll(listOf("Male", "40yrs", "80kg", "20.5")))
        details.findViewById<SelectorView>(R.id.selectorView).getChildAt(1).performClick()
        // The longer idle lets the 3D body load before its child views are counted.
        Screens.idle(1500)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.avatarLayout).visibility)
        assertEquals("the 3D body is drawn", 2, details.findViewById<ViewGroup>(R.id.avatarSView).childCount)

        details.findViewById<View>(R.id.shareScanBtn).performClick()
        val review = Screens.launch<BodyScanReviewActivity>(Screens.nextStarted()!!)
        review.findViewById<View>(R.id.postScanToFeedBtn).performClick()
        // Posting to the feed leads back to the main screen.
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()?.component?.className)
        @Suppress("UNCHECKED_CAST")
        val shared = backend.state.values["bodyscan.shared"] as List<JsonObject>
        assertEquals(scanId, shared.single().get("jalvozo_scan_id").asInt)

        // The row's delete view is clicked directly; the confirmation alert's positive button then
        // carries out the delete.
        BodyScans.row(list, 1).findViewById<View>(R.id.layoutDelete).performClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle(1000)
        // The single item left is the header row.
        assertEquals(1, list.adapter!!.itemCount)
        // For this token the server's scan list is now empty, and the SDK's result store no longer
        // holds the attempt key.
        assertEquals(0, Accounts.get(backend, "api/jalvozo/scans", token).getAsJsonArray("data").size())
        @Suppress("UNCHECKED_CAST")
        assertFalse((backend.state.values["jalvozo.cloud.results"] as Map<String, Any>).containsKey(ATTEMPT))
    }
}
