/*
 * Adapts the Huawei Mobile Services location callback to a Kotlin lambda, passing each delivered
 * LocationResult to the function given at construction.
 */
package com.mitano.connect.modules.locationTracker.hms

import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult

internal class LocationTrackerResultCallback(val locationResult: (LocationResult) -> Unit) :
    LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        super.onLocationResult(result)
        locationResult.invoke(result)
    }
}
