/*
 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first row. It
 * returns an empty string when there is no row or when the query throws, which includes the case
 * of a null cursor.
 */
package com.mitano.connect.extensions

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

fun Uri.getRealPath(context: Context): String {
    var result = ""
    try {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(this, proj, null, null, null)!!
        try {
            if (cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                result = cursor.getString(column_index)
            }
        } finally {
            cursor.close()
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return result
}
