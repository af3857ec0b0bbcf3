/*
 * Drives the workout screen end to end under Robolectric against the test backend. The journey
 * tests register accounts, launch screens from the intents started before them, and tap views by
 * id. They let queued work run with Screens.idle and Screens.waitFor, then read what the backend
 * stored through its API or its in-memory state. The smaller tests set CorePreferences before
 * launching WorkoutActivity and read WorkoutActivityViewModel's live data directly. Helpers find
 * the picker's three exercise lists, tap a row, and reach the fragment in containerFragments,
 * which the stop, photo and save steps replace in turn. GPUImage is instrumented and shadowed so
 * its image view can lay out and render here.
 */
package com.mitano.connect.view.activity.workout

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.database.MatrixCursor
import android.location.Location
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.google.gson.JsonObject
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.host.ShadowGPUImage
import com.mitano.connect.modules.locationTracker.gms.LocationTrackerService
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.utils.consts.ApplicationPermissions
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.preWorkout.PreWorkoutActivity
import com.mitano.connect.view.ui.draganddroplist.ItemTouchHelperAdapter
import com.mitano.connect.view.ui.draganddroplist.ItemTouchHelperCallback
import com.mitano.connect.viewmodel.workout.WorkoutActivityViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * J23: a manual workout recorded from the profile's "+" and uploaded, and a run with its GPS
 * distance; J25: a workout repeated live; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["jp.co.cyberagent.android.gpuimage"], shadows = [ShadowGPUImage::class, ShadowGPUImage.View::class])
class WorkoutActivityTest {

