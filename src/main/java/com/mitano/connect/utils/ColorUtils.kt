/*
 * Formats a resolved color resource as lowercase #aarrggbb; for example, opaque red gives
 * #ffff0000.
 */
package com.mitano.connect.utils

import android.content.Context
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object ColorUtils {

    @JvmStatic
    fun getHexColorFromResource(context: Context, colorId: Int): String =
        "#%08x".format(ContextCompat.getColor(context, colorId) and 0xFFFFFFFF.toInt())
}
