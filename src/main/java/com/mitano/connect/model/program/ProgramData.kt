/*
 * Wraps the single Program found under the JSON "data" key.
 */
package com.mitano.connect.model.program

import com.google.gson.annotations.SerializedName

data class ProgramData(
    @SerializedName("data")
    val program: Program
)
