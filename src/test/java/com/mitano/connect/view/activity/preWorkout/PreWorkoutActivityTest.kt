package com.mitano.connect.view.activity.preWorkout

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.image.Image
import com.mitano.connect.model.image.ImageData
import com.mitano.connect.model.quickWorkout.QuickWorkout
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.subscription.TrialSubscriptionActivity
import com.mitano.connect.view.activity.workout.WorkoutActivity
import com.mitano.connect.view.fragment.explore.ExploreWorkoutsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J24: a quick workout from the Explore tab; a premium one needs a subscription. */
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
        val main = Accounts.launchMain(Accounts.register(backend, "ann@example.com"), backend)
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.WORKOUTS.ordinal).performClick()
        Screens.idle(1000)
        fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }
        val explore = all(main.supportFragmentManager.fragments).filterIsInstance<ExploreWorkoutsFragment>().single()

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

    private fun quickWorkout(premium: Boolean) =
        QuickWorkout(7, 20, "Tabata blast", premium, ImageData(Image("", "", "")))
}
