/*
 * Implements the map contract on Google Maps. A SupportMapFragment is added to a container, and
 * once the map is ready it is locked against gestures and shared with the route painter. Route
 * coordinates are converted to the Maps SDK type before drawing. Last-location queries go through
 * a separate fused location client that initLocationProvider must set up first.
 */
package com.mitano.connect.modules.map.gms

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng as GmsLatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.type.LatLng
import com.mitano.connect.extensions.build
import com.mitano.connect.modules.map.MapManagerContract

internal class MapManager : MapManagerContract, OnMapReadyCallback {

    private var mapFragmentView = SupportMapFragment()
    private var routePainter = MapRoutePainter()
    /**
     * Set only by initLocationProvider, so calling getLastLocation before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationProvider: FusedLocationProviderClient

    /**
     * This stays null until onMapReady runs, so camera, snapshot and my-location calls made before
     * then do nothing.
     */
    private var map: GoogleMap? = null

    override fun initMap(mapContainerResId: Int, fragmentManager: FragmentManager) {
        // commitAllowingStateLoss lets the fragment be added even after the host's state has been
        // saved.
        fragmentManager.beginTransaction().add(mapContainerResId, mapFragmentView, "gms.map.fragment")
            .commitAllowingStateLoss()
        mapFragmentView.getMapAsync(this)
    }

    override fun animateCameraTo(latLng: LatLng) {
        // Every camera move uses the fixed zoom level 15.
        map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                GmsLatLng(
                    latLng.latitude,
                    latLng.longitude,
                ), 15f
            )
        )
    }

    override fun updateRoute(coordinates: List<LatLng>, context: Context) {
        val androidCoordinates = coordinates.convertAndroidLatLngToGmsLatLng()
        routePainter.updateRoute(androidCoordinates, context)
    }

    override fun enableMyLocationTracking() {
        map?.isMyLocationEnabled = true
        // The user's location is shown, but the built-in recenter button is hidden.
        map?.uiSettings?.isMyLocationButtonEnabled = false
    }

    override fun getSnapshot(success: (Bitmap) -> Unit) {
        map?.snapshot { snapshot -> success.invoke(snapshot) }
    }

    override fun getRouteBitmap(context: Context): Bitmap? {
        return routePainter.getRouteBitmap(mapFragmentView, context)
    }

    override fun getLastLocation(lastLocationCallback: (latLng: LatLng) -> Unit) {
        locationProvider.lastLocation.addOnCompleteListener(OnCompleteListener { task ->
            task.takeIf { it.isSuccessful }?.result?.let {
                lastLocationCallback.invoke(
                    LatLng.newBuilder().build(it.latitude, it.longitude)
                )
            }
        })
    }

    override fun initLocationProvider(context: Context) {
        locationProvider = LocationServices.getFusedLocationProviderClient(context)
    }

    override fun onMapReady(gMap: GoogleMap) {
        gMap.disableAllGesture()
        map = gMap
        map?.let {
            routePainter.initMap(it)
        }
    }

    /**
     * Copies each point into a new list in the same order.
     */
    private fun List<LatLng>.convertAndroidLatLngToGmsLatLng(): List<GmsLatLng> {
        val list = arrayListOf<GmsLatLng>()
        this.forEach {
            list.add(
                GmsLatLng(
                    it.latitude,
                    it.longitude,
                )
            )
        }

        return list
    }
}
