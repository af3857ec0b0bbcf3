/*
 * Gson-mapped wrapper holding a single token string from a response.
 */
package com.mitano.connect.model.meta

import com.google.gson.annotations.SerializedName

data class TokenInfo (
    @SerializedName("token") val token : String
)
