/*
 * Gson request body that sends a single access token under the JSON key access_token.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

data class SignUpRNetworkRequest(
    @SerializedName("access_token")
    var accessToken: String
)
