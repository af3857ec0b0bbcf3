/*
 * Draws a row of four profile tab icons, tracks which one is selected, and tints that icon as
 * selected and the rest as unselected. Taps and openTab update the selection, call the
 * onTabSelected callback and then retint, while selectTab only updates and retints without calling
 * back. changeTabVisibility shows or removes single icons and resets the weight sum so the visible
 * icons share the row.
 */
package com.mitano.connect.view.ui.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.mitano.connect.R
import com.mitano.connect.enums.ProfileTab
import com.mitano.connect.extensions.setTint
import kotlinx.android.synthetic.main.view_profile_tab_selector.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ProfileTabSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts at WORKOUT_CARD, so that icon is tinted selected before any tap.
     */
    private var selectedTab: ProfileTab = ProfileTab.WORKOUT_CARD

    /**
     * No-op by default; it runs before the retint, so a listener calling getSelectedTab already
     * sees the new tab.
     */
    var onTabSelected: (ProfileTab) -> Unit = {}

    init {
        View.inflate(context, R.layout.view_profile_tab_selector, this)

        initViews()
    }

    /**
     * Runs only after the inflate in init, since the synthetic icon references need the inflated
     * layout.
     */
    private fun initViews() {
        refreshWeightSum()
        refreshTabsState()

        workoutCardTabIV.onClick { onTabClicked(ProfileTab.WORKOUT_CARD) }
        bodyScansTabIV.onClick { onTabClicked(ProfileTab.BODY_SCANS) }
        classesTabIV.onClick { onTabClicked(ProfileTab.CLASSES) }
        leaderboardsTabIV.onClick { onTabClicked(ProfileTab.LEADERBOARDS) }
    }

    private fun onTabClicked(profileTab: ProfileTab) {
        selectedTab = profileTab
        onTabSelected(profileTab)
        refreshTabsState()
    }

    fun changeTabVisibility(tab: ProfileTab, state: Boolean) {
        when (tab) {
            // GONE removes the icon from layout; hiding the selected tab leaves selectedTab
            // unchanged.
            ProfileTab.WORKOUT_CARD -> workoutCardTabIV.visibility = if (state) View.VISIBLE else View.GONE
            ProfileTab.BODY_SCANS -> bodyScansTabIV.visibility = if (state) View.VISIBLE else View.GONE
            ProfileTab.CLASSES -> classesTabIV.visibility = if (state) View.VISIBLE else View.GONE
            ProfileTab.LEADERBOARDS -> leaderboardsTabIV.visibility = if (state) View.VISIBLE else View.GONE
            else -> { }
        }
        refreshWeightSum()
    }

    private fun refreshWeightSum() {
        // A weight sum of 0 lets the layout sum up the weights of its visible children
        rootLayer.weightSum = 0f
    }

    fun selectTab(tab: ProfileTab) {
        // Unlike openTab, this sets the selection silently: onTabSelected is not called, and other
        // ProfileTab values are ignored.
        when (tab) {
            ProfileTab.WORKOUT_CARD,
            ProfileTab.BODY_SCANS,
            ProfileTab.CLASSES,
            ProfileTab.LEADERBOARDS -> {
                selectedTab = tab

                refreshTabsState()
            }
            else -> { }
        }
    }

    fun openTab(tab: ProfileTab) {
        when (tab) {
            ProfileTab.WORKOUT_CARD,
            ProfileTab.BODY_SCANS,
            ProfileTab.CLASSES,
            ProfileTab.LEADERBOARDS -> onTabClicked(tab)
            else -> { }
        }
    }

    fun getSelectedTab(): ProfileTab {
        return selectedTab
    }

    private fun refreshTabsState() {
        // Since selectedTab only ever holds one of these four values, exactly one icon gets the
        // selected tint.
        workoutCardTabIV.setTint(
            if (selectedTab == ProfileTab.WORKOUT_CARD) R.color.tabSelectedGrey
            else R.color.tabUnselectedGrey
        )

        bodyScansTabIV.setTint(
            if (selectedTab == ProfileTab.BODY_SCANS) R.color.tabSelectedGrey
            else R.color.tabUnselectedGrey
        )

        classesTabIV.setTint(
            if (selectedTab == ProfileTab.CLASSES) R.color.tabSelectedGrey
            else R.color.tabUnselectedGrey
        )

        leaderboardsTabIV.setTint(
            if (selectedTab == ProfileTab.LEADERBOARDS) R.color.tabSelectedGrey
            else R.color.tabUnselectedGrey
        )
    }
}
