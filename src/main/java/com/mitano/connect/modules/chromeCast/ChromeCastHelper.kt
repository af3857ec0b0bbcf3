/*
 * Offers two checks to run before casting. The first asks whether Google Play services report
 * success and whether a Play Store package is installed under either its older or its newer name.
 * The second waits a fixed time and then asks whether the cast context sees no devices. Package
 * probing looks up package info and treats NameNotFoundException as absence.
 */
package com.mitano.connect.modules.chromeCast

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object ChromeCastHelper {

    private const val GOOGLE_PLAY_STORE_PACKAGE_NAME_OLD =
        "com.google.market"
    private const val GOOGLE_PLAY_STORE_PACKAGE_NAME_NEW =
        "com.android.vending"

    fun isGoogleApiAvailable(context: Context): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val statusCode = apiAvailability.isGooglePlayServicesAvailable(context)
        // Both conditions must hold, so a device that has Play services but neither store package
        // returns false.
        return isPlayStoreInstalled(context) && statusCode == ConnectionResult.SUCCESS
    }

    // Waits two seconds for device discovery, then reports whether no cast devices were found
    fun checkChromeCastDevicesAvailable(castContext: CastContext, result :(Boolean) -> Unit) {
        // Posting to the main looper runs the callback on the main thread about 2000 ms later,
        // whatever thread called. Any other CastState, such as NOT_CONNECTED or CONNECTED, yields
        // false, so callers read true as "nothing found".
        Handler(Looper.getMainLooper()).postDelayed({
            val isCastDeviceListEmpty = castContext.castState == CastState.NO_DEVICES_AVAILABLE
            Log.d("Chrome Cast", "Device list is empty? -> $isCastDeviceListEmpty")
            result(isCastDeviceListEmpty)
        }, 2000)
    }

    private fun doesPackageExist(context: Context, targetPackage: String): Boolean {
        try {
            // The returned info is discarded; only whether the lookup throws decides the result.
            context.packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    private fun isPlayStoreInstalled(context: Context): Boolean {
        val oldPackageExists =
            doesPackageExist(
                context,
                GOOGLE_PLAY_STORE_PACKAGE_NAME_OLD
            )
        val newPackageExists =
            doesPackageExist(
                context,
                GOOGLE_PLAY_STORE_PACKAGE_NAME_NEW
            )
        return newPackageExists || oldPackageExists
    }
}
