/*
 * Adapts the Google Play services location callback to a Kotlin lambda, passing each delivered
 * LocationResult to the function given at construction.
 */
package com.mitano.connect.modules.locationTracker.gms

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

internal class LocationTrackerResultCallback(val locationResult: (LocationResult) -> Unit) :
    LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        super.onLocationResult(result)
        locationResult.invoke(result)
    }
}
