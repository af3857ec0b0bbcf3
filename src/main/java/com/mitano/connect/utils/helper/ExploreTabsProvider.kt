/*
 * Chooses which explore tabs to show from visibility flags in the remote config cached in
 * preferences.
 */
package com.mitano.connect.utils.helper

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.ExploreTab

object ExploreTabsProvider {

    @JvmStatic
    fun getExploreTabsBasedAtRemoteConfig(): List<ExploreTab> {
        val tabs = mutableListOf<ExploreTab>()
        val remoteConfig = CorePreferencesImpl.getPreferences().remoteConfig
        // If every flag is false the list is empty; it is not filled with defaults.
        if (remoteConfig != null) {
            if (remoteConfig.exploreWorkoutVisibility) {
                tabs.add(ExploreTab.WORKOUTS)
            }
            if (remoteConfig.exploreEBookVisibility) {
                tabs.add(ExploreTab.EBOOKS)
            }
            if (remoteConfig.exploreUsersVisibility) {
                tabs.add(ExploreTab.USERS)
            }
            if (remoteConfig.exploreConnectedVisibility) {
                tabs.add(ExploreTab.CONNECTED)
            }
            if (remoteConfig.exploreApparelVisibility) {
                tabs.add(ExploreTab.APPAREL)
            }
            if (remoteConfig.exploreLeaderboardsVisibility) {
                tabs.add(ExploreTab.LEADERBOARDS)
            }
            if (remoteConfig.exploreTruFusionVisibility) {
                tabs.add(ExploreTab.TRUFUSION)
            }
            if (remoteConfig.exploreSmartProteinVisibility) {
                tabs.add(ExploreTab.SMART_PROTEIN)
            }
        } else {
            // With no cached config, every ExploreTab is shown in its declaration order.
            tabs.addAll(ExploreTab.values())
        }
        return tabs
    }
}
