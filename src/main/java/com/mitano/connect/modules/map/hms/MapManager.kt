/*
 * Bridges the app's map contract to the HMS map SDK. Coordinates arrive as com.google.type.LatLng
 * and are converted to HMS LatLng before they reach the map. initMap attaches a SupportMapFragment
 * and requests the map asynchronously; onMapReady then stores the map and hands it to a
 * MapRoutePainter, which draws and frames routes. Until that callback runs, map is null and every
 * map call here does nothing. initLocationProvider must run before getLastLocation, because
 * locationProvider is lateinit.
 */
package com.mitano.connect.modules.map.hms

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.FragmentManager

import com.google.type.LatLng
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationServices
import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.OnMapReadyCallback
import com.huawei.hms.maps.SupportMapFragment
import com.mitano.connect.extensions.build
import com.mitano.connect.modules.map.MapManagerContract

class MapManager : MapManagerContract, OnMapReadyCallback {

    private var map: HuaweiMap? = null
    /**
     * Created eagerly, so getRouteBitmap can pass it to the painter even before the map is ready.
     */
    private val mapFragmentView = SupportMapFragment()
    private val routePainter = MapRoutePainter()

    private lateinit var locationProvider: FusedLocationProviderClient

    override fun initMap(mapContainerResId: Int, fragmentManager: FragmentManager) {
        fragmentManager
            .beginTransaction()
            .add(mapContainerResId, mapFragmentView, "hms.map.fragment")
            .commitAllowingStateLoss()

        mapFragmentView.getMapAsync(this)
    }

    @SuppressLint("MissingPermission")
    override fun enableMyLocationTracking() {
        map?.isMyLocationEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false
    }

    override fun animateCameraTo(latLng: LatLng) {
        // The zoom level is fixed at 15, and the camera centres on the given point.
        map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                com.huawei.hms.maps.model.LatLng(latLng.latitude, latLng.longitude),
                15f
            )
        )
    }

    override fun getSnapshot(success: (bitmap: Bitmap) -> Unit) {
        map?.snapshot { success(it) }
    }

    override fun getRouteBitmap(context: Context): Bitmap? {
        return routePainter.getRouteBitmap(mapFragmentView, context)
    }

    @SuppressLint("MissingPermission")
    override fun getLastLocation(lastLocationCallback: (coordinate: LatLng) -> Unit) {
        locationProvider.lastLocation.addOnCompleteListener {
            // The callback runs only when the task succeeds with a non-null location; after a
            // failure or when no location is known, the caller gets nothing.
            if (!it.isSuccessful) return@addOnCompleteListener
            val location = it.result ?: return@addOnCompleteListener
            lastLocationCallback.invoke(
                LatLng.newBuilder().build(location.latitude, location.longitude)
            )
        }
    }

    override fun initLocationProvider(context: Context) {
        locationProvider = LocationServices.getFusedLocationProviderClient(context)
    }

    override fun onMapReady(huaweiMap: HuaweiMap) {
        // Scrolling, rotating and zooming are switched off before the map is stored, so users
        // cannot move the camera by touch.
        huaweiMap.disableAllGesture()
        map = huaweiMap
        map?.let { routePainter.initMap(it) }
    }

    override fun updateRoute(coordinates: List<LatLng>, context: Context) {
        val hmsCoordinates = convertAndroidLatLngToHmsLatLng(coordinates)

        routePainter.updateRoute(hmsCoordinates, context)
    }

    /**
     * Copies each point's latitude and longitude in order into a new HMS list; an empty input
     * gives an empty list.
     */
    private fun convertAndroidLatLngToHmsLatLng(coordinates: List<LatLng>): List<com.huawei.hms.maps.model.LatLng> {
        val hmsCoordinates = mutableListOf<com.huawei.hms.maps.model.LatLng>()

        coordinates.forEach { latLng ->
            hmsCoordinates.add(
                com.huawei.hms.maps.model.LatLng(latLng.latitude, latLng.longitude)
            )
        }

        return hmsCoordinates
    }
}
