/*
 * Opens quick workouts from the Explore tab and repeats a workout from the feed, checking where
 * the premium rule sends the user. The quick workout at position 1 needs a subscription and the
 * one at position 2 does not, so an unsubscribed account lands on the subscription screen for the
 * first and the pre-workout screen for the second. The second test marks an uploaded workout
 * premium directly in the backend's state, then stores a subscribed login to show that the same
 * taps now open the workout.
 */
package com.mitano.connect.view.activity.preWorkout

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.workout.WorkoutActivity
import com.mitano.connect.view.fragment.explore.Explore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J24: a quick workout tapped in the Explore tab's list;
 * then the paywall rule of premium workouts.
 */
@RunWith(RobolectricTestRunner::class)
class PreWorkoutActivityTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun quickWorkoutFromExplore() {
        val main = Explore.open(Accounts.register(backend, "ann@example.com"), backend)

        tapQuickWorkout(main, 1, "HIIT blast")
        assertEquals(SubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)

        tapQuickWorkout(main, 2, "Stretch break")
        val pre = Screens.launch<PreWorkoutActivity>(Screens.nextStarted()!!)
        assertEquals("Stretching", pre.findViewById<TextView>(R.id.tvWorkoutTitle).text.toString())
        pre.findViewById<View>(R.id.btnStartWorkout).performClick()
        val workout = Screens.launch<WorkoutActivity>(Screens.nextStarted()!!)
        Screens.idle(1500)
        assertTrue(Screens.texts(workout).toString(), "Stretching workout" in Screens.texts(workout))
    }

    /** A premium workout is repeated, and a premium quick workout started, only with a subscription. */
    @Test
    fun premiumWorkoutsNeedASubscription() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        val premium = Accounts.upload(backend, bob, "Pro session")["id"].asInt
        @Suppress("UNCHECKED_CAST")
        (backend.state.values["workouts"] as Map<Int, JsonObject>)[premium]!!.addProperty("premium", true)
        val main = Explore.open(ann, backend)
        Explore.tab(main, BottomNavigationItem.FEED)
        // A local function, so each call looks up the row afresh.
        fun repeat() = Screens.row(main.findViewById(R.id.rvActivity), "Pro session").findViewById<View>(R.id.repeatLayer).performClick()
        repeat()
        assertEquals(SubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)

        // Replaces the stored login with the subscribed account on the same device id, so later
        // taps see the subscription.
        Accounts.storeLogin(Accounts.subscribed(backend, ann), "device-1")
        // A second tap on the button counts after a second on the device's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        repeat()
        assertEquals(WorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
        Explore.tab(main, BottomNavigationItem.WORKOUTS)
        tapQuickWorkout(main, 1, "HIIT blast")
        assertEquals(PreWorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    /** Taps the quick workout at [position] of the Explore list's quick workouts row. */
    private fun tapQuickWorkout(main: MainActivity, position: Int, title: String) {
        val list = Explore.view(main).findViewById<RecyclerView>(R.id.exploreWorkoutVerticalList)
        // The list fills only after the backend answers, so the test waits for the row title
        // before searching the list.
        Screens.waitFor { "Quick workouts" in Screens.texts(list) }
        val row = Screens.row(list, "Quick workouts").findViewById<RecyclerView>(R.id.workoutHorizontalList)
        // Items past the visible width are not bound, so the row is scrolled to the position
        // before its title is looked up.
        row.scrollToPosition(position)
        Screens.idle(300)
        Screens.row(row, title).findViewById<View>(R.id.rootLayer).performClick()
    }
}
