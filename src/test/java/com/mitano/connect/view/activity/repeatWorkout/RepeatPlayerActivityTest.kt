/*
 * Plays a follower's repeat of a video workout from the feed through the pre-repeat, timer, player
 * and review screens, then checks the repeat the server stored. The player's clip length is set to
 * 3 seconds for this test and put back to 10 afterwards, because the setting is shared by every
 * test in the run. The workout is given a 600-second video in the backend's state, which the
 * pre-repeat screen shows as 10 mins.
 */
package com.mitano.connect.view.activity.repeatWorkout

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.longtailvideo.jwplayer.JWPlayerView
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.host.ShadowCastContext
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.repeatWorkout.preRepeat.PreRepeatWorkoutActivity
import com.mitano.connect.view.activity.repeatWorkout.repeatPlayer.RepeatPlayerActivity
import com.mitano.connect.view.activity.repeatWorkout.repeatTimer.RepeatTimerActivity
import com.mitano.connect.view.activity.reviewWorkout.ReviewWorkoutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J26: a video workout from the feed played through in the player (the JW Player stand-in plays
 * a short clip; no cast device is in reach), reviewed and uploaded as a repeat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["com.google.android.gms.cast.framework"],
    shadows = [ShadowCastContext::class, ShadowCastContext.ShadowSessionManager::class]
)
/**
 * The cast framework is instrumented so that the two shadows replace its context and session
 * manager.
 */
class RepeatPlayerActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
        JWPlayerView.setClipDurationForTest(3.0)
    }

    @After
    fun tearDown() = JWPlayerView.setClipDurationForTest(10.0)

    @Test
    fun videoWorkoutPlayedReviewedAndUploaded() {
        val ann = Accounts.register(backend, "ann@example.com")
        val coach = Accounts.register(backend, "coach@example.com", name = "Coach Kim")
        Accounts.post(backend, "api/follow/${Accounts.id(coach)}", Accounts.token(ann), "{}")
        val original = Accounts.upload(backend, coach, "Yoga flow")["id"].asInt
        // The coach's workout is a video of 10 minutes, as a trainer's workout comes from the server.
        @Suppress("UNCHECKED_CAST")
        (backend.state.values["workouts"] as Map<Int, JsonObject>)[original]!!.add("video", JsonParser.parseString(
            """{"data": {"id": 5, "duration": 600, "jw_id": "yoga5", "links": [{"file": "${backend.url()}videos/yoga5.mp4", "type": "video/mp4"}],
               "preview": "${backend.url()}images/stock/23/0.png"}}"""))
        val main = Accounts.launchMain(ann, backend)
        Screens.row(main.findViewById(R.id.rvActivity), "Yoga flow").findViewById<View>(R.id.repeatLayer).performClick()

        val pre = Screens.launch<PreRepeatWorkoutActivity>(Screens.nextStarted()!!)
        assertEquals(listOf("Yoga flow", "10 mins"), listOf(R.id.workoutNameTV, R.id.workoutTimeTV).map { pre.findViewById<TextView>(it).text.toString() })
        pre.findViewById<View>(R.id.startBtn).performClick()
        val timer = Screens.launch<RepeatTimerActivity>(Screens.nextStarted()!!)
        assertEquals("Coach Kim", timer.findViewById<TextView>(R.id.tvRepeatWorkoutUserName).text.toString())
        val player = Screens.launch<RepeatPlayerActivity>(Screens.nextStarted()!!)
        // The keep-screen-on flag is read while the player is open, and read again once the review
        // screen has started.
        Screens.idle(1000)
        assertTrue("the screen stays on while the video plays",
            player.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        val review = Screens.launch<ReviewWorkoutActivity>(Screens.nextStarted()!!)
        // By the time the review screen starts, the player's window must have dropped the
        // keep-screen-on flag.
        assertEquals(0, player.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Screens.idle(1000)
        review.findViewById<EditText>(R.id.etTitle).apply {
            // The review title defaults to the original workout's name until the user edits it.
            assertEquals("Yoga flow", text.toString())
            setText("Evening yoga")
        }
        review.findViewById<View>(R.id.btnSaveWorkout).performClick()
        Screens.idle(2500)

        val repeat = Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data")[0].asJsonObject
        assertEquals("Evening yoga", repeat["title"].asString)
        assertEquals(original, repeat["repeat_id"].asInt)
        // Only a lower bound is checked: the 3-second clip should give a total time of at least 2
        // seconds.
        assertTrue(repeat["total_time"].asInt >= 2)
        // The original's repeat count, read with its owner's token, rises to 1 once the repeat is
        // uploaded.
        assertEquals(1, Accounts.get(backend, "api/workouts/$original", Accounts.token(coach)).getAsJsonObject("data")["repeats_count"].asInt)
    }
}
