/*
 * Gson-mapped next and previous page references; either may be null.
 */
package com.mitano.connect.model.meta

import com.google.gson.annotations.SerializedName

data class Links (
    @SerializedName("next") val next : String?,
    @SerializedName("previous") val previous : String?
)
