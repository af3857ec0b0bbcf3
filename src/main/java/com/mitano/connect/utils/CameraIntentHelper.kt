/*
 * Builds an image-capture intent that asks the camera app to write into a newly created file,
 * exposed through the app's FileProvider authority. The file's absolute path is stored in
 * currentPhotoPath so the result can be read later. If no activity handles the intent, or the file
 * cannot be created, the intent is returned without EXTRA_OUTPUT and currentPhotoPath keeps its
 * previous value.
 */
package com.mitano.connect.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.mitano.connect.R
import java.io.File
import java.io.IOException

class CameraIntentHelper {

    /**
     * Assigned only when a file is created; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentPhotoPath: String

    fun openCameraIntent(context: Context, fileName: String): Intent {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(context.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = FileUtils.createImageFile(context, fileName)
            } catch (ignore: IOException) {
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                currentPhotoPath = photoFile.absolutePath
                val photoURI: Uri = FileProvider.getUriForFile(
                    context,
                    context.resources.getString(R.string.fileprovider_authority),
                    photoFile)
                // The camera app writes the full image to this URI instead of returning a
                // thumbnail.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            }
        }
        return cameraIntent
    }
}
