/*
 * Runs event races on the recording screen with all timing and location under test control.
 * startRecording installs a TestScheduler as RxJava's computation scheduler, clicks start and
 * launches the recording screen. It then builds and starts whichever location service the screen
 * requested and keeps a deliver function that feeds fixes into that service's callback or into the
 * HMS client's test hook. at() places the phone a given distance north and run() advances the test
 * clock, so each step is one fix followed by a stretch of time. tearDown removes the scheduler
 * handler and resets the HMS client so neither carries into later tests.
 */
package com.mitano.connect.view.activity.event

import android.app.Service
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.gson.JsonObject
import com.huawei.hms.location.FusedLocationProviderClient
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.locationTracker.gms.LocationTrackerService
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.reviewWorkout.ReviewWorkoutActivity
import com.mitano.connect.view.fragment.event.Events
import com.mitano.connect.view.fragment.event.coolEvent.CoolEventDetailsFragment
import com.mitano.connect.view.fragment.event.virtualEvent.VirtualEventDetailsFragment
import com.mitano.connect.view.fragment.leaderboard.LeaderboardDetailsFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * J30: an event race from its start button, recorded on the map with the location service (there
 * is no GPS: the run's locations go in through the service's own callback) and the screen's
 * timers (on a test clock), its result reviewed and uploaded, then ranked on the event's board.
 */
@RunWith(RobolectricTestRunner::class)
class EventRecordingActivityTest {

