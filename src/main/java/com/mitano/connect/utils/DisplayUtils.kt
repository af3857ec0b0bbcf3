/*
 * Reads the default display's height in pixels through an activity's window manager, filling a
 * fresh DisplayMetrics each call.
 */
package com.mitano.connect.utils

import android.app.Activity
import android.util.DisplayMetrics
import androidx.fragment.app.FragmentActivity
import com.mitano.connect.extensions.orZero

object DisplayUtils {

    @JvmStatic
    fun getDisplayHeight(fragmentActivity: FragmentActivity): Int {
        val displayMetrics = DisplayMetrics()
        fragmentActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels.orZero()
    }

    /**
     * A FragmentActivity argument resolves at compile time to the more specific overload above;
     * both return the same value.
     */
    @JvmStatic
    fun getDisplayHeight(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels.orZero()
    }
}
