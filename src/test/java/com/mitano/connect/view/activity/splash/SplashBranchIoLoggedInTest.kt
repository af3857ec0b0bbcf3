package com.mitano.connect.view.activity.splash

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.branchIo.BranchIoFlow
import com.mitano.connect.modules.branchIo.BranchIoSessionResult
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.explore.ExploreFragment
import com.mitano.connect.view.fragment.program.ProgramDetailsFragment
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J2 for a logged-in user who has used the app: a workout, programme or tab link opens that
 * workout, programme or tab in the main screen. Branch's server can't be had, so the splash is
 * handed the session result BranchIoSessionManager builds from the link's parameters.
 */
@RunWith(RobolectricTestRunner::class)
class SplashBranchIoLoggedInTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Opens the app from a link; returns the main screen it leads to. */
    private fun openLink(flow: BranchIoFlow, params: Map<String, String>): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)).setup()
        splash.get().branchIoSessionResult(BranchIoSessionResult(flow, params))
        val next = generateSequence { Screens.nextStarted() }.first { it.component?.className == MainActivity::class.java.name }
        splash.pause().stop().destroy()
        // A phone runs a launch's lifecycle before any answer from the network is handled, so the
        // main screen's first answers come to a visible screen: the requests it sends while it
        // starts are held until it shows.
        val held = mutableListOf<Runnable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { synchronized(held) { held.add(it) } } }
        val main = try {
            Screens.launch<MainActivity>(next)
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        synchronized(held) { held.forEach { Thread(it).start() } }
        Screens.idle(1500)
        return main
    }

    /** The screen of this kind that the main screen shows. */
    private inline fun <reified T : Fragment> shown(main: MainActivity): View =
        Screens.fragments(main).filterIsInstance<T>().single().requireView().also { assertTrue(it.isShown) }

    @Test
    fun workoutLinkOpensThatWorkout() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        val workout = Accounts.upload(backend, bob, "Hill sprints")["id"].asInt
        Accounts.launchFromSplash(ann, backend)

        val main = openLink(BranchIoFlow.WORKOUT, mapOf("id" to "$workout"))

        val details = shown<WorkoutDetailsFragment>(main)
        assertEquals("Hill sprints", details.findViewById<TextView>(R.id.activityTitle).text.toString())
    }

    @Test
    fun programmeLinkOpensThatProgramme() {
        Accounts.launchFromSplash(Accounts.register(backend, "ann@example.com"), backend)

        val main = openLink(BranchIoFlow.PROGRAM, mapOf("id" to "2"))

        val programme = shown<ProgramDetailsFragment>(main)
        assertEquals("Mobility Reset", programme.findViewById<TextView>(R.id.eventNameTV).text.toString())
    }

    @Test
    fun tabLinkOpensThatTab() {
        Accounts.launchFromSplash(Accounts.register(backend, "ann@example.com"), backend)

        val main = openLink(BranchIoFlow.MAIN_NAVIGATION_BY_TAB, mapOf("tab" to BottomNavigationItem.WORKOUTS.key))

        shown<ExploreFragment>(main)
    }
}