    /**
     * Shared by every test and reset in setUp. Later assertions count stored activities, live
     * entries and notifications, so anything left over from an earlier test would shift those
     * counts.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    @Test
    fun recordManualWorkout() {
        // A subscribed account with one upload already stored. That upload fills the picker's
        // recent list (checked below) and is the second card in the feed at the end. The camera
        // permission is granted up front so the photo tap can open the camera without a dialog.
        val ann = Accounts.subscribed(backend, Accounts.register(backend, "ann@example.com"))
        Accounts.upload(backend, ann, "Morning session")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = Accounts.launchMain(ann, backend)
        // Bottom navigation items are found by the enum ordinal used as their view id, so
        // reordering BottomNavigationItem changes which tab this taps.
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1000)
        main.findViewById<View>(R.id.recordingPlusIV).performClick()
        // The "+" on the profile starts PreWorkoutActivity, which is launched from the intent it
        // started.
        val pre = Screens.launch<PreWorkoutActivity>(Screens.nextStarted()!!)
        pre.findViewById<View>(R.id.btnEditWorkout).performClick()
        Screens.idle(1000)
        // The workout type list appears only after the edit tap's fragment has laid out, so the
        // test waits for it before picking a row.
        Screens.waitFor { pre.findViewById<View>(R.id.recyclerWorkout) != null }
        Screens.row(pre.findViewById(R.id.recyclerWorkout), "HIIT").performClick()
        Screens.idle(500)
        assertEquals("HIIT", pre.findViewById<TextView>(R.id.tvWorkoutTitle).text.toString())
        pre.findViewById<View>(R.id.btnStartWorkout).performClick()
        val workout = Screens.launch<WorkoutActivity>(Screens.nextStarted()!!)
        Screens.idle(1500)

        // Pager order: all exercises, then the chosen type's (HIIT), then the ones from the user's
        // earlier workouts.
        val (all, hiit, recent) = exerciseLists(workout)
        assertEquals(listOf("Generic Aerobic Exercise"), Screens.texts(recent).filter { it.startsWith("Generic") })
        // Two taps on Burpee give its row a "2x" badge and count as two sets. Together with the
        // one recent pick, the button reads "Add 3 sets".
        repeat(2) { pick(hiit, "Burpee") }
        pick(recent, "Generic Aerobic Exercise")
        assertTrue("Bench Press" in Screens.texts(all))
        assertTrue("2x" in Screens.texts(Screens.row(hiit, "Burpee")))
        assertEquals("Add 3 sets", workout.findViewById<TextView>(R.id.btnAddSets).text.toString())
        workout.findViewById<View>(R.id.btnAddSets).performClick()
        Screens.idle(2000)
        // After adding, the first of the three sets is current, and the next one is also Burpee.
        assertTrue(Screens.texts(workout).containsAll(listOf("1 of 3", "Burpee", "1st set", "Up next: Burpee")))

        // Completing the first set moves on to the second. The edit then applies to that current
        // set: the plus raises its reps from 10 to 11, as the stored list below shows.
        workout.findViewById<View>(R.id.ivComplete).performClick()
        Screens.idle(100)
        workout.findViewById<View>(R.id.ivEdit).performClick()
        Screens.idle(500)
        // The edit fragment is now on top, so its views are reached through top(workout) rather
        // than the activity.
        top(workout).findViewById<View>(R.id.layoutFirst).findViewById<View>(R.id.ivEditPlus).performClick()
        Screens.idle(100)
        top(workout).findViewById<View>(R.id.btnSaveChanges).performClick()
        Screens.idle(1500)
        assertTrue(Screens.texts(workout).containsAll(listOf("2nd set", "11 reps")))
        // Asks for a photo now. The camera intent it starts is only read back after the workout is
        // finished.
        workout.findViewById<View>(R.id.ivPhoto).performClick()
        Screens.idle(100)
        // Stopping replaces the workout view with the results fragment, and its finish button
        // leads on to the photo step.
        workout.findViewById<View>(R.id.ivPauseStop).performClick()
        Screens.idle(500)
        top(workout).findViewById<View>(R.id.containerExerciseResults).findViewById<View>(R.id.containerSecondRow).performClick()
        Screens.idle(100)
        top(workout).findViewById<View>(R.id.btnFinishWorkout).performClick()
        Screens.idle(1500)

        // The photo asked for during the workout: the camera is opened to write into the app's files.
        val camera = shadowOf(workout).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertTrue(camera.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://"))
        val photo = camera.intent.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test plays the camera: it writes a 400×300 blue JPEG to that URI. It then returns
        // RESULT_OK with no data, because the photo is already at EXTRA_OUTPUT.
        workout.contentResolver.openOutputStream(photo)!!.use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(workout).receiveResult(camera.intent, Activity.RESULT_OK, null)
        Screens.idle(2000)
        // The photo editing fragment has appeared once its done button exists.
        Screens.waitFor { shows(workout, R.id.tv_done) }
        // The rendered image view's width is kept here: the uploaded photo must come out exactly
        // this wide.
        val photoWidth = top(workout).findViewById<View>(R.id.gpuimageview).width
        top(workout).findViewById<View>(R.id.tv_done).performClick()
        Screens.idle(1500)
        Screens.waitFor { shows(workout, R.id.btnSaveWorkout) }
        // The title typed on the save screen is what the backend stores as the activity title.
        top(workout).findViewById<TextView>(R.id.etTitle).text = "Leg day"
        top(workout).findViewById<View>(R.id.btnSaveWorkout).performClick()
        Screens.idle(3000)
        // Waits for more than one activity: the seeded upload plus this one.
        Screens.waitFor { Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data").size() > 1 }

        // Item 0 is the new workout, because the API lists it ahead of the seeded "Morning
        // session" (the title check confirms it).
        val stored = Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data")[0].asJsonObject
        assertEquals("Leg day", stored["title"].asString)
        assertEquals(12, stored["workout_type"].asInt)
        // Entries follow set order: the two Burpee sets share one exercise id, with 10 and 11
        // reps. The recent aerobic exercise has 0 reps. Reps are sent as decimal strings.
        assertEquals(listOf("203.0" to "10.0", "203.0" to "11.0", "1392.0" to "0.0"),
            stored.getAsJsonArray("workout_exercises").map { it.asJsonObject["id"].asString to it.asJsonObject["REPS_count"].asString })
        // The total adds every set's reps: 10 + 11 + 0 = 21.
        assertEquals(21, stored["total_REPS"].asInt)
        val photoUrl = stored.getAsJsonObject("images").getAsJsonArray("data").single().asJsonObject["original_url"].asString
        // Downloads the stored original from its URL and decodes it with desktop ImageIO, so its
        // width can be compared.
        val uploaded = javax.imageio.ImageIO.read(java.net.URL(photoUrl))
        assertEquals("the photo at the size of the photo screen", photoWidth, uploaded.width)
        // Saving finishes the workout screen.
        assertTrue(workout.isFinishing)
        // The rewards of the upload show over the main screen.
        Screens.waitFor { main.findViewById<View>(R.id.closeTxtBtn) != null }
        // Closing the rewards shows the feed beneath.
        main.findViewById<View>(R.id.closeTxtBtn).performClick()
        // The feed shows the new workout first; its card has the layout picked on the filter screen
        // (at random at first), not each of which shows the title.
        val feed = main.findViewById<RecyclerView>(R.id.rvActivity)
        // Two cards: the seeded upload and the new workout.
        assertTrue(Screens.waitFor { feed.adapter!!.itemCount == 2 })
        val card = Screens.texts(feed.getChildAt(0))
        // The first card has to be the new workout. Some card layouts leave the title out, so the
        // card is identified by the user's name and by the absence of the older title.
        assertTrue(card.toString(), "Ann Lee" in card && "Morning session" !in card)
    }

    /**
     * J23 with a run: the workout type skips the picker, and the GPS distance comes from the
     * location service (no GPS here: its own callback is fed, as the device would); it is kept in
     * km and shown in the user's units. Its photo is picked from the gallery (native graphics keep its colour).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun runRecordsTheGpsDistance() {
        val ann = Accounts.subscribed(backend, Accounts.register(backend, "ann@example.com"))
        val app = RuntimeEnvironment.getApplication()
        // Location permissions are granted so the workout can start its tracking service without a
        // prompt.
        shadowOf(app).grantPermissions(*ApplicationPermissions.LOCATION_PERMISSIONS)
        // With running already chosen as the type, the screen opens straight on the run (title
        // "Run workout") without the picker.
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(WorkoutUtils.WorkoutType.running.typeTitle)
        val main = Accounts.launchMain(ann, backend)
        // Imperial units are set after the main screen is up and before the workout opens, so the
        // workout shows miles.
        CorePreferencesImpl.getPreferences().setMeasurementMetric(false)
        val workout = Screens.launch<WorkoutActivity>(Intent(app, WorkoutActivity::class.java))
        Screens.idle(1500)
        assertTrue(Screens.texts(workout).containsAll(listOf("Run workout", "Running")))

        // The workout starts LocationTrackerService. The test builds it from that same intent and
        // runs onCreate and onStartCommand, so its location callback exists.
        val started = shadowOf(app).nextStartedService
        assertEquals(LocationTrackerService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(LocationTrackerService::class.java, started).create().startCommand(0, 1).get()
        // Reads the service's private field by reflection: renaming resultCallback or changing its
        // type breaks this test.
        val gps = service.javaClass.getDeclaredField("resultCallback").apply { isAccessible = true }.get(service) as LocationCallback
        // The service holds the first fix back for 5 s while the GPS settles.
        for (lat in listOf(51.500, 51.505, 51.510)) {
            gps.onLocationResult(LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = -0.12 })))
            // Only after the first fix is the main looper moved on 5.1 s, just past the hold-back,
            // so the later fixes count toward the distance.
            if (lat == 51.500) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
            Screens.idle(1200)
        }
        // 1.11 km, shown in miles to a user of imperial units.
        assertTrue(Screens.texts(workout).toString(), "0.69" in Screens.texts(workout))
        workout.findViewById<View>(R.id.ivPauseStop).performClick()
        Screens.idle(2500)
        // Stopping the workout also stops the tracking service.
        assertEquals(LocationTrackerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        Screens.waitFor { shows(workout, R.id.tv_done) }

        // A picture from the phone's gallery: storage is asked for at the tap, the picker opens on the grant.
        top(workout).findViewById<View>(R.id.ivGallery).performClick()
        // The storage prompt is granted, and the picker then opens. It is a chooser whose
        // EXTRA_INTENT is the ACTION_PICK.
        Screens.allowPermissions(workout)
        val picker = shadowOf(workout).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // The picture file the gallery hands on: 7.jpg in the app's external pictures folder,
        // matching media id 7 in the returned URI.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "7.jpg").outputStream().use {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        shadowOf(workout).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        Screens.idle(2000)
        top(workout).findViewById<View>(R.id.tv_done).performClick()
        Screens.idle(1500)
        Screens.waitFor { shows(workout, R.id.btnSaveWorkout) }
        top(workout).findViewById<View>(R.id.btnSaveWorkout).performClick()
        Screens.idle(2000)
        Screens.waitFor { Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data").size() > 0 }

        val stored = Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data")[0].asJsonObject
        assertEquals(26, stored["workout_type"].asInt)
        // The distance is stored in km (1.11) even though the user sees miles.
        assertEquals(1.11, stored["total_distance"].asDouble, 0.001)
        assertEquals("127.0", stored.getAsJsonArray("workout_exercises")[0].asJsonObject["id"].asString)
        val photoUrl = stored.getAsJsonObject("images").getAsJsonArray("data").single().asJsonObject["original_url"].asString
        val uploaded = javax.imageio.ImageIO.read(java.net.URL(photoUrl))
        // The centre pixel must still be strongly yellow: high red and green, low blue. That only
        // holds if the decoded gallery picture kept its colour, which native graphics provide.
        val centre = java.awt.Color(uploaded.getRGB(uploaded.width / 2, uploaded.height / 2))
        assertTrue("the gallery's yellow picture: $centre", centre.red > 200 && centre.green > 200 && centre.blue < 60)
    }

    /** The phone's gallery (MediaStore's images), which hands a picked picture's file on. */
    class Gallery : android.content.ContentProvider() {
        /**
         * Ignores projection, selection and order. It answers one row whose DATA column is the
         * path of "<last path segment>.jpg" in external pictures, so ".../media/7" resolves to
         * 7.jpg.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
                addRow(arrayOf(File(context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${uri.lastPathSegment}.jpg").path))
            }
        /**
         * No set-up is needed, so creation always succeeds.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        /**
         * Only queries are used. Writes do nothing: insert gives null and delete and update give
         * 0.
         */
        override fun insert(uri: Uri, values: android.content.ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * J25: a workout in the feed repeated live: the repeat button, the countdown, the workout's
     * exercises from its breakdown, live snapshots to the server while it runs, and the upload,
     * which confirms the repeat.
     */
    @Test
    fun repeatWorkoutLive() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // Ann follows Bob, so Bob's upload appears in her feed, where its repeat button is tapped.
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        val original = Accounts.upload(backend, bob, "Track intervals")["id"].asInt
        val main = Accounts.launchMain(ann, backend)
        // The feed row is found by the workout's title, and its repeat layer starts
        // WorkoutActivity for that workout.
        Screens.row(main.findViewById(R.id.rvActivity), "Track intervals").findViewById<View>(R.id.repeatLayer).performClick()
        // Frames come as the device's clock passes, so the countdown takes its 3 s.
        ShadowChoreographer.setPaused(true)
        val workout = Screens.launch<WorkoutActivity>(Screens.nextStarted()!!)
        // The countdown's intro is visible on launch, before any idling.
        assertEquals(View.VISIBLE, workout.findViewById<View>(R.id.layoutRepeatWorkoutIntro).visibility)
        // The countdown's intro names whose workout it is.
        assertEquals("Bob Stone", workout.findViewById<TextView>(R.id.tvRepeatWorkoutUsername).text.toString())
        assertEquals("Completed a Aerobics workout", workout.findViewById<TextView>(R.id.tvRepeatWorkoutTitle).text.toString())
        // 3.5 s covers the 3 s countdown. After it the workout shows Bob's exercises with their
        // 10-rep target.
        Screens.idle(3500)
        assertTrue(Screens.texts(workout).toString(), Screens.texts(workout).containsAll(listOf("Bob Stone's Aerobics workout", "Generic Aerobic Exercise", "10reps target")))
        // Five more seconds let the running workout send at least one live snapshot.
        Screens.idle(5000)
        @Suppress("UNCHECKED_CAST")
        val live = backend.state.values["workouts.live.$original"] as Map<Int, JsonObject>
        assertEquals(1, live[Accounts.id(ann)]!!["workout_type"].asInt)

        workout.findViewById<View>(R.id.ivPauseStop).performClick()
        Screens.idle(2000)
        Screens.waitFor { shows(workout, R.id.tv_done) }
        top(workout).findViewById<View>(R.id.tv_done).performClick()
        Screens.idle(1500)
        Screens.waitFor { shows(workout, R.id.btnSaveWorkout) }
        top(workout).findViewById<View>(R.id.btnSaveWorkout).performClick()
        Screens.idle(2500)
        // The upload, then the repeat's confirmation.
        Screens.waitFor { Accounts.get(backend, "api/workouts/$original", Accounts.token(bob)).getAsJsonObject("data")["repeats_count"].asInt > 0 }

        val repeat = Accounts.get(backend, "api/profile/activity", Accounts.token(ann)).getAsJsonArray("data")[0].asJsonObject
        // The uploaded activity points back to Bob's workout through repeat_id.
        assertEquals(original, repeat["repeat_id"].asInt)
        // Polls the map read earlier until Ann's live entry is gone.
        assertTrue("the live repeat stopped", Screens.waitFor { live.isEmpty() })
        // Exactly one repeat is counted, not one per request.
        assertEquals(1, Accounts.get(backend, "api/workouts/$original", Accounts.token(bob)).getAsJsonObject("data")["repeats_count"].asInt)
        val told = Accounts.get(backend, "api/notifications", Accounts.token(bob)).getAsJsonArray("data")
        // Bob is notified of the repeat; the check matches only the end of the notification's type
        // name.
        assertTrue(told.any { it.asJsonObject["type"].asString.endsWith("RepeatNotification") })
    }

