package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Request body for linking a Tru Fusion account.
 *
 * @property email The email address of the Tru Fusion account to link.
 */
data class LinkTruFusionAccountRequest(
    @SerializedName("email")
    var email: String = ""
)
