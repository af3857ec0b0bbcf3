/*
 * Robolectric tests of the feed tab and the actions on a workout card, each from a logged-in
 * launch on a reset backend. Most tests build their data through annFollowingBob, then read the
 * feed list with the Screens helpers. Results are checked on both sides: in the backend's state or
 * its API, and on the card or in a toast. Screens.idle waits let refreshes, paging and requests
 * finish before each check.
 */
package com.mitano.connect.view.fragment.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.viewmodel.MainActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J14 the feed tab and J15 the actions on a workout card, from a logged-in launch. */
@RunWith(RobolectricTestRunner::class)
class FeedFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * The feed's RecyclerView, looked up again on each call.
     */
    private fun feed(main: MainActivity) = main.findViewById<RecyclerView>(R.id.rvActivity)

    /**
     * The workout's likes_count as the API reports it to the given token.
     */
    private fun hypes(workoutId: Int, token: String) =
        Accounts.get(backend, "api/workouts/$workoutId", token).getAsJsonObject("data")["likes_count"].asInt

    /** Ann follows Bob, who has uploaded the workouts named; returns Ann's account. */
    private fun annFollowingBob(vararg workouts: String): Pair<JsonObject, List<Int>> {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // The follow is posted before the uploads.
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        // Also returns the uploaded workouts' ids, in the order of the titles, read from each
        // upload's "id".
        return ann to workouts.map { Accounts.upload(backend, bob, it)["id"].asInt }
    }

    @Test
    fun followingTheTeamFillsTheEmptyFeedAndPullingRefreshesIt() {
        val coach = Accounts.register(backend, "coach.kim@app-backend.example", name = "Coach Kim")
        Accounts.upload(backend, coach, "Track intervals")
        val ann = Accounts.register(backend, "ann@example.com")
        val main = Accounts.launchMain(ann, backend)
        assertTrue(feed(main).isShown)
        // Ann follows no one yet, so the feed shows its empty state.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyStateLayer).visibility)

        main.findViewById<View>(R.id.followTruTeamBtn).performClick()
        Screens.idle(1500)

        // Following the team sets follows_app_team on Ann's user in the backend.
        assertTrue(backend.state.users[Accounts.id(ann)]!!["follows_app_team"].asBoolean)
        assertEquals(View.GONE, main.findViewById<View>(R.id.emptyStateLayer).visibility)
        // The coach's upload is now in the feed, with the coach's name on its card.
        assertTrue("Coach Kim" in Screens.texts(Screens.row(feed(main), "Track intervals")))

        // The new upload shows only after a pull-to-refresh.
        Accounts.upload(backend, coach, "Hill sprints")
        Screens.pullDown(main.findViewById(R.id.swipeRefreshActivity))
        Screens.idle(1500)
        assertEquals(2, feed(main).adapter!!.itemCount)
        // The newest workout is the first child of the list.
        assertTrue("Hill sprints" in Screens.texts(feed(main).getChildAt(0)))
    }

    @Test
    fun retryUploadsTheWorkoutWhoseUploadFailed() {
        val ann = Accounts.register(backend, "ann@example.com")
        // A 16-byte temporary file stands in for the workout's photo.
        val photo = File.createTempFile("workout", ".jpg").apply { writeBytes(ByteArray(16)) }
        // A failed upload and its image path are saved in the preferences before launch, so the
        // main screen starts with the failed-upload banner.
        CorePreferencesImpl.getPreferences().apply {
            saveFailedWorkout(ActivityRequest().apply { setWorkoutType(1); setLocation("Rainy run"); setTotalTime(900) })
            saveFailedWorkoutImagesPath(arrayListOf(photo.path))
        }
        val main = Accounts.launchMain(ann, backend)
        val failed = main.findViewById<View>(R.id.workoutUploadingFailedContainer)
        assertEquals(View.VISIBLE, failed.visibility)

        main.findViewById<View>(R.id.retryBtn).performClick()
        Screens.idle(2000)

        // After the retry, the banner is hidden and the backend holds exactly one workout, with
        // the saved location.
        assertEquals(View.GONE, failed.visibility)
        val stored = backend.state.values["workouts"] as Map<*, *>
        assertEquals("Rainy run", (stored.values.single() as JsonObject)["location"].asString)
        Screens.row(feed(main), "Rainy run")
    }

    @Test
    fun pagingStopsAtTheLastPage() {
        // Thirteen uploads: a first page of 10, then one of 3.
        val (ann, _) = annFollowingBob(*Array(13) { "Session ${it + 1}" })
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        assertEquals(10, feed(main).adapter!!.itemCount)

        repeat(3) {
            // Each long scroll reaches the bottom of the list and asks for the next page; the
            // third one comes after the last page.
            feed(main).scrollBy(0, 100_000)
            Screens.idle(1000)
        }

        assertEquals(13, feed(main).adapter!!.itemCount)
        assertTrue("Session 1" in Screens.texts(feed(main)))
        // The view model marks the feed as being at its last page.
        assertTrue(ViewModelProvider(main)[MainActivityViewModel::class.java].isFeedLastPage.value!!)
    }

    @Test
    fun hypeAndUnhypeChangeTheCountOnTheServerAndTheCard() {
        val (ann, ids) = annFollowingBob("Morning run")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        val card = Screens.row(feed(main), "Morning run")
        val count = card.findViewById<TextView>(R.id.hypeCountTxt)

        card.findViewById<View>(R.id.ivLike).performClick()
        Screens.idle(1000)
        assertEquals("1", count.text.toString())
        // The card's count and the server's likes_count both go to 1.
        assertEquals(1, hypes(ids[0], Accounts.token(ann)))

        Screens.idle(500)
        card.findViewById<View>(R.id.ivLike).performClick()
        Screens.idle(1000)
        // A second tap undoes the hype, on the card and on the server.
        assertEquals("0", count.text.toString())
        assertEquals(0, hypes(ids[0], Accounts.token(ann)))
    }

    @Test
    fun hypeOfAWorkoutDeletedMeanwhileShowsTheError() {
        val (ann, ids) = annFollowingBob("Morning run")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        (backend.state.values["workouts"] as MutableMap<*, *>).remove(ids[0])

        // The workout is deleted on the server after the feed has loaded, so its card is still
        // shown when it is hyped.
        Screens.row(feed(main), "Morning run").findViewById<View>(R.id.ivLike).performClick()
        Screens.idle(1000)

        assertEquals(main.getString(R.string.toast_error_hype_workout), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteOwnWorkoutFromItsMenu() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.upload(backend, ann, "Old ride")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)

        Screens.row(feed(main), "Old ride").findViewById<View>(R.id.moreBtn).performClick()
        Screens.idle()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The labels of the card's menu, so "Delete" is clicked by its position.
        val items = (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() }
        menu.listView.performItemClick(null, items.indexOf("Delete"), 0)
        Screens.idle(1000)

        // The backend's workout store is empty after the delete.
        assertTrue((backend.state.values["workouts"] as Map<*, *>).isEmpty())
    }

    @Test
    fun shareCountsTheShareAndSendsTheLinkToTheShareSheet() {
        val (ann, _) = annFollowingBob("Morning run")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)

        Screens.row(feed(main), "Morning run").findViewById<View>(R.id.shareLayer).performClick()
        Screens.idle(1000)
        // The share is counted under the sharing user's id.
        assertEquals(1, backend.state.values["shares.${Accounts.id(ann)}"])

        // Branch's server can't be had: the feed is handed the link the SDK would create.
        val feedFragment = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FeedFragment>().single()
        // The link is handed to the fragment's callback directly.
        feedFragment.onShareWorkoutLinkGenerated("https://links.example/w/1")
        // The next started activity is the share chooser, whose EXTRA_INTENT is the ACTION_SEND
        // intent carrying the link as text.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://links.example/w/1", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
