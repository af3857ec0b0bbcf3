/*
 * Tests the profile screen in two roles against a reset in-process backend. In the first role it
 * is another user's profile, reached from find-friends or from the feed, where following and
 * unfollowing must update both the server and the counts shown. In the second role it is the
 * user's own profile tab: its tab icons swap lists into the profile container, and its record
 * button opens either the paywall or the workout flow. The helpers read the newest profile and
 * look for the tab's list in the parent manager's profileContainer. Where a change would come from
 * outside the app, the test writes it straight into backend.state.
 */
package com.mitano.connect.view.fragment.profile

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.billing.subscription.SubscriptionActivity
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.activity.preWorkout.PreWorkoutActivity
import com.mitano.connect.view.fragment.bodyScan.BodyScanListFragment
import com.mitano.connect.view.fragment.classes.ClassListFragment
import com.mitano.connect.view.fragment.friends.FindFriendsFragment
import com.mitano.connect.view.fragment.leaderboard.LeaderboardListFragment
import com.mitano.connect.view.fragment.settings.SettingFragment
import com.mitano.connect.view.fragment.workout.WorkoutListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J18 another user's profile and J37 the user's own profile tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /** The profile on top: the last one opened. */
    private fun profile(main: MainActivity) = Screens.fragments(main).filterIsInstance<ProfileFragment>().last()

    /** The list the profile's tab shows (the profile puts it beside itself). */
    private inline fun <reified T : Fragment> shownIn(profile: ProfileFragment) =
        profile.parentFragmentManager.findFragmentById(R.id.profileContainer) is T

    /**
     * Text of a view inside the profile; requireView throws if the profile has no view.
     */
    private fun text(profile: ProfileFragment, id: Int) = profile.requireView().findViewById<TextView>(id).text.toString()

    /**
     * The following count is read back from the server's profile meta, not from the screen.
     */
    private fun following(account: JsonObject) =
        Accounts.get(backend, "api/profile", Accounts.token(account)).getAsJsonObject("meta")["following_count"].asInt

    @Test
    fun anotherUsersProfileFollowAndUnfollowFromThere() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        Accounts.upload(backend, bob, "Morning run")
        val main = Accounts.launchMain(ann, backend)
        main.findViewById<View>(R.id.iconFindFriends).performClick()
        Screens.idle(1000)
        val people = Screens.fragments(main).filterIsInstance<FindFriendsFragment>().single().requireView()
        Screens.row(people.findViewById(R.id.userSuggestionsList), "Bob Stone").performClick()
        Screens.idle(1500)

        val bobsProfile = profile(main)
        assertEquals("Bob Stone", text(bobsProfile, R.id.tvFullName))
        // One upload gives a workout count of 1, and that upload is listed in the profile's
        // activity list.
        assertEquals("1", text(bobsProfile, R.id.workoutsCount))
        assertTrue(shownIn<WorkoutListFragment>(bobsProfile))
        Screens.row(bobsProfile.requireView().findViewById(R.id.rvActivity), "Morning run")

        bobsProfile.requireView().findViewById<View>(R.id.followBtn).performClick()
        Screens.idle(1000)
        // The follow raises the viewer's following count from 0 to 1, and the other user's shown
        // follower count becomes 1.
        assertEquals(1, following(ann))
        assertEquals("Following", text(bobsProfile, R.id.followBtn))
        assertEquals("1", text(bobsProfile, R.id.followersCount))

        // The second tap on the same button unfollows, taking both counts back to 0.
        Screens.idle(500)
        bobsProfile.requireView().findViewById<View>(R.id.followBtn).performClick()
        Screens.idle(1000)
        assertEquals(0, following(ann))
        assertEquals("0", text(bobsProfile, R.id.followersCount))
    }

    @Test
    fun unfollowRemovesTheirWorkoutsFromTheFeed() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // The viewer already follows the other account, so its upload is in the viewer's feed when
        // the feed opens.
        Accounts.post(backend, "api/follow/${Accounts.id(bob)}", Accounts.token(ann), "{}")
        Accounts.upload(backend, bob, "Morning run")
        val main = Accounts.launchMain(ann, backend)
        Screens.idle(1000)
        // Tapping the row's header opens the author's profile.
        Screens.row(main.findViewById(R.id.rvActivity), "Morning run").findViewById<View>(R.id.activityHeader).performClick()
        Screens.idle(1500)

        profile(main).requireView().findViewById<View>(R.id.followBtn).performClick()
        Screens.idle(1000)
        // Back to the feed and a pull to refresh; the refreshed feed must no longer hold the
        // unfollowed user's workout, which leaves it empty.
        profile(main).requireView().findViewById<View>(R.id.ivBack).performClick()
        Screens.idle()
        Screens.pullDown(main.findViewById(R.id.swipeRefreshActivity))
        Screens.idle(1500)

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.emptyStateLayer).visibility)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.rvActivity).adapter!!.itemCount)
    }

    @Test
    fun myProfileTabsOpenTheirListsAndSettings() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.upload(backend, ann, "Old ride")
        // Stars board 3, which the leaderboards tab is later expected to list as Calorie burners.
        Accounts.post(backend, "api/leaderboards/3/star", Accounts.token(ann), "{}")
        // A linked TruFusion account with a home gym, as the linking leaves it, shows the classes tab.
        backend.state.values["trufusion.account.${Accounts.id(ann)}"] = JsonObject().apply { addProperty("gym_id", "gym-1") }
        val main = Accounts.launchMain(ann, backend)
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal).performClick()
        Screens.idle(1500)
        val mine = profile(main)
        assertEquals("Ann Lee", text(mine, R.id.tvFullName))
        assertEquals("1", text(mine, R.id.workoutsCount))
        Screens.row(mine.requireView().findViewById(R.id.rvActivity), "Old ride")

        // Each tab icon is mapped to the list class it must place in profileContainer; the loop
        // checks that container after every tap.
        val tabs = mapOf(R.id.leaderboardsTabIV to LeaderboardListFragment::class.java, R.id.classesTabIV to ClassListFragment::class.java,
            R.id.bodyScansTabIV to BodyScanListFragment::class.java, R.id.workoutCardTabIV to WorkoutListFragment::class.java)
        for ((tab, list) in tabs) {
            mine.requireView().findViewById<View>(tab).performClick()
            Screens.idle(500)
            assertTrue(list.isInstance(mine.parentFragmentManager.findFragmentById(R.id.profileContainer)))
            // The boards the user starred.
            if (tab == R.id.leaderboardsTabIV) assertTrue(Screens.waitFor {
                "Calorie burners" in Screens.texts(mine.parentFragmentManager.findFragmentById(R.id.profileContainer)!!.requireView())
            })
        }

        mine.requireView().findViewById<View>(R.id.settingsBtn).performClick()
        Screens.idle(1000)
        // Settings opens in the profile's own child container, unlike the tab lists, which go to
        // the parent's container.
        assertTrue(mine.childFragmentManager.findFragmentById(R.id.container) is SettingFragment)
    }

    @Test
    fun recordButtonShowsThePaywallUntilTheUserSubscribes() {
        val ann = Accounts.register(backend, "ann@example.com")
        val main = Accounts.launchMain(ann, backend)
        val profileTab = main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.PROFILE.ordinal)
        profileTab.performClick()
        Screens.idle(1000)

        profile(main).requireView().findViewById<View>(R.id.recordingPlusIV).performClick()
        // Without a subscription, the record button starts the subscription screen.
        assertEquals(SubscriptionActivity::class.java.name, Screens.nextStarted()?.component?.className)

        // The purchase leaves the subscription on the server; the profile tab shown again reads it.
        backend.state.users[Accounts.id(ann)]!!.addProperty("has_subscription", true)
        // Switching to the feed and back makes the profile tab load again, so the new
        // has_subscription flag is read.
        main.findViewById<View>(R.id.navigationView).findViewById<View>(BottomNavigationItem.FEED.ordinal).performClick()
        profileTab.performClick()
        Screens.idle(1000)
        profile(main).requireView().findViewById<View>(R.id.recordingPlusIV).performClick()
        // With has_subscription true, the same button starts the pre-workout screen instead.
        assertEquals(PreWorkoutActivity::class.java.name, Screens.nextStarted()?.component?.className)
    }
}
