/*
 * Checks from a Service whether every listed runtime permission is granted.
 */
package com.mitano.connect.extensions

import android.app.Service
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

// call ActivityCompat.checkSelfPermission instead Activity
fun Service.isAllPermissionsGranted(permissions: Array<String>): Boolean {
    // Stops at the first permission not granted; an empty array returns true.
    for (permission in permissions) if (ActivityCompat.checkSelfPermission(
            baseContext,
            permission
        ) != PackageManager.PERMISSION_GRANTED
    ) return false
    return true
}
