/*
 * Builds the multipart parts for a body-scan upload. Every non-null field of a BodyParameters
 * object becomes a form field named data[key], and an optional file part named file follows. The
 * fields are always added before the file.
 */
package com.mitano.connect.utils.multipart

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mitano.connect.model.bodyScan.BodyParameters
import okhttp3.MultipartBody
import java.io.File
import java.lang.reflect.Type

class BodyScanMultipartBuilder: MultipartBuilder() {

    fun getRequestParts(bodyParameters: BodyParameters, meshFile: File?): Array<MultipartBody.Part?> {
        val parts: MutableList<MultipartBody.Part?> = ArrayList()

        this.createBodyScanMultipart(bodyParameters, parts)
        this.createFileMultipart(meshFile, parts)

        return parts.toTypedArray()
    }

    private fun createBodyScanMultipart(bodyScan: BodyParameters, parts: MutableList<MultipartBody.Part?>) {
        // Round-trip through JSON to turn the object's fields into a flat key/value map
        val strBodyScan: String = Gson().toJson(bodyScan)
        val type: Type = object : TypeToken<Map<String, Any>>() {}.type
        val map: Map<String, Any> = Gson().fromJson(strBodyScan, type)

        addAllToParts("data", parts, map)
    }

    /**
     * A null meshFile adds nothing, but a non-null file with a blank path adds a null entry,
     * because getFilePart returns null in that case.
     */
    private fun createFileMultipart(file: File?, parts: MutableList<MultipartBody.Part?>) {
        file?.let {
            parts.add(getFilePart("file", it))
        }
    }
}
