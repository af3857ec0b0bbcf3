/*
 * Picks the GMS or HMS location tracking service class from the stored available mobile service;
 * the !! throws if that preference is still null, so it must be set first.
 */
package com.mitano.connect.modules.locationTracker

import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.modules.locationTracker.gms.LocationTrackerService

object LocationTrackerServiceProvider {
    @JvmStatic
    fun getLocationTrackerServiceClass() : Class<*> {
        return when (CorePreferencesImpl.getPreferences().availableMobileService!!) {
            MobileService.GMS -> LocationTrackerService::class.java
            MobileService.HMS -> com.mitano.connect.modules.locationTracker.hms.LocationTrackerService::class.java
        }
    }
}
