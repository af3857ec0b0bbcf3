/*
 * Stores the user's DayNightMode in preferences and applies it as the AppCompat default night
 * mode. It also reads the active mode back from the resources configuration.
 */
package com.mitano.connect.utils.helper

import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.DayNightMode

object DayNightManager {

    @JvmStatic
    fun initMode() {
        // Reapplies the saved mode; because this goes through switchTo, the same value is written
        // back to preferences.
        switchTo(CorePreferencesImpl.getPreferences().dayNightMode)
    }

    // Toggles the current mode without saving it to preferences
    fun switchMode(resources: Resources) {
        // When the night bits are undefined, neither branch matches and nothing changes.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO)
            Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES)
        }
    }

    fun switchTo(dayNightMode: DayNightMode) {
        // Saves before applying, so any mode other than DAY or NIGHT is still stored but leaves
        // the current AppCompat setting unchanged.
        CorePreferencesImpl.getPreferences().saveDayNightMode(dayNightMode)
        when (dayNightMode) {
            DayNightMode.DAY -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO)
            DayNightMode.NIGHT -> AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_YES)
            else -> {}
        }
    }

    fun getActiveMode(resources: Resources): DayNightMode {
        // Masking keeps only the night bits of uiMode. When they are undefined the result counts
        // as NIGHT, so isDayMode is true only for UI_MODE_NIGHT_NO.
        return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> DayNightMode.NIGHT
            Configuration.UI_MODE_NIGHT_NO -> DayNightMode.DAY
            else -> DayNightMode.NIGHT
        }
    }

    @JvmStatic
    fun isDayMode(resources: Resources): Boolean {
        return getActiveMode(resources) == DayNightMode.DAY
    }
}
