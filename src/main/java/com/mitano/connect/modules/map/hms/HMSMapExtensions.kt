package com.mitano.connect.modules.map.hms

import com.huawei.hms.maps.HuaweiMap

/**
 * Disable all map gestures and zoom controls
 *
 */
fun HuaweiMap.disableAllGesture() {
    uiSettings.run {
        isScrollGesturesEnabled = false
        isRotateGesturesEnabled = false
        isZoomGesturesEnabled = false
        isZoomControlsEnabled = false
    }
}
