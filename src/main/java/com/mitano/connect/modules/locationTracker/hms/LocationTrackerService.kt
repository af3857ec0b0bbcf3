/*
 * Subscribes to high-accuracy fused location updates from Huawei Mobile Services and hands each
 * result to the base service's handling. init builds the callback, the request and the client,
 * locationPermissionGranted starts updates, and onDestroy stops them. init must run before
 * locationPermissionGranted, or the null-safe calls do nothing.
 */
package com.mitano.connect.modules.locationTracker.hms

import android.os.Looper
import android.os.Parcelable
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.huawei.hms.location.LocationServices
import com.mitano.connect.modules.locationTracker.BaseLocationTrackingService

class LocationTrackerService : BaseLocationTrackingService() {

    private var locationProvider: FusedLocationProviderClient? = null
    private var resultCallback: LocationTrackerResultCallback? = null
    private var locationRequest: LocationRequest? = null

    override fun init() {
        resultCallback = LocationTrackerResultCallback { tryToHandleNewLocationResult(it) }

        locationRequest = LocationRequest.create().apply {
            setInterval(LOCATION_REFRESHING_INTERVAL)
            setFastestInterval(LOCATION_FASTER_REFRESHING_INTERVAL)
            setSmallestDisplacement(SMALLEST_DISPLACEMENT)
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
        locationProvider = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun locationPermissionGranted() {
        // Updates are delivered on the looper of the thread that calls this method.
        locationProvider?.requestLocationUpdates(
            locationRequest,
            resultCallback, Looper.myLooper()
        )
    }

    override fun onDestroy() {
        // The same callback instance that was registered must be passed to stop its updates.
        resultCallback?.let { locationProvider?.removeLocationUpdates(it) }
        super.onDestroy()
    }

    override fun <T : Parcelable> handleNewLocationResult(locationResult: T) {
        // A value that is not a LocationResult becomes null, so handleCurrentLocation then
        // receives null.
        val result = locationResult as? LocationResult
        handleCurrentLocation(result?.lastLocation)
    }
}
