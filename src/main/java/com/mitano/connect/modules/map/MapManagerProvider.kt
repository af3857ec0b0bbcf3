/*
 * Picks the map implementation from the stored mobile-service preference.
 */
package com.mitano.connect.modules.map

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.modules.map.gms.MapManager as GMSMapManager
import com.mitano.connect.modules.map.hms.MapManager as HMSMapManager

object MapManagerProvider {
    /**
     * Each call builds a new manager, and the !! throws NullPointerException if no mobile service
     * has been stored.
     */
    fun getMapManager(): MapManagerContract =
        when (CorePreferencesImpl.getPreferences().getAvailableMobileService()!!) {
            MobileService.GMS -> GMSMapManager()
            MobileService.HMS -> HMSMapManager()
        }
}
