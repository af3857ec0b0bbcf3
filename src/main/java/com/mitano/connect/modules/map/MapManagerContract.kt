/*
 * Declares the map operations shared by the Google and Huawei map managers, using the
 * com.google.type.LatLng coordinate type so that callers need no map SDK types.
 */
package com.mitano.connect.modules.map

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentManager
import com.google.type.LatLng

interface MapManagerContract {

    fun initMap(mapContainerResId: Int, fragmentManager: FragmentManager)
    fun initLocationProvider(context: Context)
    fun getLastLocation(lastLocationCallback: (latLng: LatLng) -> Unit)
    fun updateRoute(coordinates: List<LatLng>, context: Context)
    fun enableMyLocationTracking()
    fun getSnapshot(success: (Bitmap) -> Unit)
    fun getRouteBitmap(context: Context): Bitmap?
    fun animateCameraTo(latLng: LatLng)
}
