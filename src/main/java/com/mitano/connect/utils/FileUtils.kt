/*
 * Creates uniquely named JPEG temp files in the app's external pictures folder, and writes bitmaps
 * out to files.
 */
package com.mitano.connect.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

    @Throws(IOException::class)
    fun createImageFile(context: Context, fileName: String): File {
        // getExternalFilesDir may return null, and createTempFile then falls back to the default
        // temporary directory.
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${fileName}_", ".jpg", storageDir)
    }

    @JvmStatic
    fun bitmapToFile(resource: Bitmap, outputFile: File?) {
        // The bitmap is compressed fully into memory before the file opens. PNG is lossless, so
        // the quality of 0 has no effect, and finally closes the stream even if the write throws.
        val stream = ByteArrayOutputStream()
            resource.compress(Bitmap.CompressFormat.PNG, 0, stream)
            val fileOutputStream = FileOutputStream(outputFile)
            try {
                fileOutputStream.write(stream.toByteArray())
                fileOutputStream.flush()
            } finally {
                fileOutputStream.close()
            }
    }
}
