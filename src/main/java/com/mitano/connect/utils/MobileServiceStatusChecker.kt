/*
 * Detects which mobile services stack the device offers, saves the result in preferences and
 * returns it.
 */
package com.mitano.connect.utils

import android.content.Context
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService

object MobileServiceStatusChecker {

    fun getAvailableMobileService(context: Context): MobileService {
        val isGMSAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        val isHMSAvailable = HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS

        // HMS wins when both stacks are present. With neither, error() throws
        // IllegalStateException, so the caller gets no value and nothing is stored.
        val mobileService = when {
            isHMSAvailable && isGMSAvailable -> MobileService.HMS
            isHMSAvailable -> MobileService.HMS
            isGMSAvailable -> MobileService.GMS
            else -> {
                Log.e("MobileServiceStatusChecker", "Unsupported mobile service type")
                error("Unsupported mobile service type")
            }
        }
        Log.d("Available Mobile Service", " -> ${mobileService.name}")

        // Saved on every successful call, so the preference always holds the latest check.
        CorePreferencesImpl.getPreferences().apply {
            setAvailableMobileService(mobileService)
        }

        return mobileService
    }
}
