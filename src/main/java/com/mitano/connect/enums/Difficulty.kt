/*
 * Gson maps the JSON strings "0", "1" and "2" to these difficulty levels.
 */
package com.mitano.connect.enums

import com.google.gson.annotations.SerializedName

enum class Difficulty(val title: String)  {
  @SerializedName("0") BEGINNER("Beginner"),
  @SerializedName("1") INTERMEDIATE("Intermediate"),
  @SerializedName("2") ADVANCED("Advanced")
}
