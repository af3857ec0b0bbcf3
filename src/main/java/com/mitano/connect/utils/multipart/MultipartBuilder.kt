/*
 * Shared helpers that turn key/value pairs and files into OkHttp form-data parts and append them
 * to a list the caller owns. Subclasses flatten model objects into maps, and these helpers give
 * each field a bracketed name. For example, prefix "data" and key "weight" give "data[weight]",
 * and adding index 0 gives "data[0][weight]".
 */
package com.mitano.connect.utils.multipart

import com.mitano.connect.extensions.convertToString
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

open class MultipartBuilder {

    protected fun addAllToParts(prefix: String, parts: MutableList<MultipartBody.Part?>,
                                map: Map<String, Any>) {
        map.forEach {
            addToParts(prefix, parts, it.key, it.value)
        }
    }

    protected fun addAllToParts(prefix: String, index: Int, parts: MutableList<MultipartBody.Part?>,
                                map: Map<String, Any>) {
        map.forEach {
            addToParts(prefix, index, parts, it.key, it.value)
        }
    }

    protected fun addToParts(prefix: String, parts: MutableList<MultipartBody.Part?>,
                             name: String, value: Any?) {
        parts.add(getPart("$prefix[$name]", value))
    }

    protected fun addToParts(prefix: String, index: Int, parts: MutableList<MultipartBody.Part?>,
                             name: String, value: Any?) {
        parts.add(getPart("$prefix[$index][$name]", value))
    }

    /**
     * A null filename makes this a plain form field, not a file upload. The value is converted
     * with convertToString and sent as a multipart/form-data body.
     */
    protected fun getPart(name: String, value: Any?): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            name,
            null,
            RequestBody.create(MultipartBody.FORM, value.convertToString())
        )
    }

    protected fun getImagePart(name: String, image: File?): MultipartBody.Part? {
        image?.let {
            if (it.path.isNotBlank()) {
                return MultipartBody.Part.createFormData(
                    name,
                    it.name,
                    RequestBody.create(MediaType.parse("image/*"), it)
                )
            }
        }
        return null
    }

    /**
     * Uses the same null and blank-path checks as getImagePart, but the body declares no media
     * type.
     */
    protected fun getFilePart(name: String, file: File?): MultipartBody.Part? {
        file?.let {
            if (it.path.isNotBlank()) {
                return MultipartBody.Part.createFormData(
                        name,
                        it.name,
                        RequestBody.create(null, it)
                )
            }
        }
        return null
    }
}