    /** Custom sets, rounds, reps and rests from the pre-workout settings shape the list, and what is done is counted. */
    @Test
    fun customSetsRoundsRepsAndRestsShapeTheWorkout() {
        // Set before launch so the screen reads them at start: 2 sets per exercise, 2 rounds, 12
        // reps a set, 20 s rests, a 22 lb default weight, metric units.
        CorePreferencesImpl.getPreferences().apply {
            setSelectedWorkoutType(WorkoutUtils.WorkoutType.hiit.typeTitle)
            setIsCustomWorkoutApplied(true)
            setCustomSetsPerExercise(2)
            setCustomRoundsCount(2)
            setCustomRepsPerSet(12)
            setCustomRestTimeApplied(20)
            setDefaultExerciseWeightLBS("22")
            setMeasurementMetric(true)
        }
        val workout = Screens.launch<WorkoutActivity>(Intent(RuntimeEnvironment.getApplication(), WorkoutActivity::class.java))
        Screens.idle(1000)
        val hiit = exerciseLists(workout)[1]
        pick(hiit, "Burpee")
        pick(hiit, "Jumping Jacks")
        // Two exercises × 2 sets = 4 sets per round, and 2 rounds of them.
        assertEquals("Add 2 ROUND OF 4 sets", workout.findViewById<TextView>(R.id.btnAddSets).text.toString())
        workout.findViewById<View>(R.id.btnAddSets).performClick()
        Screens.idle(1500)

        val model = ViewModelProvider(workout).get(WorkoutActivityViewModel::class.java)
        // Each round starts with a round marker, and every set is followed by a rest. Two rounds
        // of these 9 rows plus a trailing add row make 19 rows.
        val round = listOf("round", "Burpee", "Rest", "Burpee", "Rest", "Jumping Jacks", "Rest", "Jumping Jacks", "Rest")
        assertEquals(round + round + "add", model.selectedExercisesDisplayList.value!!.map {
            if (it.exercise.isRound) "round" else if (it.exercise.isAddExercise) "add" else it.exercise.name
        })
        // A Burpee set's position keeps counting across rounds (1 to 4) rather than starting again
        // at 1.
        assertEquals(listOf("1", "2", "3", "4"), model.selectedExercisesDisplayList.value!!.filter { it.exercise.name == "Burpee" }
            .map { "${it.setPosition}" })
        // Every Burpee set takes the custom 12 reps as its target.
        assertTrue(model.selectedExercisesDisplayList.value!!.filter { it.exercise.name == "Burpee" }.all { it.exercise.defaultRepsPerSet == "12" })
        workout.findViewById<View>(R.id.ivComplete).performClick()
        Screens.idle(100)
        // 12 reps at 22 lb, which is 10 kg to the nearest kg; the rest is next and counts nothing.
        assertEquals(12, model.currentWorkoutRepsData.value)
        // 12 reps × 10 kg = 120 kg lifted so far.
        assertEquals(120.0, model.currentWorkoutKgsData.value!!, 0.0)
        assertTrue(Screens.texts(workout).containsAll(listOf("Rest ", "Resting...")))
        // Completing the rest adds no reps and brings up Burpee's second set.
        workout.findViewById<View>(R.id.ivComplete).performClick()
        Screens.idle(100)
        assertEquals(12, model.currentWorkoutRepsData.value)
        assertTrue("2nd set" in Screens.texts(workout))
    }

