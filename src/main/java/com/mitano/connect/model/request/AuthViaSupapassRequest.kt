/*
 * Gson request body sending one access token under access_token.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

data class AuthViaSupapassRequest(
    @SerializedName("access_token")
    var accessToken: String
)
