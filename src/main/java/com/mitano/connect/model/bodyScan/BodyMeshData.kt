/*
 * Gson model mapping the JSON key mesh to one string field.
 */
package com.mitano.connect.model.bodyScan

import com.google.gson.annotations.SerializedName

data class BodyMeshData(

        @SerializedName("mesh")
        var mesh: String
)