    /** In the list of a workout, a row dragged onto another swaps with it, and a swiped row's delete removes it. */
    @Test
    fun listRowsReorderByDragAndDeleteFromTheSwipeMenu() {
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(WorkoutUtils.WorkoutType.hiit.typeTitle)
        val workout = Screens.launch<WorkoutActivity>(Intent(RuntimeEnvironment.getApplication(), WorkoutActivity::class.java))
        Screens.idle(1000)
        val hiit = exerciseLists(workout)[1]
        listOf("Burpee", "Jumping Jacks", "Mountain Climbers").forEach { pick(hiit, it) }
        workout.findViewById<View>(R.id.btnAddSets).performClick()
        Screens.idle(1500)
        // The fullscreen list is the one that has drag and swipe handling on its rows.
        workout.findViewById<View>(R.id.ivFullscreen).performClick()
        Screens.idle(300)
        val rows = workout.findViewById<RecyclerView>(R.id.rvExercises)
        val model = ViewModelProvider(workout).get(WorkoutActivityViewModel::class.java)
        // Exercise names in list order. The last row is the add row, so it is dropped.
        fun names() = model.selectedExercisesDisplayList.value!!.dropLast(1).map { it.exercise.name }

        // Calls the touch helper's onMove with the view holders at positions 0 and 1, just as a
        // drag of the first row onto the second would, and the two rows swap.
        ItemTouchHelperCallback(rows.adapter as ItemTouchHelperAdapter)
            .onMove(rows, rows.findViewHolderForAdapterPosition(0)!!, rows.findViewHolderForAdapterPosition(1)!!)
        Screens.idle(300)
        assertEquals(listOf("Jumping Jacks", "Burpee", "Mountain Climbers"), names())
        // The delete button in a row's swipe menu works when tapped directly, without a swipe.
        Screens.row(rows, "Mountain Climbers").findViewById<View>(R.id.layoutDelete).performClick()
        Screens.idle(300)
        assertEquals(listOf("Jumping Jacks", "Burpee"), names())
        // Two exercises plus the add row.
        assertEquals(3, rows.adapter!!.itemCount)
    }

