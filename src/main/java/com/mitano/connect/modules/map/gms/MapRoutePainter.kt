/*
 * Draws a route on a Google map and can also render it into a standalone bitmap. updateRoute
 * stores the points, adds a red polyline and fits the camera to them. getRouteBitmap later
 * projects the same stored points through the map's current camera, so its output lines up with
 * the map only after initMap has run.
 */
package com.mitano.connect.modules.map.gms

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng as GmsLatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mitano.connect.R
import com.mitano.connect.extensions.isNotNull

internal class MapRoutePainter {

    private var map: GoogleMap? = null
    /**
     * Each updateRoute replaces this list as a whole, and both the polyline and the bitmap drawing
     * read from it.
     */
    private var coordinatesList: List<GmsLatLng> = arrayListOf()

    fun initMap(googleMap: GoogleMap) {
        map = googleMap
    }

    fun updateRoute(coordinates: List<GmsLatLng>, context: Context) {
        coordinatesList = coordinates
        updatePolyline()
        focusAllRoute(context)
    }

    // Draws the route segments onto a bitmap sized like the map view.
    fun getRouteBitmap(mapView: SupportMapFragment?, context: Context): Bitmap? {
        // requireView throws if the fragment has no view yet, and a zero width or height gives
        // null instead of an empty bitmap.
        return if (mapView != null &&
            mapView.requireView().isNotNull() &&
            mapView.requireView().width > 0 &&
            mapView.requireView().height > 0
        ) {
            val bitmap = Bitmap.createBitmap(
                mapView.requireView().width,
                mapView.requireView().height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            val paint = getPaint(context)

            // n points give n-1 segments: 3 points make step 2, which draws 0 to 1 and then 1 to
            // 2, and one or zero points draw nothing.
            val step = coordinatesList.size - 1
            for (index in 0 until step) {
                if (index < coordinatesList.size - 1) {
                    val coordinate1 = GmsLatLng(coordinatesList[index].latitude, coordinatesList[index].longitude)
                    val coordinate2 = GmsLatLng(
                        coordinatesList[index + 1].latitude,
                        coordinatesList[index + 1].longitude
                    )
                    // Points are projected through the map's current camera, so the white strokes
                    // on the transparent bitmap line up with the visible map.
                    canvas.drawLine(
                        latLngToPoint(coordinate1).x.toFloat(),
                        latLngToPoint(coordinate1).y.toFloat(),
                        latLngToPoint(coordinate2).x.toFloat(),
                        latLngToPoint(coordinate2).y.toFloat(),
                        paint
                    )
                }
            }

            return bitmap
        } else null
    }

    private fun updatePolyline() {
        // Does nothing while no map has been set.
        map?.addPolyline(getPolylineOptions())
    }

    private fun getPolylineOptions(): PolylineOptions {
        return PolylineOptions()
            .addAll(coordinatesList)
            .color(Color.RED)
            .width(14f)
    }

    private fun focusAllRoute(context: Context) {
        // LatLngBounds.Builder.build throws when no point was included, hence the early return.
        if (coordinatesList.isEmpty()) return
        val builder = LatLngBounds.Builder()
        coordinatesList.forEach { point ->
            builder.include(point)
        }

        val screenWidth = context.resources.displayMetrics.widthPixels
        // The fit area is the screen width by three quarters of it, inset by ROUTE_PADDING; for
        // example, a width of 1080 px gives 1080 by 810.
        val screenHeight = (screenWidth * 0.75).toInt()

        map?.let {
            it.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenHeight, ROUTE_PADDING))
        }
    }

    private fun latLngToPoint(coordinate: GmsLatLng): Point {
        return if (map != null) {
            map?.projection?.toScreenLocation(coordinate)!!
        } else {
            // Without a map, every point falls back to (0, 0), and the failure is logged both
            // locally and to Crashlytics.
            val message = "latLngToPoint, wrong result of projection"

            Log.e("GoogleMapRouteDrawer", message)
            FirebaseCrashlytics.getInstance().log(message)

            Point(0, 0)
        }
    }

    private fun getPaint(context: Context): Paint {
        // An 18 px white stroke with round caps, wider than the 14 px red polyline.
        return Paint().apply {
            color = ContextCompat.getColor(context, R.color.colorWhite)
            strokeWidth = 18f
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
    }

    companion object {
        private const val ROUTE_PADDING = 64
    }
}
