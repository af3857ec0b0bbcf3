/*
 * Opens the workout details screen from four places and checks its comments, breakdown and board
 * tabs: the home feed, an Activity-tab notification, the user's own profile and an Explore search.
 * Accounts, follows, uploads and comments are made directly against the backend, reset before each
 * test, before MainActivity launches, so each screen has data on first load. Several
 * WorkoutDetailsFragment instances can stay in the fragment manager as the user moves between
 * tabs. details() therefore always reads the one whose view is currently shown. Other tests cover
 * the empty-board state of a private workout and repeating a workout from a board.
 */
package com.mitano.connect.view.fragment.workout

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.NotificationRoutes
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.explore.Explore
import com.mitano.connect.view.fragment.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J17 a workout's details: its breakdown, its boards and its comments, opened from the feed, the Activity tab, a profile and Explore. */
@RunWith(RobolectricTestRunner::class)
class WorkoutDetailsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * Takes the last WorkoutDetailsFragment whose view is shown, so a details screen left behind
     * another is skipped; last throws if none is shown.
     */
    private fun details(main: MainActivity) = Screens.fragments(main).filterIsInstance<WorkoutDetailsFragment>().last { it.requireView().isShown }.requireView()

    @Test
    fun fromTheFeedBreakdownBoardAndAComment() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // Ann follows Bob so his upload appears in her feed.
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        val workout = Accounts.upload(backend, bob, "Hill sprints")["id"].asInt
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        // The row's comment area opens the details screen.
        Screens.row(main.findViewById(R.id.rvActivity), "Hill sprints").findViewById<View>(R.id.commentLayer).performClick()
        Screens.idle(1500)

        details(main).findViewById<View>(R.id.addCommentBtn).performClick()
        // The last shown AlertDialog is the comment dialog just opened by the add-comment button.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        dialog.findViewById<EditText>(R.id.editText)!!.setText("Great pace!")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle(1500)
        // The new comment appears with its author's name, and the count label reads 1.
        assertTrue("Ann Lee Great pace!" in Screens.texts(details(main).findViewById<RecyclerView>(R.id.commentsList)))
        assertEquals("1", details(main).findViewById<TextView>(R.id.commentCountTxt).text.toString())
        val stored = Accounts.get(backend, "api/workouts/$workout", Accounts.token(bob)).getAsJsonObject("data")
        // The backend's own count for the workout rises to 1 as well.
        assertEquals(1, stored["comments_count"].asInt)
        // Bob's notifications are read from backend state; the newest one must be of type
        // COMMENT_ANSWER.
        val told = (backend.state.values["notifications.${Accounts.id(bob)}"] as List<*>).map { (it as JsonObject)["type"].asString }
        assertEquals(NotificationRoutes.COMMENT_ANSWER, told.last())

        details(main).findViewById<View>(R.id.btnBreakdown).performClick()
        Screens.idle(500)
        // The breakdown lists the exercise recorded with the upload.
        assertTrue("Generic Aerobic Exercise" in Screens.texts(details(main).findViewById<RecyclerView>(R.id.breakdownExerciseRV)))

        details(main).findViewById<View>(R.id.btnBoard).performClick()
        Screens.idle(500)
        val boards = Screens.texts(details(main).findViewById<RecyclerView>(R.id.leaderboardRV))
        // The board texts are passed as the message so a failed check prints them.
        assertTrue(boards.toString(), "Workouts this month" in boards && "Bob Stone" in boards)
    }

    @Test
    fun fromTheActivityTabTheProfileAndExplore() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        val ride = Accounts.upload(backend, ann, "Old ride")["id"].asInt
        Accounts.upload(backend, bob, "Hill sprints")
        // Bob comments on Ann's ride so Ann has a notification to open it from.
        Accounts.post(backend, "api/workouts/$ride/comment", Accounts.token(bob), """{"content": "Nice ride"}""")
        val main = Explore.open(ann, backend)

        Explore.tab(main, BottomNavigationItem.ACTIVITY)
        // Tapping the message opens the commented workout.
        Screens.row(main.findViewById(R.id.notificationsList), "Bob Stone commented on your workout").findViewById<View>(R.id.tvMessage).performClick()
        Screens.idle(1500)
        assertTrue("Old ride" in Screens.texts(details(main)))
        details(main).findViewById<View>(R.id.btnComments).performClick()
        Screens.idle()
        assertTrue("Bob Stone Nice ride" in Screens.texts(details(main)))

        Explore.tab(main, BottomNavigationItem.PROFILE)
        // single requires exactly one ProfileFragment to exist.
        val mine = Screens.fragments(main).filterIsInstance<ProfileFragment>().single().requireView()
        Screens.row(mine.findViewById(R.id.rvActivity), "Old ride").findViewById<View>(R.id.commentLayer).performClick()
        Screens.idle(1500)
        assertTrue("Old ride" in Screens.texts(details(main)))

        Explore.tab(main, BottomNavigationItem.WORKOUTS)
        Explore.search(main, "sprints")
        // The result's view button opens details for the found workout.
        Screens.row(Explore.view(main).findViewById(R.id.searchRV), "Hill sprints").findViewById<View>(R.id.viewBtn).performClick()
        Screens.idle(1500)
        assertTrue("Hill sprints" in Screens.texts(details(main)))
    }

    @Test
    fun aWorkoutOnNoBoardShowsTheEmptyBoard() {
        val ann = Accounts.register(backend, "ann@example.com")
        // A private upload is expected to appear on no board, so the board tab shows its empty
        // text.
        Accounts.upload(backend, ann, "Quiet walk", private = true)
        val main = Accounts.launchMain(ann, backend)
        Explore.tab(main, BottomNavigationItem.PROFILE)
        val mine = Screens.fragments(main).filterIsInstance<ProfileFragment>().single().requireView()
        Screens.row(mine.findViewById(R.id.rvActivity), "Quiet walk").findViewById<View>(R.id.commentLayer).performClick()
        Screens.idle(1500)
        details(main).findViewById<View>(R.id.btnBoard).performClick()
        Screens.idle(500)
        assertTrue("No leaderboards yet" in Screens.texts(details(main).findViewById<RecyclerView>(R.id.leaderboardRV)))
    }

    @Test
    fun repeatFromTheBoardOfASecondDetailsScreenRepeatsThatWorkout() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        Accounts.upload(backend, bob, "Hill sprints")
        Accounts.upload(backend, bob, "Easy jog")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        Screens.row(main.findViewById(R.id.rvActivity), "Hill sprints").findViewById<View>(R.id.commentLayer).performClick()
        Screens.idle(1500)
        // Goes back after the first details screen so the second tap opens another one; details()
        // must then pick the shown, second screen.
        main.onBackPressed()
        Screens.idle(500)
        Screens.row(main.findViewById(R.id.rvActivity), "Easy jog").findViewById<View>(R.id.commentLayer).performClick()
        Screens.idle(1500)

        details(main).findViewById<View>(R.id.btnBoard).performClick()
        Screens.idle(500)
        // Repeat on the board row starts an activity; its REPEAT_WORKOUT extra must name Easy jog,
        // the workout of this second screen, not Hill sprints.
        Screens.row(details(main).findViewById(R.id.leaderboardRV), "Workouts this month").findViewById<View>(R.id.repeatWorkoutBtn).performClick()
        val repeat = Screens.nextStarted()
        assertTrue("repeat opened ${repeat?.component}", repeat?.getStringExtra(WorkoutActionFragment.REPEAT_WORKOUT)?.contains("Easy jog") == true)
    }
}
