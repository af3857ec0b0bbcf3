/*
 * Gson request body for updating a user account's profile fields. Every field is nullable and
 * defaults to null.
 */
package com.mitano.connect.model.request

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from some JSON keys: bodyWeight is sent as bodyweight, and fullName as
 * fullname.
 */
data class UpdateUserAccountRequest(
    @SerializedName("birth")
    var birth: String? = null,
    @SerializedName("bodyweight")
    var bodyWeight: Double? = null,
    @SerializedName("height")
    var height: Double? = null,
    @SerializedName("sex")
    var sex: Int? = null,
    @SerializedName("fullname")
    var fullName: String? = null,
    @SerializedName("mobile")
    var mobile: String? = null,
    @SerializedName("email")
    var email: String? = null
)