    /** A recent exercise picked twice is two sets, not three. */
    @Test
    fun recentExercisePickedTwiceIsTwoSets() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.upload(backend, ann, "Morning session")
        // Stores Ann's login on the device, so the workout screen runs as her without the main
        // screen. Her upload then fills the recent list.
        Accounts.storeLogin(ann, "device-1")
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(WorkoutUtils.WorkoutType.hiit.typeTitle)
        val workout = Screens.launch<WorkoutActivity>(Intent(RuntimeEnvironment.getApplication(), WorkoutActivity::class.java))
        Screens.idle(1000)
        val recent = exerciseLists(workout)[2]
        // Two picks of the same recent exercise make two sets. The count does not include the
        // exercise's entry from the earlier workout.
        repeat(2) { pick(recent, "Generic Aerobic Exercise") }
        assertEquals("Add 2 sets", workout.findViewById<TextView>(R.id.btnAddSets).text.toString())
        workout.findViewById<View>(R.id.btnAddSets).performClick()
        Screens.idle(1500)
        // The workout starts on set one of two.
        assertTrue(Screens.texts(workout).toString(), "1 of 2" in Screens.texts(workout))
    }

    /** A distance typed in miles on the edit screen is kept as the default distance in km. */
    @Test
    fun editedDistanceInMilesIsTheDefaultInKm() {
        CorePreferencesImpl.getPreferences().setSelectedWorkoutType(WorkoutUtils.WorkoutType.hiit.typeTitle)
        // Imperial units, so the value typed on the edit screen is read as miles.
        CorePreferencesImpl.getPreferences().setMeasurementMetric(false)
        val workout = Screens.launch<WorkoutActivity>(Intent(RuntimeEnvironment.getApplication(), WorkoutActivity::class.java))
        Screens.idle(1000)
        // Cycling comes from the all-exercises list, which is page 0.
        pick(exerciseLists(workout)[0], "Cycling")
        workout.findViewById<View>(R.id.btnAddSets).performClick()
        Screens.idle(1500)
        workout.findViewById<View>(R.id.ivEdit).performClick()
        Screens.idle(500)
        // 0.62 miles × 1.609 ≈ 0.998 km, which the check below accepts as 1.0 within 0.01.
        top(workout).findViewById<View>(R.id.layoutFirst).findViewById<TextView>(R.id.etValue).text = "0.62"
        top(workout).findViewById<View>(R.id.btnSaveChanges).performClick()
        Screens.idle(1000)
        assertEquals(1.0, CorePreferencesImpl.getPreferences().defaultExerciseDistance.toDouble(), 0.01)
    }

