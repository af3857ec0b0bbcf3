/*
 * Holds the Program list under "data", empty when the key is absent.
 */
package com.mitano.connect.model.program

import com.google.gson.annotations.SerializedName

data class ProgrammesData(
    @SerializedName("data")
    val programmes: List<Program> = mutableListOf()
)
