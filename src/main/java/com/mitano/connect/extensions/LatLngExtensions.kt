/*
 * Builds a google.type LatLng from latitude and longitude in one call.
 */
package com.mitano.connect.extensions

import com.google.type.LatLng

fun LatLng.Builder.build(lat: Double, lng: Double): LatLng =
    setLatitude(lat)
        .setLongitude(lng)
        .build()
