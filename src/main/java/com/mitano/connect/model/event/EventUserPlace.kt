/*
 * Gson model that carries one integer place, read from the place field.
 */
package com.mitano.connect.model.event

import com.google.gson.annotations.SerializedName

data class EventUserPlace( @SerializedName("place") val place:Int)
