/*
 * Supplies the explore screen's tab pages to a FragmentPagerAdapter. The tab list is read once
 * from ExploreTabsProvider when the adapter is built. Page count, titles and page content all
 * index into that one list, so position n always means the same tab. getItem makes a new fragment
 * for the tab and remembers it in that tab's field. Four tabs reuse ExploreWebViewFragment, each
 * with its own fixed address.
 */
package com.mitano.connect.view.adapter.explore

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.utils.helper.ExploreTabsProvider
import com.mitano.connect.view.fragment.explore.ExploreLeaderboardsFragment
import com.mitano.connect.view.fragment.explore.ExploreSmartProteinFragment
import com.mitano.connect.view.fragment.explore.ExploreUsersFragment
import com.mitano.connect.view.fragment.explore.ExploreWebViewFragment
import com.mitano.connect.view.fragment.explore.ExploreWorkoutsFragment

class ExploreViewPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    private var workoutsFragment: ExploreWorkoutsFragment? = null
    private var usersFragment: ExploreUsersFragment? = null
    private var leaderboardsFragment: ExploreLeaderboardsFragment? = null
    private var smartProteinFragment: ExploreSmartProteinFragment? = null
    private var eBooksFragment: ExploreWebViewFragment? = null
    private var apparelFragment: ExploreWebViewFragment? = null
    private var connectedFragment: ExploreWebViewFragment? = null
    private var truFusionFragment: ExploreWebViewFragment? = null

    /**
     * This is a val filled at construction, so later remote config changes appear only in a newly
     * created adapter.
     */
    private val exploreTabs: List<ExploreTab> =
        ExploreTabsProvider.getExploreTabsBasedAtRemoteConfig()

    /**
     * The when covers every ExploreTab value without an else, so adding a tab value needs a new
     * branch here before the code compiles.
     */
    override fun getItem(position: Int): Fragment {
        return when (exploreTabs[position]) {
            ExploreTab.WORKOUTS ->
                ExploreWorkoutsFragment.newInstance().apply {
                    workoutsFragment = this
                }
            ExploreTab.USERS -> ExploreUsersFragment.newInstance().apply {
                usersFragment = this
            }
            ExploreTab.LEADERBOARDS ->
                ExploreLeaderboardsFragment.newInstance().apply {
                    leaderboardsFragment = this
                }
            // The four web tabs differ only in the address given to newInstance.
            ExploreTab.EBOOKS ->
                ExploreWebViewFragment.newInstance("https://books.example/?session=null").apply {
                    eBooksFragment = this
                }
            ExploreTab.APPAREL ->
                ExploreWebViewFragment.newInstance("https://shop.example").apply {
                    apparelFragment = this
                }
            ExploreTab.CONNECTED ->
                ExploreWebViewFragment.newInstance("https://hub.example").apply {
                    connectedFragment = this
                }
            ExploreTab.TRUFUSION ->
                ExploreWebViewFragment.newInstance("https://studio.example/all-in/").apply {
                    truFusionFragment = this
                }
            ExploreTab.SMART_PROTEIN ->
                ExploreSmartProteinFragment.newInstance().apply {
                    smartProteinFragment = this
                }

        }
    }

    /**
     * This must match the list that getItem and getPageTitle index, or paging past the end throws.
     */
    override fun getCount(): Int {
        return exploreTabs.size
    }

    /**
     * The title is the string resource named by the tab at this position.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(exploreTabs[position].tabNameResId)
    }
}