    /** The picker's lists: all exercises, the workout type's, the recent ones. */
    private fun exerciseLists(workout: WorkoutActivity): List<RecyclerView> {
        // Pages in adapter order: 0 all, 1 the workout type's, 2 recent, as the tests index them.
        // requireView throws if a page has no view yet.
        val pager = workout.findViewById<ViewPager>(R.id.viewPagerExercises)
        val pages = pager.adapter as FragmentStatePagerAdapter
        return (0 until pages.count).map { pages.getItem(it).requireView().findViewById(R.id.recyclerViewExercises) }
    }

    private fun pick(list: RecyclerView, exercise: String) {
        // The tap lands on the row's content container, not the row itself, because that container
        // holds the selection click.
        Screens.row(list, exercise).findViewById<View>(R.id.containerContent).performClick()
        // A short idle so the selection and the add button's text update before the next pick or
        // check.
        Screens.idle(100)
    }

    /** Whether the screen's top fragment shows the view. */
    private fun shows(activity: FragmentActivity, id: Int): Boolean =
        activity.supportFragmentManager.findFragmentById(R.id.containerFragments)?.view?.findViewById<View>(id) != null

    /** The view of the screen's top fragment. */
    private fun top(activity: FragmentActivity): View = activity.supportFragmentManager.findFragmentById(R.id.containerFragments)!!.requireView()
}
