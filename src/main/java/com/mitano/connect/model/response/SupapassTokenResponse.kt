/*
 * Maps the snake_case keys of a token reply, such as access_token and expires_in, onto camelCase
 * fields; each field starts as an empty string or zero.
 */
package com.mitano.connect.model.response

import com.google.gson.annotations.SerializedName

data class SupapassTokenResponse(
    @SerializedName("access_token")
    var accessToken: String = "",
    @SerializedName("refresh_token")
    var refreshToken: String = "",
    @SerializedName("scope")
    var scope: String = "",
    @SerializedName("token_type")
    var tokenType: String = "",
    @SerializedName("expires_in")
    var expiresIn: Long = 0
)
