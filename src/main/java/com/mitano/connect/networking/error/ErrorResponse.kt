/*
 * Parcelable holder for the message field that Gson reads from an error body; it stays null when
 * the key is absent.
 */
package com.mitano.connect.networking.error

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@SuppressLint("UnsafeOptInUsageError")
@Parcelize
data class ErrorResponse(
    @SerializedName("message")
    val message: String?
) : Parcelable
