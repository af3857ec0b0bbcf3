/*
 * Groups Android permission names into arrays that are requested together for the gallery, camera
 * and location features.
 */
package com.mitano.connect.utils.consts

import android.Manifest

object ApplicationPermissions {

    val GALLERY_PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmField
    val CAMERA_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA
    )

    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
