/*
 * Converts between pixels and dp using the density from the system Resources, not from any
 * activity.
 */
package com.mitano.connect.utils

import android.content.res.Resources

object DimensionUtils {

    fun pxToDp(pxValue: Int): Float {
        return pxValue / Resources.getSystem().displayMetrics.density
    }

    fun dpToPx(dpValue: Int): Float {
        return dpValue * Resources.getSystem().displayMetrics.density
    }
}
