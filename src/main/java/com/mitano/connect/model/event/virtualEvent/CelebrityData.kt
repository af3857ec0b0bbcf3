/*
 * Wraps an optional Celebrity under the Gson key "data". When parcelled, the celebrity's fields
 * are written inline after a flag, not as a nested Parcelable carrying a class name.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CelebrityData(
    @SerializedName("data")
    val celebrity: Celebrity? = null
) : Parcelable {
    // A leading int marks whether a celebrity follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Celebrity.CREATOR.createFromParcel(parcel) else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val celebrity = this.celebrity
        if (celebrity != null) {
            parcel.writeInt(1)
            // Must stay paired with Celebrity.CREATOR.createFromParcel in the constructor, because
            // no type information is written to choose a reader.
            celebrity.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CelebrityData> {
        override fun createFromParcel(parcel: Parcel): CelebrityData {
            return CelebrityData(parcel)
        }

        override fun newArray(size: Int): Array<CelebrityData?> {
            return arrayOfNulls(size)
        }
    }
}
