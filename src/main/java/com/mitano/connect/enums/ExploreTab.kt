/*
 * Tabs on the explore screen, each linked to the string resource for its label.
 */
package com.mitano.connect.enums

import androidx.annotation.StringRes
import com.mitano.connect.R

/**
 * Declaration order defines values() order, which callers may use as tab order.
 */
enum class ExploreTab(@StringRes val tabNameResId: Int) {

    WORKOUTS(R.string.explore_tab_workouts),
    EBOOKS(R.string.explore_tab_ebooks),
    USERS(R.string.explore_tab_users),
    CONNECTED(R.string.explore_tab_connected),
    APPAREL(R.string.explore_tab_apparel),
    LEADERBOARDS(R.string.explore_tab_boards),
    TRUFUSION(R.string.explore_tab_tru_fusion),
    SMART_PROTEIN(R.string.explore_tab_smart_protein)

}
