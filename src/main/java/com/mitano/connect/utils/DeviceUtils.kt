/*
 * Reports whether the device runs API level 26 (Oreo) or newer.
 */
package com.mitano.connect.utils

import android.os.Build

object DeviceUtils {

    fun isAndroidOreoOrMore() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
