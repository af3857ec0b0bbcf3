/*
 * Locks a Google map in place by turning off scroll, rotate and zoom gestures and the zoom
 * controls.
 */
package com.mitano.connect.modules.map.gms

import com.google.android.gms.maps.GoogleMap

internal fun GoogleMap.disableAllGesture() {
    uiSettings.apply {
        isScrollGesturesEnabled = false
        isRotateGesturesEnabled = false
        isZoomGesturesEnabled = false
        isZoomControlsEnabled = false
    }
}
