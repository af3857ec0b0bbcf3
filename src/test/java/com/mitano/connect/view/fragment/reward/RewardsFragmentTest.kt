/*
 * Checks the reward overlay that follows an upload, run on Robolectric against the backend that is
 * reset before the test. Bob's earlier upload seeds the boards. Ann's workout is then sent as an
 * EventBus upload event. The test dismisses the review prompt, reads her placing on two boards,
 * hands the share flow a ready link and opens one board's details. Between actions it waits with
 * Screens.idle so the posted work can finish on one MainActivity.
 */
package com.mitano.connect.view.fragment.reward

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.request.ActivityRequest
import com.mitano.connect.model.workout.WorkoutUploadWrapper
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * J27: the rewards after an upload: the places the workout takes on its boards, the app-review
 * prompt after the first upload, sharing, and the reward's board.
 */
@RunWith(RobolectricTestRunner::class)
class RewardsFragmentTest {

    /**
     * Obtained from Servers and reset in setUp before each test; all accounts and uploads are then
     * built on it.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun uploadShowsItsPlacesAndOpensARewardsBoard() {
        // Bob uploads first so the boards already hold an entry; Ann's upload then places 1st on
        // one board and 2nd on another, as asserted below.
        Accounts.upload(backend, Accounts.register(backend, "bob@example.com", name = "Bob Stone"), "Track intervals")
        val main = Accounts.launchMain(Accounts.register(backend, "ann@example.com"), backend)
        val photo = File(main.cacheDir, "workout.png")
        // A real 40×30 PNG in the activity's cache dir, passed both as the upload's photo and as
        // the single item of its photo list.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // What the recording screens send when a workout is saved: 300 s of aerobics, 120 calories.
        val workout = ActivityRequest().apply { title = "Short aerobics"; workoutType = 1; totalTime = 300; totalCalories = 120 }
        EventBus.getDefault().post(WorkoutUploadWrapper(workout, arrayListOf(), photo, null, null, listOf(photo)))
        // Gives the upload up to 2000 ms to finish and the rewards to appear.
        Screens.idle(2000)

        // The latest dialog is the review prompt after Ann's first upload; its negative button
        // closes it so the list beneath can be read.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val rewards = main.findViewById<RecyclerView>(R.id.rewardsRV)
        // Screens.row finds the row holding the board title; its texts must contain the placing
        // label, trailing space included.
        assertTrue("1st " in Screens.texts(Screens.row(rewards, "Calorie burners")))
        assertTrue("2nd " in Screens.texts(Screens.row(rewards, "Longest sessions")))

        main.findViewById<View>(R.id.shareWorkoutBtn).performClick()
        // Branch's server can't be had: the screen is handed the link the SDK would create.
        val overlay = main.supportFragmentManager.findFragmentByTag(RewardsFragment.TAG_REWARDS_FRAGMENT) as RewardsFragment
        // Calling the link callback directly makes the fragment start sharing with this exact
        // link.
        overlay.onShareWorkoutLinkGenerated("https://links.example/w/2")
        // The started activity is a chooser; the share intent itself sits in its EXTRA_INTENT
        // extra, and its text must be the link unchanged.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://links.example/w/2", share.getStringExtra(Intent.EXTRA_TEXT))

        Screens.idle(100)
        // Tapping the row's rootLayer opens that board's details in rewardContainer.
        Screens.row(rewards, "Longest sessions").findViewById<View>(R.id.rootLayer).performClick()
        Screens.idle(500)
        val board = main.supportFragmentManager.findFragmentById(R.id.rewardContainer) as LeaderboardDetailsFragment
        // The board is passed by id in the fragment arguments; the board titled "Longest sessions"
        // is expected to be id 2.
        assertEquals(2, board.requireArguments().getInt(LeaderboardDetailsFragment.KEY_LEADERBOARD_ID))
        // waitFor polls until the details screen shows the board's name; the total is read only
        // after that, and its 2 matches the two uploads, Bob's and Ann's.
        Screens.waitFor { board.view?.findViewById<TextView>(R.id.tvLeaderboardName)?.text == "Longest sessions" }
        assertEquals("2 in total", board.requireView().findViewById<TextView>(R.id.totalCount).text.toString())
    }
}