    private lateinit var backend: Backend
    /**
     * Once installed as the computation scheduler, this clock drives the screen's Rx timers, and
     * time moves only through run().
     */
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * startRecording sets this; calling at() before startRecording throws because the property is
     * lateinit.
     */
    private lateinit var deliver: (Location) -> Unit

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
        // Location permissions are granted up front so the recording screen and its service can
        // start without a prompt.
        shadowOf(app).grantPermissions(*ApplicationPermissions.LOCATION_PERMISSIONS)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.setComputationSchedulerHandler(null)
        FusedLocationProviderClient.resetForTest()
    }

    /** From the pre-record screen: the start button, the recording screen and its location service. */
    private fun startRecording(start: PreRecordEventActivity): EventRecordingActivity {
        // The clock is installed before the click so the timers the screen creates run on it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        start.findViewById<View>(R.id.startBtn).performClick()
        val screen = Screens.launch<EventRecordingActivity>(Screens.nextStarted()!!)
        Screens.idle()
        // Robolectric records a started service without running it, so the service is built and
        // started here from the recorded intent.
        val started = shadowOf(app).nextStartedService
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(started.component!!.className) as Class<Service>, started).create().startCommand(0, 1).get()
        // For the GMS tracker, the private resultCallback field is read by reflection and each fix
        // is wrapped as a one-item LocationResult. Any other service gets its fixes through the
        // HMS client's test hook instead.
        deliver = if (service is LocationTrackerService) {
            val callback = service.javaClass.getDeclaredField("resultCallback").apply { isAccessible = true }.get(service) as LocationCallback
            { callback.onLocationResult(LocationResult.create(listOf(it))) }
        } else FusedLocationProviderClient::deliverLocationForTest
        return screen
    }

    /** The phone is [metres] north of the start; the first fix is held while the GPS settles. */
    private fun at(metres: Int) {
        // One degree of latitude is counted as 111,250 m, so 1100 m adds about 0.00989 degrees.
        deliver(Location("fused").apply { latitude = 53.27 + metres / 111_250.0; longitude = -9.05 })
        // Advancing the main looper by 5 seconds releases the held fix before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        Screens.idle()
    }

    private fun run(seconds: Long) {
        // Only the Rx test clock moves here; the idle then lets the main looper process what it
        // triggered.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        Screens.idle(1000)
    }

    /** Another runner's race of the event, uploaded from their phone as the app sends it. */
    private fun race(account: JsonObject, event: String, kilometres: Double, seconds: Int) {
        // The event field name passed in decides which event the race counts toward.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("workout[title]", "Race").addFormDataPart("workout[workout_type]", "11.0")
            .addFormDataPart("workout[$event]", "1").addFormDataPart("workout[total_distance]", "$kilometres")
            .addFormDataPart("workout[total_time]", "$seconds").addFormDataPart("workout[private]", "0").build()
        // The response is closed without being read.
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "api/workouts/new").header("Authorization", "Bearer ${Accounts.token(account)}")
            .post(body).build()).execute().close()
    }

    @Test
    fun raceRecordedReviewedUploadedAndRanked() {
        val account = Accounts.register(backend, "ann@example.com")
        // These credits pay for the cool event bought next.
        Events.credits(backend, account, 20)
        Accounts.post(backend, "api/cool-events/2/buy", Accounts.token(account), "{}")
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.coolEvent(backend, account, 2))
        Events.fragment<CoolEventDetailsFragment>(main).requireView().findViewById<View>(R.id.joinBtn).performClick()
        val screen = startRecording(Screens.launch(Screens.nextStarted()!!))

        // The last fix lands 100 m past the 1 km finish: the run covered 1.1 km.
        for (metres in listOf(0, 250, 500, 750, 1100)) {
            // Each fix is followed by 60 seconds on the test clock.
            at(metres)
            run(60)
        }
        val result = Screens.launch<ResultEventActivity>(Screens.nextStarted()!!)
        // Crossing the finish ends the recording screen and starts the result screen.
        assertTrue(screen.isFinishing)
        assertEquals("Nice work, you completed the 1.0Km race in 00:03:59", result.findViewById<TextView>(R.id.resultTV).text.toString())
        result.findViewById<View>(R.id.okBtn).performClick()
        val review = Screens.launch<ReviewWorkoutActivity>(Screens.nextStarted()!!)
        review.findViewById<View>(R.id.btnSaveWorkout).performClick()
        // The longer idle covers the workout upload.
        Screens.idle(2000)

        // single() picks this account's workout from all stored workouts, including none from
        // other users.
        val uploaded = (backend.state.values["workouts"] as Map<*, *>).values.map { it as JsonObject }.single { it["user_id"].asInt == Accounts.id(account) }
        assertEquals(2, uploaded.get("cool_event_id").asInt)
        assertEquals("the distance covered, not the event's", 1.1, uploaded.get("total_distance").asDouble, 0.001)
        assertEquals("the map's picture", 1, uploaded.getAsJsonObject("images").getAsJsonArray("data").size())
        Events.openFromExplore(main, Events.coolEvent(backend, account, 2))
        val details = Events.fragment<CoolEventDetailsFragment>(main).requireView()
        val tabs = details.findViewById<View>(R.id.tabSelector).findViewById<ViewGroup>(R.id.rootLayer)
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.single { it.text == "Leaderboards" }.performClick()
        Screens.idle()
        // The board's first five texts are the section title, the scope, the rank, the runner and
        // the time.
        assertEquals(listOf("Fastest times", "Global. All time. ", "1", "Ann Lee (You)", "3m59s"),
            Screens.texts(details.findViewById<View>(R.id.boardRV)).take(5))

        Screens.row(details.findViewById(R.id.boardRV), "Fastest times").findViewById<View>(R.id.viewMoreBtn).performClick()
        // As a lambda, board finds the newest leaderboard fragment's view each time it is called.
        val board = { Screens.fragments(main).filterIsInstance<LeaderboardDetailsFragment>().lastOrNull()?.view }
        // Polls until the opened board shows its name.
        assertTrue(Screens.waitFor { board()?.findViewById<TextView>(R.id.tvLeaderboardName)?.text == "Fastest times" })
        assertTrue("Ann Lee (You)" in Screens.texts(board()!!.findViewById<View>(R.id.leaderboardTopRV)))
    }

    /** On a phone with HMS: its map and location service. */
    @Test
    fun placeFollowsTheSpeedAgainstTheOtherRunners() {
        // HMS is set before anything launches, so the recording screen uses the HMS map fragment
        // and location client.
        CorePreferencesImpl.getPreferences().setAvailableMobileService(MobileService.HMS)
        // The first rival's 2 km in 500 s is 4 m/s; the second rival's 2 km in 1000 s is 2 m/s.
        race(Accounts.register(backend, "ben@example.com", name = "Ben Ode"), "virtual_event_id", 2.0, 500)
        race(Accounts.register(backend, "cy@example.com", name = "Cy Ray"), "virtual_event_id", 2.0, 1000)
        val account = Accounts.register(backend, "ann@example.com")
        Events.credits(backend, account, 100)
        // The ticket is bought for the event's first team.
        val team = Accounts.get(backend, "api/virtual-events/1/teams", Accounts.token(account)).getAsJsonArray("data")[0].asJsonObject.get("id")
        Accounts.post(backend, "api/teams/$team/buy-ticket", Accounts.token(account), "{\"ticket_id\": 1}")
        val main = Accounts.launchMain(account, backend)
        Events.openFromExplore(main, Events.virtualEvent(backend, account, 1))
        Events.fragment<VirtualEventDetailsFragment>(main).requireView().findViewById<View>(R.id.raceStartBtn).performClick()
        val screen = startRecording(Screens.launch(Screens.nextStarted()!!))
        // This tag shows that the HMS map is in use.
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("hms.map.fragment"))
        val place = screen.findViewById<TextView>(R.id.currentPlaceTV)

        at(0)
        run(60)
        assertEquals("standing still, both others are faster", "You are in position 3", place.text.toString())
        // 180 m against the 60 s of clock so far gives the 3 m/s that the assertion below names.
        at(180)
        run(30)
        assertEquals("0.18Km", screen.findViewById<View>(R.id.layoutDistance).findViewById<TextView>(R.id.tvRestsValue).text.toString())
        assertEquals("3 m/s: faster than 2 m/s, slower than 4 m/s", "You are in position 2", place.text.toString())
        // 540 m against 90 s of clock gives the 6 m/s named in the next assertion.
        at(540)
        run(30)
        assertEquals("6 m/s", "You are in position 1", place.text.toString())
    }
}
