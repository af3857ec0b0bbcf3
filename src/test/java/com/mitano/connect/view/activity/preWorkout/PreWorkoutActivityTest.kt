package com.mitano.connect.view.activity.preWorkout

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.image.Image
import com.mitano.connect.model.image.ImageData
import com.mitano.connect.model.quickWorkout.QuickWorkout
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.workout.WorkoutActivity
import com.mitano.connect.view.fragment.explore.ExploreWorkoutsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J24: a quick workout from the Explore tab (entered where a row of the explore list hands it on);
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
        val explore = explore(Accounts.launchMain(Accounts.register(backend, "ann@example.com"), backend))

        explore.onQuickWorkoutClick(quickWorkout(premium = true))
        assertEquals(TrialSubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)

        explore.onQuickWorkoutClick(quickWorkout(premium = false))
        val pre = Screens.launch<PreWorkoutActivity>(Screens.nextStarted()!!)
        assertEquals("Tabata", pre.findViewById<TextView>(R.id.tvWorkoutTitle).text.toString())
        pre.findViewById<View>(R.id.btnStartWorkout).performClick()
        val workout = Screens.launch<WorkoutActivity>(Screens.nextStarted()!!)
        Screens.idle(1500)
        assertTrue(Screens.texts(workout).containsAll(listOf("Tabata workout", "Mountain Climbers")))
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
        val main = Accounts.launchMain(ann, backend)
        fun repeat() = Screens.row(main.findViewById(R.id.rvActivity), "Pro session").findViewById<View>(R.id.repeatLayer).performClick()
        repeat()
        assertEquals(TrialSubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)

        Accounts.storeLogin(Accounts.subscribed(backend, ann), "device-1")
        // A second tap on the button counts after a second on the device's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        repeat()
        assertEquals(WorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
        explore(main).onQuickWorkoutClick(quickWorkout(premium = true))
        assertEquals(PreWorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }

    private fun explore(main: MainActivity): ExploreWorkoutsFragment {
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.WORKOUTS.ordinal).performClick()
        Screens.idle(1000)
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        return all(main.supportFragmentManager.fragments).filterIsInstance<ExploreWorkoutsFragment>().single()
    }

    private fun quickWorkout(premium: Boolean) =
        QuickWorkout(7, 20, "Tabata blast", premium, ImageData(Image("", "", "")))
}
