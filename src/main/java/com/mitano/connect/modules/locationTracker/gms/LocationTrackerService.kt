/*
 * Subscribes to high-accuracy fused location updates from Google Play services and hands each
 * result to the base service's handling. init builds the callback, the request and the client,
 * locationPermissionGranted starts updates, and onDestroy stops them. init must run before
 * locationPermissionGranted, or the null-safe calls do nothing.
 */
package com.mitano.connect.modules.locationTracker.gms

import android.os.Looper
import android.os.Parcelable
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.mitano.connect.modules.locationTracker.BaseLocationTrackingService

class LocationTrackerService : BaseLocationTrackingService() {

    private var mFusedLocationClient: FusedLocationProviderClient? = null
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
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun locationPermissionGranted() {
        // Updates are delivered on the looper of the thread that calls this method.
        mFusedLocationClient?.requestLocationUpdates(
            locationRequest,
            resultCallback, Looper.myLooper()
        )
    }

    override fun onDestroy() {
        // The same callback instance that was registered must be passed to stop its updates.
        resultCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }

    override fun <T : Parcelable> handleNewLocationResult(locationResult: T) {
        // A value that is not a LocationResult becomes null, so handleCurrentLocation then
        // receives null.
        val result = locationResult as? LocationResult
        handleCurrentLocation(result?.lastLocation)
    }
}
