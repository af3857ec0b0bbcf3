/*
 * Draws a route on the HMS map in two ways: as a red polyline on the live map, and as white line
 * segments on an off-screen Bitmap sized to the map fragment's view. updateRoute stores the
 * coordinates, adds the polyline and moves the camera to fit them. getRouteBitmap later projects
 * the same stored points through the map's current projection. initMap must have run first;
 * otherwise the polyline and camera calls do nothing and every projected point falls back to (0,
 * 0).
 */
package com.mitano.connect.modules.map.hms

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.util.Log

import androidx.core.content.ContextCompat

import com.huawei.hms.maps.CameraUpdateFactory
import com.huawei.hms.maps.HuaweiMap
import com.huawei.hms.maps.SupportMapFragment
import com.huawei.hms.maps.model.LatLngBounds
import com.huawei.hms.maps.model.PolylineOptions
import com.mitano.connect.R

class MapRoutePainter {

    private var map: HuaweiMap? = null
    /**
     * Shared by the polyline, the camera bounds and the bitmap drawing, and replaced as a whole on
     * each updateRoute.
     */
    private var coordinatesList: List<com.huawei.hms.maps.model.LatLng> = listOf()

    fun initMap(huaweiMap: HuaweiMap) {
        map = huaweiMap
    }

    fun updateRoute(coordinates: List<com.huawei.hms.maps.model.LatLng>, context: Context) {
        this.coordinatesList = coordinates

        updatePolyline()
        focusAllRoute(context)
    }

    /**
     * Returns null for a null fragment or a view not yet laid out. requireView throws if the fragment has no view yet.
     */
    fun getRouteBitmap(mapView: SupportMapFragment?, context: Context): Bitmap? {
        mapView?.apply {
            if (requireView().width <= 0 || requireView().height <= 0) return null
            val bitmap =
                Bitmap.createBitmap(requireView().width, requireView().height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = getPaint(context)

            // Draws one segment per consecutive pair, so n points give n − 1 lines; with zero or
            // one point the range is empty and the bitmap comes back blank.
            for (i in 0 until coordinatesList.size - 1) {
                if (i >= coordinatesList.size - 1) break
                canvas.drawLine(
                    latLngToPoint(coordinatesList[i]).x.toFloat(),
                    latLngToPoint(coordinatesList[i]).y.toFloat(),
                    latLngToPoint(coordinatesList[i + 1]).x.toFloat(),
                    latLngToPoint(coordinatesList[i + 1]).y.toFloat(),
                    paint
                )
            }

            return bitmap
        }

        return null
    }

    private fun updatePolyline() {
        map?.addPolyline(getPolylineOptions())
    }

    private fun getPolylineOptions(): PolylineOptions {
        return PolylineOptions()
            .addAll(coordinatesList)
            .apply {
                color(Color.RED)
                // 18 / 3f evaluates to a width of 6f.
                width(18 / 3f)
            }
    }

    private fun focusAllRoute(context: Context) {
        // An empty route leaves the camera where it is, since there are no points to bound.
        if (coordinatesList.isEmpty()) return
        val builder = LatLngBounds.Builder()

        coordinatesList.forEach {
            builder.include(it)
        }

        val metrics = context.resources.displayMetrics
        // The framing area is as wide as the screen and three quarters of that width tall: a
        // 1080-pixel-wide screen gives 1080 by 810, with ROUTE_PADDING pixels of padding around
        // the bounds.
        val screenHeight = (metrics.widthPixels * 0.75).toInt()

        map?.moveCamera(
            CameraUpdateFactory.newLatLngBounds(builder.build(), metrics.widthPixels, screenHeight, ROUTE_PADDING)
        )
    }

    private fun latLngToPoint(coordinate: com.huawei.hms.maps.model.LatLng): Point {
        val projection = map?.projection
        // Points map to screen pixels for the map's camera at call time, so the bitmap follows
        // whatever view the map currently shows.
        return if (projection != null) {
            projection.toScreenLocation(coordinate)
        } else {
            Log.e("GoogleMapRouteDrawer", "latLngToPoint, wrong result of projection")
            Point(0, 0)
        }
    }

    private fun getPaint(context: Context): Paint {
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.colorWhite)
        paint.strokeWidth = 18f
        paint.isDither = true
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.isAntiAlias = true

        return paint
    }

    companion object {
        private const val ROUTE_PADDING = 64
    }
}
