/*
 * Opens a programme from its card in Explore's programmes row and drives its screen against a
 * reset in-process backend. The tests follow the trainer, start or view a workout from its row,
 * open the workout planner with its image, open a recommended product in a web view, and share a
 * workout. Started activities are checked through the next started intent rather than launched.
 * The planner is the exception: it is launched to see its picture load. The menu tests depend on
 * the order of the row's dialog items, where index 1 opens the workout's details and index 2
 * shares it.
 */
package com.mitano.connect.view.fragment.program

import android.content.Intent
import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.model.image.Image
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.repeatWorkout.preRepeat.PreRepeatWorkoutActivity
import com.mitano.connect.view.activity.workoutPlanner.WorkoutPlannerActivity
import com.mitano.connect.view.fragment.explore.Explore
import com.mitano.connect.view.fragment.webview.ProductWebViewFragment
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J21 a programme, opened from its card in Explore: the trainer, the workouts' menu, the planner and a product. */
@RunWith(RobolectricTestRunner::class)
class ProgramDetailsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** Explore → the programme's card (it names the trainer) in the programmes row; returns the programme's screen. */
    private fun openProgramme(main: MainActivity, trainer: String): View {
        val row = Screens.row(Explore.view(main).findViewById(R.id.exploreWorkoutVerticalList), "Programmes")
        Screens.row(row.findViewById(R.id.workoutHorizontalList), trainer).findViewById<View>(R.id.rootLayer).performClick()
        Screens.idle(1500)
        return Screens.fragments(main).filterIsInstance<ProgramDetailsFragment>().last().requireView()
    }

    @Test
    fun followTheTrainerViewAndStartAWorkout() {
        val ann = Accounts.register(backend, "ann@example.com")
        val main = Explore.open(ann, backend)
        val programme = openProgramme(main, "Mia Torres")
        assertEquals("Strength Foundations", programme.findViewById<TextView>(R.id.eventNameTV).text.toString())
        assertEquals("Mia Torres", programme.findViewById<TextView>(R.id.ownerNameTV).text.toString())

        programme.findViewById<View>(R.id.followBtn).performClick()
        Screens.idle(1000)
        assertEquals("FOLLOWING", programme.findViewById<TextView>(R.id.followBtn).text.toString())
        val following = Accounts.get(backend, "api/profile", Accounts.token(ann)).getAsJsonObject("meta")["following_count"].asInt
        assertEquals(1, following)

        val workouts = programme.findViewById<RecyclerView>(R.id.workoutRV)
        val start = Screens.row(workouts, "Full body basics").findViewById<TextView>(R.id.completedTV)
        (start.text as Spannable).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(start) }
        Screens.idle(500)
        // Starting a workout from its row opens the repeat-workout screen.
        assertEquals(PreRepeatWorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)

        Screens.row(workouts, "Upper body push").findViewById<View>(R.id.moreBtn).performClick()
        Screens.idle(500)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        Screens.idle(1500)
        // Menu item 1 opens the workout's details as a new fragment, which must name that workout.
        val details = Screens.fragments(main).filterIsInstance<WorkoutDetailsFragment>().last().requireView()
        assertTrue("Upper body push" in Screens.texts(details))
    }

    @Test
    fun plannerAndARecommendedProduct() {
        val main = Explore.open(Accounts.register(backend, "ann@example.com"), backend)
        val programme = openProgramme(main, "Mia Torres")

        programme.findViewById<View>(R.id.workoutPlannerTV).performClick()
        val planner = Screens.nextStarted()!!
        assertEquals(WorkoutPlannerActivity::class.java.name, planner.component?.className)
        // The planner image's original URL must point at the test backend, so the picture can be
        // fetched from there.
        assertTrue(planner.getParcelableExtra<Image>("key.workout.planner")!!.originalUrl.startsWith(backend.url()))
        val plannerScreen = Screens.launch<WorkoutPlannerActivity>(planner)
        Screens.idle(1500)
        // A hidden progress bar is taken as the sign that the planner's picture has loaded.
        assertEquals("the planner's picture loaded", View.GONE, plannerScreen.findViewById<View>(R.id.progressBar).visibility)

        Screens.row(programme.findViewById(R.id.productsRV), "Protein Co").performClick()
        Screens.idle(1500)
        val shop = Screens.fragments(main).filterIsInstance<ProductWebViewFragment>().single().requireView()
        // The web view is the first child of the frame, and the URL it last loaded is read through
        // its shadow.
        val web = (shop.findViewById<View>(R.id.webViewFrame) as android.view.ViewGroup).getChildAt(0) as android.webkit.WebView
        val url = shadowOf(web).lastLoadedUrl
        // The product opens through a multipass login URL, and the last path segment of that URL
        // is the key of the grant the backend stored.
        assertTrue(url, url.startsWith("https://shop.example/shopify/login/multipass/"))
        // The grant is looked up by that key, and its redirect_url must be the product's page.
        val grant = (backend.state.values["multipass"] as Map<*, *>)[url.substringAfterLast('/')] as JsonObject
        assertEquals(JsonPrimitive("https://shop.example/products/whey-protein"), grant["redirect_url"])
        assertEquals("Protein Co", shop.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun shareAWorkoutFromItsMenu() {
        val ann = Accounts.register(backend, "ann@example.com")
        val main = Explore.open(ann, backend)
        val programme = openProgramme(main, "Sam Okafor")
        Screens.row(programme.findViewById(R.id.workoutRV), "Hip openers").findViewById<View>(R.id.moreBtn).performClick()
        Screens.idle(1000)

        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 0)
        Screens.idle(1000)
        // The share item records one share for the user on the server before any link exists.
        assertEquals(1, backend.state.values["shares.${Accounts.id(ann)}"])

        // Branch's server can't be had: the programme is handed the link the SDK would create.
        Screens.fragments(main).filterIsInstance<ProgramDetailsFragment>().last().onShareWorkoutLinkGenerated("https://links.example/w/9")
        // Handing the link over must start a chooser whose wrapped intent carries the link as its
        // EXTRA_TEXT.
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://links.example/w/9", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }
}
