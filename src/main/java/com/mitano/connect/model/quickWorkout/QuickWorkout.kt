/*
 * Describes a quick workout that Gson fills from JSON keys and that moves between Android
 * components as a Parcelable; createFromParcel must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.mitano.connect.model.quickWorkout

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class QuickWorkout(
    @SerializedName("id")
    var id: Int,
    @SerializedName("workout_type")
    var workoutType: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("premium")
    var isPremium: Boolean,
    @SerializedName("image")
    var image: ImageData
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(workoutType)
        parcel.writeString(title)
        // Premium is stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isPremium) 1 else 0)
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuickWorkout> {
        override fun createFromParcel(parcel: Parcel): QuickWorkout {
            // The !! on title and image throws if either was null in the parcel.
            return QuickWorkout(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readParcelable<ImageData>(QuickWorkout::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<QuickWorkout?> {
            return arrayOfNulls(size)
        }
    }
}
