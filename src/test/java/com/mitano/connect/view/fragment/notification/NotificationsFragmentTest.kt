/*
 * Covers the Activity tab of the main screen against a reset in-process backend. Notifications
 * come either from real actions through the API, such as a follow, a like or linking a gym, or are
 * inserted directly with NotificationRoutes.add. The tab is then opened through the bottom
 * navigation, and its rows are read and tapped. Whatever a row opens lands in the tab's own child
 * container, which the tests inspect and pop back from. Further tests cover the gym invitation
 * buttons, paging that resumes once connectivity returns, and the badge that a received push
 * leaves on the tab.
 */
package com.mitano.connect.view.fragment.notification

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.NotificationRoutes
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.enums.BottomNavigationItem
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.modules.notification.gms.PushNotificationService
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import com.mitano.connect.view.fragment.gym.Gyms
import com.mitano.connect.view.fragment.profile.ProfileFragment
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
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

/** J36: the Activity tab, what it opens, gym invitations, and the unread badge of pushes. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * Finds the bottom-navigation item by using the enum's ordinal as its view id, so the enum's
     * order must match the ids the navigation view gives its items.
     */
    private fun tab(main: MainActivity, item: BottomNavigationItem) =
        main.findViewById<View>(R.id.navigationView).findViewById<View>(item.ordinal)

    /**
     * Taps the tab and waits; single() fails if the tab's fragment is missing or was added twice.
     */
    private fun openActivityTab(main: MainActivity): NotificationsFragment {
        tab(main, BottomNavigationItem.ACTIVITY).performClick()
        Screens.idle(1500)
        return main.supportFragmentManager.fragments.filterIsInstance<NotificationsFragment>().single()
    }

    private fun list(fragment: NotificationsFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.notificationsList)

    /**
     * Reads what a row tap opened from the tab's child container; returns null while nothing has
     * been opened.
     */
    private fun opened(fragment: NotificationsFragment): Fragment? = fragment.childFragmentManager.findFragmentById(R.id.container)

    @Test
    fun listsWhatOthersDidOpensItAndFollowsBack() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        val ride = Accounts.upload(backend, ann, "Old ride")["id"].asInt
        // The follow and the hype are made by the second account through the API, so both
        // notifications are produced by the server rather than inserted.
        Accounts.post(backend, "api/follow/${Accounts.id(ann)}", Accounts.token(bob), "{}")
        Accounts.post(backend, "api/workouts/$ride/like", Accounts.token(bob), "{}")
        Gyms.link(backend, ann, homeGym = "101") // the gym Ann chooses invites her
        val main = Accounts.launchMain(ann, backend)
        val activity = openActivityTab(main)

        val hype = Screens.row(list(activity), "Bob Stone hyped your workout")
        val follow = Screens.row(list(activity), "Bob Stone started following you")
        follow.findViewById<View>(R.id.btnFollow).performClick()
        Screens.idle(1000)
        // Following back from the row raises the viewer's following count from 0 to 1.
        assertEquals(1, Accounts.get(backend, "api/profile", Accounts.token(ann)).getAsJsonObject("meta")["following_count"].asInt)
        hype.findViewById<View>(R.id.tvMessage).performClick()
        Screens.idle(1500)
        assertTrue(opened(activity) is WorkoutDetailsFragment)
        // Pops the opened details so the list is the tab's visible content again before the next
        // row is used.
        activity.childFragmentManager.popBackStackImmediate()

        Screens.row(list(activity), "Bob Stone started following you").findViewById<View>(R.id.notificationIcon).performClick()
        Screens.idle(1500)
        val profile = opened(activity) as ProfileFragment
        assertEquals("Bob Stone", profile.requireView().findViewById<TextView>(R.id.tvFullName).text.toString())
        activity.childFragmentManager.popBackStackImmediate()

        // The row is found again after every refresh, since the reloaded list binds new row views.
        fun gymRow() = Screens.row(list(activity), "Your gym invited you to join")
        // Each pass taps the gym row's button. The first pass follows the gym, so the count goes
        // from 1 to 2 and the label reads Following. The second pass unfollows, so the count goes
        // back to 1 and the label reads Follow. The label is checked only after onRefresh reloads
        // the tab.
        for ((following, shown) in listOf(2 to "Following", 1 to "Follow")) {
            gymRow().findViewById<View>(R.id.btnFollow).performClick()
            Screens.idle(1000)
            assertEquals(following, Accounts.get(backend, "api/profile", Accounts.token(ann)).getAsJsonObject("meta")["following_count"].asInt)
            activity.onRefresh()
            Screens.idle(1000)
            assertTrue("$shown after the tab is loaded again", shown in Screens.texts(gymRow()))
        }
    }

    @Test
    fun gymInvitationsAreAcceptedOrDeclined() {
        val ann = Accounts.register(backend, "ann@example.com")
        // Two invitations, with ids 7 and 8; the membership map asserted below shows that row 0
        // holds gym 8 and row 1 holds gym 7.
        for ((id, name) in listOf(7 to "Downtown Gym", 8 to "Harbour Gym")) {
            // A gym invites Ann, as the gym's side of the service would.
            val gym = JsonObject().apply { addProperty("id", id); addProperty("fullname", name) }
            // The payload nests the gym object under gym.data, and no actor or subject is given.
            NotificationRoutes.add(backend, Accounts.id(ann), NotificationRoutes.GYM_INVITE_MEMBER, null, null,
                JsonObject().apply { add("gym", JsonObject().apply { add("data", gym) }) })
        }
        val main = Accounts.launchMain(ann, backend)
        val rows = list(openActivityTab(main))
        assertEquals(2, rows.adapter!!.itemCount)

        rows.getChildAt(0).findViewById<View>(R.id.btnAcceptMembership).performClick()
        rows.getChildAt(1).findViewById<View>(R.id.btnDeclineMembership).performClick()
        Screens.idle(1000)

        // Accept and decline are each recorded under the gym's id in the backend's membership map
        // for this user, and the answered invitations leave the notification list.
        assertEquals(mapOf("8" to "accepted", "7" to "declined"), backend.state.values["gym.memberships.${Accounts.id(ann)}"])
        assertEquals(0, Accounts.get(backend, "api/notifications", Accounts.token(ann)).getAsJsonArray("data").size())
        // The answered row hides its accept button at once, without a reload.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById<View>(R.id.btnAcceptMembership).visibility)
    }

    @Test
    fun aShortBookingSummaryAndAWorkoutReminderAreListed() {
        val ann = Accounts.register(backend, "ann@example.com")
        // Inserted with every other argument null, each notification type must still render its
        // fixed text.
        NotificationRoutes.add(backend, Accounts.id(ann), "App\\Notifications\\BookSummaryNotification", null, null, null)
        NotificationRoutes.add(backend, Accounts.id(ann), "App\\Notifications\\WorkoutReminderNotification", null, null, null)
        val main = Accounts.launchMain(ann, backend)
        val rows = list(openActivityTab(main))
        Screens.row(rows, "Booked")
        Screens.row(rows, "Remember to record your workout today")
    }

    @Test
    @Config(qualifiers = "+h400dp") // a screen that the first page overfills
    fun aScrollMadeOfflinePagesOnceBackOnline() {
        val ann = Accounts.register(backend, "ann@example.com")
        // Twenty-five notifications against a first page of 20, so exactly one more page of 5 has
        // to be fetched.
        repeat(25) { NotificationRoutes.add(backend, Accounts.id(ann), "App\\Notifications\\BookSummaryNotification", null, null, null) }
        val main = Accounts.launchMain(ann, backend)
        val rows = list(openActivityTab(main))
        assertEquals(20, rows.adapter!!.itemCount)
        val manager = main.getSystemService(ConnectivityManager::class.java)
        // Kept so that the same network can be restored after the offline scroll.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // The first scroll to the bottom happens with no active network. The network is then
        // restored and the list is scrolled up and down again, and that scroll must load the page
        // that brings the count to 25.
        connectivity.setActiveNetworkInfo(null)
        rows.scrollBy(0, 100_000)
        connectivity.setActiveNetworkInfo(network)
        rows.scrollBy(0, -300)
        rows.scrollBy(0, 100_000)
        Screens.idle(1000)
        assertEquals(25, rows.adapter!!.itemCount)
    }

    @Test
    fun aPushShowsTheBadgeAndTappingItOpensTheActivityTab() {
        // Builds the push from FCM payload keys, with a title and a body for the notification that
        // is shown.
        val push = Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Bob Stone"); putString("gcm.n.body", "hyped your workout")
        }
        // The service gets the message before the main screen is launched, so the unread count
        // must still be shown once the screen appears.
        Robolectric.buildService(PushNotificationService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        val main = Accounts.launchMain(Accounts.register(backend, "ann@example.com"), backend)
        val badge = tab(main, BottomNavigationItem.ACTIVITY).findViewById<View>(R.id.notificationContainer)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.findViewById<TextView>(R.id.notificationCountTV).text.toString())

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reads the intent that the posted notification's content PendingIntent would fire;
        // single() requires exactly one notification to have been posted.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        // Delivering that intent to the running main screen must switch it to the Activity tab.
        Screens.reopen(main, tap)
        Screens.idle(1000)

        val activity = main.supportFragmentManager.fragments.filterIsInstance<NotificationsFragment>().single()
        assertTrue(activity.isVisible)
        // The backend holds no notifications for this account, so the tab shows its empty view
        // even though the push alone set the badge.
        assertEquals("nothing has happened yet", View.VISIBLE, activity.requireView().findViewById<View>(R.id.emptyView).visibility)
        // Opening the tab clears the badge.
        assertEquals(View.GONE, badge.visibility)
    }
}
