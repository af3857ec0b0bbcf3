/*
 * Turns failed responses and thrown network errors into user-facing message strings, with fixed
 * fallback text when nothing better is available.
 */
package com.mitano.connect.networking.error

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response

object ErrorHandler {

    fun <T> getErrorResponseMessage(response: Response<T>): String {
        var message = "Something went wrong."
        val gsonType = object : TypeToken<ErrorResponse>() {}.type

        // Parses the error body as JSON. A missing body, bad JSON, or a null or empty message
        // keeps the default text, and any exception is only logged.
        try {
            val gson = Gson()
            val errorResponse: ErrorResponse? = gson.fromJson(response.errorBody()?.charStream(), gsonType)
            errorResponse?.apply {
                if (!this.message.isNullOrEmpty()) {
                    message = this.message
                }
            }
        } catch (e: Exception) {
            Log.e("Error Handler", e.message ?: "")
        }

        return message
    }

    fun catchInternalError(e: Throwable): String {
        // A failed host lookup maps to no connection and a timeout to a weak one. Anything else
        // returns its localized message, or an empty string if that is null.
        return when (e) {
            is UnknownHostException -> "No internet connection"
            is SocketTimeoutException -> "Bad internet connection"
            else -> e.localizedMessage ?: ""
        }
    }
}
