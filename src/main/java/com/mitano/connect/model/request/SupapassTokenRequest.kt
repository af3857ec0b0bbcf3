/*
 * Gson request body for a token exchange, sending code, redirect_uri and grant_type fields.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * grantType defaults to authorization_code, and the property redirectUrl is sent as redirect_uri.
 */
data class SupapassTokenRequest(
    @SerializedName("code")
    var code: String = "",
    @SerializedName("redirect_uri")
    var redirectUrl: String = "",
    @SerializedName("grant_type")
    var grantType: String = "authorization_code"
)
