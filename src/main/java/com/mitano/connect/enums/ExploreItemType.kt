/*
 * Gson maps the server codes "0" to "4" to these explore item kinds.
 */
package com.mitano.connect.enums

import com.google.gson.annotations.SerializedName

enum class ExploreItemType {
  @SerializedName("0") PROGRAM_CARD,
  @SerializedName("1") PROGRAM_WORKOUT_SMALL_CARD,
  @SerializedName("2") QUICK_WORKOUT,
  @SerializedName("3") COOL_EVENT,
  @SerializedName("4") VIRTUAL_EVENT
}
