/*
 * Holds Explore screen navigation and tab state that its views observe. Clicks become events for
 * opening a profile, a leaderboard or a workout's comments tab, while onTabSelected records the
 * current tab and decides whether search is shown. tabList is read from ExploreTabsProvider when
 * the view model is built, and every position argument is an index into it.
 */
package com.mitano.connect.viewmodel.explore

import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitano.connect.enums.ExploreTab
import com.mitano.connect.model.activity.Activity
import com.mitano.connect.model.user.User
import com.mitano.connect.utils.helper.ExploreTabsProvider
import com.mitano.connect.view.fragment.workout.WorkoutDetailsFragment
import com.mitano.connect.viewmodel.base.BaseViewModel
import com.mitano.connect.viewmodel.base.SingleLiveEvent

class ExploreViewModel : BaseViewModel() {

    private val _openProfileLiveDataLD = SingleLiveEvent<User>()
    private val _openLeaderboardByIDLD = SingleLiveEvent<Int>()
    private val _activitySingleLiveEventLD = SingleLiveEvent<Pair<Int, Activity>>()
    private val _searchViewVisibilityLD = MutableLiveData<Boolean>()
    private val _explorePagerScrollAccessibilityLD = MutableLiveData<Boolean>()
    private val _searchQueryLD = MutableLiveData<Pair<String, ExploreTab>>()
    private val _initViewPagerWithTabLD = SingleLiveEvent<ExploreTab>()

    /**
     * Positions passed to onTabSelected and exploreSearch must be valid indices into this list, or
     * the list access throws IndexOutOfBoundsException.
     */
    private var tabList = ExploreTabsProvider.getExploreTabsBasedAtRemoteConfig()
    /**
     * Stays WORKOUTS until a tab is selected; initViewPager reports this value, so a rebuilt view
     * can return to the last selected tab.
     */
    private var selectedExploreTab = ExploreTab.WORKOUTS

    val openProfileLiveDataLD: SingleLiveEvent<User>
        get() = _openProfileLiveDataLD

    val openLeaderboardByIDLD: SingleLiveEvent<Int>
        get() = _openLeaderboardByIDLD

    val activitySingleLiveEventLD: LiveData<Pair<Int, Activity>>
        get() = _activitySingleLiveEventLD

    val searchViewVisibilityLD: LiveData<Boolean>
        get() = _searchViewVisibilityLD

    val explorePagerScrollAccessibilityLD: LiveData<Boolean>
        get() = _explorePagerScrollAccessibilityLD

    val searchQueryLD: LiveData<Pair<String, ExploreTab>>
        get() = _searchQueryLD

    val initViewPagerWithTabLD: SingleLiveEvent<ExploreTab>
        get() = _initViewPagerWithTabLD

    fun initViewPager() {
        _initViewPagerWithTabLD.value = selectedExploreTab
    }

    fun openProfileClicked(user: User) {
        _openProfileLiveDataLD.value = user
    }

    fun openLeaderboardDetails(leaderboardID: Int) {
        _openLeaderboardByIDLD.value = leaderboardID
    }

    fun onWorkoutCommentsClicked(activity: Activity) {
        _activitySingleLiveEventLD.value = Pair(WorkoutDetailsFragment.TAB_COMMENTS, activity)
    }

    fun onTabSelected(tabPosition: Int) {
        selectedExploreTab = tabList[tabPosition]
        // Search is hidden on the EBOOKS, APPAREL and CONNECTED tabs and shown on every other tab;
        // for example, selecting a position that holds EBOOKS sends false to both the scroll flag
        // and the visibility flag.
        val isSearchViewNeedToBeVisible =
            !(tabList[tabPosition] == ExploreTab.EBOOKS || tabList[tabPosition] == ExploreTab.APPAREL || tabList[tabPosition] == ExploreTab.CONNECTED)
        _explorePagerScrollAccessibilityLD.value = isSearchViewNeedToBeVisible
        _searchViewVisibilityLD.value = isSearchViewNeedToBeVisible
    }

    fun exploreSearch(filterQuery: String, position: Int) {
        // postValue lets this be called off the main thread; the query text is paired with the tab
        // at that position, so observers receive the tab along with the text.
        _searchQueryLD.postValue(Pair(filterQuery, tabList[position]))
    }
}
