/*
 * Resolves a file, content or document Uri to a filesystem path string, and returns an empty
 * string when no path can be found. External-storage documents become a path straight from their
 * document id. Downloads and media documents are rewritten into a content Uri, with an optional
 * row selection for media. That Uri then goes through the same content-resolver query for the DATA
 * column that plain content Uris use. File Uris return their own path.
 */
package com.mitano.connect.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object PathUtils {

    @JvmStatic
    fun getRealPathFromUri(context: Context, fileUri: Uri): String {
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        var uri = fileUri
        if (DocumentsContract.isDocumentUri(context.applicationContext, fileUri)) {
            if (isExternalStorageDocument(fileUri)) {
                val docId = DocumentsContract.getDocumentId(fileUri)
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg", so the result is the external storage root plus "/DCIM/a.jpg"; the
                // part before the colon is not used.
                val split = docId.split(":".toRegex()).toTypedArray()
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else if (isDownloadsDocument(fileUri)) {
                val id = DocumentsContract.getDocumentId(fileUri)
                // A downloads id that is not a plain number returns "" at once instead of
                // querying.
                val rowId = id.toLongOrNull() ?: return ""
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), rowId)
            } else if (isMediaDocument(fileUri)) {
                val docId = DocumentsContract.getDocumentId(fileUri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                // Any type other than image, video or audio leaves uri as the original document
                // Uri, while the _id selection below is still applied to it.
                when (type) {
                    "image" -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // For "image:42" this queries the Images table with _id = 42.
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                // The !! turns a null cursor into an exception, which the catch below turns into
                // the "" result.
                val cursor = context.contentResolver
                        .query(uri, projection, selection, selectionArgs, null)!!
                // use closes the cursor on every path, including the early return inside it.
                cursor.use {
                    // A provider without a DATA column throws here, which also ends in "".
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    // An empty cursor falls through to the final "".
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index)
                    }
                }
            } catch (e: Exception) {
                // Any lookup failure falls through to the empty result
            }

        } else if ("file".equals(uri.scheme, true)) {
            return uri.path ?: ""
        }
        return ""
    }

    /**
     * The three authority checks are exact string matches, so documents from any other provider
     * skip all rewriting.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
