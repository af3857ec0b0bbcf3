/*
 * Tests the exercise-library download screen against the in-process backend for an account made by
 * NewAccount.signUp. The first test launches the screen and relies on it starting the download by
 * itself when the library is empty. It then checks the preference flags, the local database
 * contents and the server's record of the device. The second test removes the session token on the
 * server so the download fails. It then checks the error toast, the retry button's visibility
 * cycle and that no screen is started.
 */
package com.mitano.connect.view.activity.downloadExercise

import android.content.Intent
import android.view.View
import backend.Backend
import com.google.gson.Gson
import com.mitano.connect.R
import com.mitano.connect.datasource.db.DatabaseExercisesHelper
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.exercise.ExerciseList
import com.mitano.connect.utils.WorkoutUtils
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.postAuth.NewAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J13: a new user's first library download, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class DownloadExerciseActivityTest {

    private lateinit var backend: Backend
    /**
     * As a getter, app reads the current Robolectric application on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    private fun launch(): DownloadExerciseActivity =
        Screens.launch(Intent(app, DownloadExerciseActivity::class.java))

    @Test
    fun firstOpenDownloadsTheLibraryAndOpensMain() {
        NewAccount.signUp(backend)
        launch() // an empty library starts the download by itself
        assertEquals(MainActivity::class.java.name, Screens.nextStarted()?.component?.className)

        val pref = CorePreferencesImpl.getPreferences()
        assertTrue(pref.isExercisesLibraryUpToDate)
        assertFalse(pref.isExerciseLibraryEmpty)
        // The server's whole library, with the bundled basics, and grouped for the workout picker.
        val serverIds = backend.data().getAsJsonArray("exercises").map { it.asJsonObject["id"].asFloat }.toSet()
        val bundled = app.assets.open("exercises_db.json").reader().use { Gson().fromJson(it, ExerciseList::class.java) }
        val bundledIds = bundled.exerciseList.map { it.id }
        assertEquals(serverIds + bundledIds, DatabaseExercisesHelper.getAllExercises(app).map { it.id }.toSet())
        val hiit = DatabaseExercisesHelper.getWorkoutTypeListMap(app)[WorkoutUtils.WorkoutType.hiit]!!
        assertTrue(hiit.any { it.name == "Battle Ropes" })
        // The server knows this device has the library now.
        assertTrue(pref.deviceId in (backend.state.values["exercises.devices"] as Set<*>))
    }

    @Test
    fun failedDownloadShowsTheMessageAndRetryAsksAgain() {
        val token = NewAccount.signUp(backend).userMeta.token
        // With the token gone server-side, the download's request gets the Unauthenticated reply,
        // which is shown as a toast.
        backend.state.tokens.remove(token) // the session has ended on the server
        val activity = launch()
        Screens.idle(1000)
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast())
        val retry = activity.findViewById<View>(R.id.retryTv)
        assertEquals(View.VISIBLE, retry.visibility)

        retry.performClick()
        // The retry button hides at once, before the retried request completes.
        assertEquals(View.GONE, retry.visibility)
        Screens.idle(1000)
        // There are two toasts: one from the first failure and one from the retry.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(View.VISIBLE, retry.visibility)
        // No activity was started, so a failed download never leads to the main screen.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(CorePreferencesImpl.getPreferences().isExerciseLibraryEmpty)
    }
}
