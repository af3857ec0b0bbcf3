/*
 * Describes a celebrity that Gson parses from the "id", "fullname", "type" and "image" keys, and
 * that moves between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the four fields in the same order, so the two must change together.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class Celebrity(
    @SerializedName("id")
    val id: Int,

    @SerializedName("fullname")
    val name: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("image")
    val imageData: ImageData
): Parcelable {
    /**
     * Reads the id, name, type and image in write order; a null string or image makes the !!
     * throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(Celebrity::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeParcelable(imageData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Celebrity> {
        override fun createFromParcel(parcel: Parcel): Celebrity {
            return Celebrity(parcel)
        }

        override fun newArray(size: Int): Array<Celebrity?> {
            return arrayOfNulls(size)
        }
    }
}
