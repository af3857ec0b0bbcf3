/*
 * Checks the location services with no GPS. Each service is started as the system would start it,
 * with location permissions granted. Fixes are fed in by hand: the Play services version through
 * its private location callback, the HMS version through its provider client's test hook. A
 * local-broadcast subscription made before each test collects every broadcast latitude and
 * longitude in order. Main-looper time is advanced by hand so that delayed work runs.
 */
package com.mitano.connect.modules.locationTracker

import android.app.Service
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.huawei.hms.location.FusedLocationProviderClient
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastEvent
import com.mitano.connect.receiver.localBroadcast.LocalBroadcastManager
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.view.activity.workout.WorkoutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * J44: the location service runs in the foreground with a notification that opens the workout
 * screen, and broadcasts each new location to the recording screens (as they subscribe). There is
 * no GPS here: locations go in through the service's own callback.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTrackerServiceTest {

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val received = mutableListOf<Pair<Double, Double>>()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(*ApplicationPermissions.LOCATION_PERMISSIONS)
        // Subscribed before any service starts, so no broadcast is missed; received keeps the
        // pairs in arrival order.
        LocalBroadcastManager(app).subscribeKeys(arrayOf(LocalBroadcastEvent.BR_NEW_LOCATION_RECEIVER_KEY)) { _, bundle ->
            received.add(bundle!!.getDouble("lat") to bundle.getDouble("lng"))
        }
    }

    @After
    fun tearDown() {
        // Clears the HMS provider client's test state after every test.
        FusedLocationProviderClient.resetForTest()
    }

    /**
     * Runs onCreate and then onStartCommand (flags 0, start id 1), and returns the service.
     */
    private fun <T : Service> start(type: Class<T>): T = Robolectric.buildService(type).create().startCommand(0, 1).get()

    private fun location(lat: Double, lng: Double) = Location("fused").apply { latitude = lat; longitude = lng }

    /**
     * Advances the main looper's clock by the given seconds and runs the work that falls due.
     */
    private fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun foregroundServiceBroadcastsEachNewLocation() {
        val service = start(com.mitano.connect.modules.locationTracker.gms.LocationTrackerService::class.java)

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(WorkoutActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        // The private field read here is the callback the service gets its fixes through; feeding
        // it stands in for the GPS.
        val callback = service.javaClass.getDeclaredField("resultCallback").apply { isAccessible = true }.get(service) as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(location(51.5, -0.12))))
        callback.onLocationResult(LocationResult.create(listOf(location(51.6, -0.13))))
        // Both fixes arrive before any time has passed, so nothing may be broadcast yet.
        assertTrue("the first fix waits for the GPS to settle", received.isEmpty())
        passTime(5)
        callback.onLocationResult(LocationResult.create(listOf(location(51.7, -0.14))))
        passTime(1)

        // Of the three fixes, the first and the third are expected; the second, which came before
        // five seconds had passed, is not.
        assertEquals(listOf(51.5 to -0.12, 51.7 to -0.14), received)
    }

    @Test
    fun hmsServiceBroadcastsTheProvidersLocations() {
        val service = start(com.mitano.connect.modules.locationTracker.hms.LocationTrackerService::class.java)
        // The fix goes in through the HMS client's test hook; then five seconds pass so that its
        // broadcast can go out.
        FusedLocationProviderClient.deliverLocationForTest(location(48.85, 2.35))
        passTime(5)

        assertEquals(WorkoutActivity::class.java.name, shadowOf(shadowOf(service).lastForegroundNotification.contentIntent).savedIntent.component?.className)
        assertEquals(listOf(48.85 to 2.35), received)
    }
}
