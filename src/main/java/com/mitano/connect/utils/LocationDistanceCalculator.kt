/*
 * Adds up the straight-line distance between consecutive location fixes in meters and reports the
 * total in meters, kilometers or miles. Each call to calculateDistanceBetween adds the hop from
 * the last stored point. pause and resume turn the adding off and on while keeping that point.
 * stop also forgets the point, so the next fix starts a new segment with no jump. The total
 * survives all three and can be seeded with setTotalDistance.
 */
package com.mitano.connect.utils

import android.location.Location
import android.util.Log

import com.mitano.connect.datasource.preferences.CorePreferencesImpl

class LocationDistanceCalculator {

    /**
     * Zero in either coordinate means no point is stored, so that call only records the fix.
     */
    private var previousLat: Double = 0.0
    private var previousLng: Double = 0.0
    private var resultDistance: Float = 0f
    private var isEnabled = true

    fun calculateDistanceBetween(lat: Double, lng: Double) {
        if (isEnabled) {
            if (previousLat != 0.0 && previousLng != 0.0) {
                val startPoint = Location("Point A")
                startPoint.latitude = previousLat
                startPoint.longitude = previousLng

                val endPoint = Location("Point B")
                endPoint.latitude = lat
                endPoint.longitude = lng

                val distance = startPoint.distanceTo(endPoint)
                Log.d("Distance", "New distance is: $distance")
                resultDistance += distance
            }

            previousLat = lat
            previousLng = lng

            Log.d("Distance", "Total distance is: $resultDistance")
        } else {
            Log.d("Distance", "Distance calculation is disabled")
        }
    }

    /**
     * Leaves the total unchanged. resume() must be called before further fixes are counted.
     */
    fun stop() {
        isEnabled = false
        previousLat = 0.0
        previousLng = 0.0
        Log.d("Distance", "Distance calculation is paused. Prev lat and lng were cleared")
    }

    fun pause() {
        isEnabled = false
        Log.d("Distance", "Distance calculation is paused. Prev lat and lng are saved")
    }

    fun resume() {
        isEnabled = true
        Log.d("Distance", "Distance calculation is enabled")
    }

    fun getTotalDistanceInKm(): Float {
        // Rounds to two decimals: 12345 m gives 1234.5, which rounds to 1235, so 12.35 km.
        val distance = (resultDistance / 1000) * 100.0
        return Math.round(distance).toFloat() / 100f
    }

    fun getTotalDistanceInMeters() = resultDistance.toInt()

    /**
     * Takes kilometers and stores meters, so 2.5 becomes 2500.
     */
    fun setTotalDistance(newTotalDistance: Float) {
        resultDistance = newTotalDistance * 1000
        Log.d("Distance", "Set a new distance $resultDistance")
    }

    fun getTotalDistanceInMiles(): Float {
        // Converts the kilometer value, which is already rounded, and then rounds the miles to two
        // decimals again.
        val distance = (ConvertUtils.getMilesFromKm(getTotalDistanceInKm().toDouble())).toFloat() * 100.0
        return Math.round(distance).toFloat() / 100f
    }

    fun getTotalDistanceBaseOnMetric(): Float {
        CorePreferencesImpl.getPreferences().apply {
            return if (isMeasurementMetric) {
                getTotalDistanceInKm()
            } else {
                getTotalDistanceInMiles()
            }
        }
    }
}
