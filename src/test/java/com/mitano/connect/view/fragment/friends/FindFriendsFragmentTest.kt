/*
 * Robolectric tests of finding people and following them: by name search, among Facebook friends,
 * and from the empty feed's link into Explore. Each test seeds accounts in the reset backend,
 * launches the main screen, and taps its way to a list of people. A follow is checked on the
 * server through following(), and in one test through the followed user's workout reaching the
 * feed.
 */
package com.mitano.connect.view.fragment.friends

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mitano.connect.R
import com.mitano.connect.host.Screens
import com.mitano.connect.host.Servers
import com.mitano.connect.view.activity.auth.Accounts
import com.mitano.connect.view.activity.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J16: find people (by name, among Facebook friends, in Explore) and follow them. */
@RunWith(RobolectricTestRunner::class)
class FindFriendsFragmentTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Servers.backend()
        backend.reset()
    }

    /**
     * Reads meta.following_count of api/profile with the account's own token, so a follow counts
     * only once the server has recorded it.
     */
    private fun following(account: JsonObject) =
        Accounts.get(backend, "api/profile", Accounts.token(account)).getAsJsonObject("meta")["following_count"].asInt

    /** The feed's find-friends icon, then the pager's page [tab] (0 Facebook, 1 recommended). */
    private fun openFindFriends(main: MainActivity, tab: Int): View {
        main.findViewById<View>(R.id.iconFindFriends).performClick()
        Screens.idle()
        // The FindFriendsFragment is one of the children of the activity's fragments; single()
        // fails if there is none or more than one.
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<FindFriendsFragment>().single().requireView()
        page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // The wait lets the chosen page load its list.
        Screens.idle(1000)
        return page
    }

    @Test
    fun searchByNameFollowAndTheirWorkoutsReachTheFeed() {
        val ann = Accounts.register(backend, "ann@example.com")
        val bob = Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        // Cleo exists so the query "bob" has a user it must leave out.
        Accounts.register(backend, "cleo@example.com", name = "Cleo Park")
        Accounts.upload(backend, bob, "Morning run")
        val main = Accounts.launchMain(ann, backend)
        val page = openFindFriends(main, 1)

        // The lowercase query "bob" must match "Bob Stone"; the 2000 ms wait covers the search
        // delay.
        page.findViewById<EditText>(R.id.etSearch).setText("bob")
        Screens.idle(2000)
        val list = page.findViewById<RecyclerView>(R.id.userSuggestionsList)
        // The first text of each shown row, which must be Bob's name alone.
        assertEquals(listOf("Bob Stone"), (0 until list.childCount).map { Screens.texts(list.getChildAt(it))[0] })
        Screens.row(list, "Bob Stone").findViewById<View>(R.id.btnFollow).performClick()
        Screens.idle(1000)
        assertEquals(1, following(ann))
        page.findViewById<EditText>(R.id.etSearch).setText("nobody")
        Screens.idle(2000)
        // A query that matches no one empties the list.
        assertEquals(0, list.childCount)

        page.findViewById<View>(R.id.ibBack).performClick()
        // A pull-to-refresh on the feed after going back from the search page.
        Screens.pullDown(main.findViewById(R.id.swipeRefreshActivity))
        Screens.idle(1500)
        // No assertion follows; finding Bob's "Morning run" row in the feed is the test's last
        // check.
        Screens.row(main.findViewById(R.id.rvActivity), "Morning run")
    }

    @Test
    fun facebookFriendsWhoUseTheAppAreListed() {
        // Registers the Facebook token "fb-bob" for a profile with id "20002"; the login on the
        // next line creates Bob's account from it.
        Accounts.partnerVouches(backend, "social.facebook", "fb-bob", "id" to "20002", "name" to "Bob Stone", "email" to "bob@example.com")
        Accounts.post(backend, "api/auth/login/social/facebook", "", """{"access_token": "fb-bob"}""")
        // Ann's Facebook token and profile, with id "10001".
        Accounts.partnerVouches(backend, "social.facebook", "fb-ann", "id" to "10001", "name" to "Ann Lee", "email" to "ann@example.com")
        // Adding "20002" to the friends of Ann's Facebook record makes Bob her Facebook friend.
        @Suppress("UNCHECKED_CAST")
        (backend.state.values["social.facebook"] as Map<String, JsonObject>)["fb-ann"]!!.add("friends", JsonArray().apply { add("20002") })
        val ann = Accounts.register(backend, "ann@example.com")
        // Ann's token, with her id and the user_friends permission, becomes the current Facebook
        // token, so the app's Facebook calls are made as Ann.
        AccessToken.setCurrentAccessToken(AccessToken("fb-ann", FacebookSdk.getApplicationId(), "10001",
            listOf("public_profile", "user_friends"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null))
        val main = Accounts.launchMain(ann, backend)
        // Page 0 of the pager is the Facebook friends page.
        val page = openFindFriends(main, 0)

        val list = page.findViewById<RecyclerView>(R.id.facebookFriendsList)
        Screens.row(list, "Bob Stone").findViewById<View>(R.id.btnFollow).performClick()
        Screens.idle(1000)

        assertEquals(1, following(ann))
    }

    @Test
    fun exploreListsPeopleToFollowFromTheEmptyFeed() {
        val ann = Accounts.register(backend, "ann@example.com")
        Accounts.register(backend, "bob@example.com", name = "Bob Stone")
        val main = Accounts.launchMain(ann, backend)

        // The empty feed's find-friends button leads to the users list of Explore, whose list id
        // is userRV.
        main.findViewById<View>(R.id.btnFindFriends).performClick()
        Screens.idle(1500)
        val list = main.findViewById<RecyclerView>(R.id.userRV)
        Screens.row(list, "Bob Stone").findViewById<View>(R.id.btnFollow).performClick()
        Screens.idle(1000)

        assertEquals(1, following(ann))
        // After the follow, Bob's row shows "Following".
        assertTrue("Following" in Screens.texts(Screens.row(list, "Bob Stone")))
    }
}
