/*
 * Gson wrapper holding a single object under "data", null by default.
 */
package com.mitano.connect.model.response.base

import com.google.gson.annotations.SerializedName

data class DataObject<E>(@SerializedName("data") val data: E? = null)
