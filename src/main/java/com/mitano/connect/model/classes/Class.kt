/*
 * Open Gson base type that GymClass and ClassEmptyState extend; ClassId defaults to -1.
 */
package com.mitano.connect.model.classes

import com.google.gson.annotations.SerializedName

open class Class {

    @SerializedName("ClassId")
    val id: Int = -1
    @SerializedName("IsBooked")
    var isBooked: Boolean = false
}
