/*
 * Trainer profile read from JSON by Gson, with a mutable follow flag that drives a label, and made
 * Parcelable for passing between Android components.
 */
package com.mitano.connect.model.trainer

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class Trainer(@SerializedName("id") val id: Int,
                   @SerializedName("fullname") val fullName: String,
                   @SerializedName("type") val type: String,
                   @SerializedName("is_followed") var isFollowed: Boolean,
                   @SerializedName("image") val imageData: ImageData) : Parcelable {
    /**
     * The label is computed from isFollowed on each call, so it changes as soon as isFollowed is
     * reassigned.
     */
    fun getFollowStatusText(): String {
        return if (isFollowed) {
            "FOLLOWING"
        } else {
            "FOLLOW"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(fullName)
        parcel.writeString(type)
        // The Boolean is stored as 1 or 0, and createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (isFollowed) 1 else 0)
        parcel.writeParcelable(imageData, flags)
    }

    companion object CREATOR : Parcelable.Creator<Trainer> {
        override fun createFromParcel(parcel: Parcel): Trainer {
            // Reads fields in the same order writeToParcel writes them, asserting the strings and
            // image are non-null, with the image loaded through this class's class loader.
            return Trainer(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()!=0,
                parcel.readParcelable<ImageData>(Trainer::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<Trainer?> {
            return arrayOfNulls(size)
        }
    }
}
