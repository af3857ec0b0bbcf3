/*
 * Drives the leaderboard screens end to end against an in-process backend that each test resets.
 * Accounts and uploads are seeded through Accounts, then Explore's boards tab is opened and a
 * board's details are reached through its view-more button. The first test checks that users are
 * ranked by their upload counts and that tapping a ranked row opens that user's profile. The
 * second test stars a board and then unstars it from the same button, and confirms each change on
 * the server through both the profile's board list and the board's own is_starred flag. Each tap
 * is followed by an idle wait before views are read.
 */
package com.mitano.connect.view.fragment.leaderboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.mitano.connect.R
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.explore.Explore
import com.mitano.connect.view.fragment.profile.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J20 the leaderboards: Explore's boards tab → a board's details, ranked from the uploads; star, unstar, open a user. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardDetailsFragmentTest {

    /**
     * The backend shared by a test's steps; it is fetched and reset again before every test.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        // Clears what an earlier test stored, so registering the same emails again starts from the
        // same state.
        backend.reset()
    }

    /**
     * Takes the last details fragment, so that when more than one has been pushed the one on top
     * is checked; requireView throws if it has no view.
     */
    private fun details(main: MainActivity) = Screens.fragments(main).filterIsInstance<LeaderboardDetailsFragment>().last().requireView()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun aBoardRanksTheUploadsAndOpensAUser() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        Accounts.upload(backend, ann, "Morning run")
        Accounts.upload(backend, bob, "Hill sprints")
        // The second account has two uploads and the viewer has one, so it must rank first with 2
        // and the viewer second with 1, and the total counts 2 users.
        Accounts.upload(backend, bob, "Easy ride")
        val main = Explore.open(ann, backend)
        Explore.select(main, ExploreTab.LEADERBOARDS)
        val boards = Explore.view(main).findViewById<RecyclerView>(R.id.leaderboardRV)
        Screens.row(boards, "Workouts this month").findViewById<View>(R.id.viewMoreBtn).performClick()
        Screens.idle(1500)

        val board = details(main)
        assertEquals("Workouts this month", text(board, R.id.tvLeaderboardName))
        // The filter label is compared with its trailing space, exactly as it is shown.
        assertEquals("Global. This Month ", text(board, R.id.tvFilter))
        assertEquals("2 in total", text(board, R.id.totalCount))
        val rows = board.findViewById<RecyclerView>(R.id.leaderboardTopRV)
        // Each row's texts read as rank, name and upload count, and the viewer's own row carries
        // the (You) suffix.
        assertEquals(listOf("1", "Bob Stone", "2"), Screens.texts(rows.getChildAt(0)))
        assertEquals(listOf("2", "Ann Lee (You)", "1"), Screens.texts(rows.getChildAt(1)))

        rows.getChildAt(0).performClick()
        Screens.idle(1500)
        val profile = Screens.fragments(main).filterIsInstance<ProfileFragment>().last().requireView()
        assertEquals("Bob Stone", text(profile, R.id.tvFullName))
    }

    @Test
    fun starThenUnstarKeepsTheBoardAmongTheUsersOwn() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.upload(backend, ann, "Morning run")
        val main = Explore.open(ann, backend)
        Explore.select(main, ExploreTab.LEADERBOARDS)
        Screens.row(Explore.view(main).findViewById(R.id.leaderboardRV), "Longest sessions").findViewById<View>(R.id.viewMoreBtn).performClick()
        Screens.idle(1500)
        // Re-queried after each tap: the names of the boards this user has starred, as the profile
        // endpoint returns them.
        val mine = { Accounts.get(backend, "api/profile/leaderboards", Accounts.token(ann))["data"].asJsonArray.map { it.asJsonObject["name"].asString } }

        details(main).findViewById<View>(R.id.favoriteTopBtn).performClick()
        Screens.idle(1000)
        assertEquals(listOf("Longest sessions"), mine())
        // The server's is_starred flag for the opened board must agree with the profile list, not
        // just the button's look.
        assertTrue(Accounts.get(backend, "api/leaderboards/2", Accounts.token(ann)).getAsJsonObject("data")["is_starred"].asBoolean)

        Screens.idle(500)
        details(main).findViewById<View>(R.id.favoriteTopBtn).performClick()
        Screens.idle(1000)
        // Unstarring empties the list again, so no stale entry is left behind.
        assertEquals(emptyList<String>(), mine())
        assertFalse(Accounts.get(backend, "api/leaderboards/2", Accounts.token(ann)).getAsJsonObject("data")["is_starred"].asBoolean)
    }
}
