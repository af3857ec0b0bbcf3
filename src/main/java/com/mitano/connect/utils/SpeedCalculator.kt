/*
 * Keeps the last speed computed from a distance and a time, in whole meters per second.
 */
package com.mitano.connect.utils

import com.mitano.connect.extensions.isNotZero

class SpeedCalculator() {

    val currentSpeedInMetersPerSeconds
        get() = currentSpeed

    private var currentSpeed: Int = 0

    fun calculateSpeed(totalDistanceInMeters: Int, time: Int) {
        if (time.isNotZero()) {
            // Integer division truncates, so 250 over 60 gives 4. A zero time keeps the previous
            // value.
            currentSpeed = totalDistanceInMeters / time
        }
    }

}
