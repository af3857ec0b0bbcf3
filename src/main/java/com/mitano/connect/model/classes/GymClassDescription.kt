/*
 * Descriptive details of a gym class, filled by Gson and Parcelable so that GymClass can write
 * them inline within its own parcel. Six strings are written in constructor order, and the CREATOR
 * companion reads them back in that same order.
 */
package com.mitano.connect.model.classes

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class GymClassDescription(
        @SerializedName("Name")
        var name: String = "",
        @SerializedName("Description")
        var description: String = "",
        @SerializedName("ImageURL")
        var imageUrl: String = "",
        @SerializedName("Program")
        var program: String = "",
        @SerializedName("SessionType")
        var sessionType: String = "",
        @SerializedName("Category")
        var category: String = ""

) : Parcelable {

    /**
     * flags is not used here, and GymClass passes 0 when it nests this description.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(name)
            writeString(description)
            writeString(imageUrl)
            writeString(program)
            writeString(sessionType)
            writeString(category)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GymClassDescription> {
        override fun createFromParcel(parcel: Parcel): GymClassDescription {
            // Each readString fills the constructor parameter at the same position, so the write
            // and read orders must stay matched.
            return GymClassDescription(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GymClassDescription?> {
            return arrayOfNulls(size)
        }
    }

}
