/*
 * Wraps an optional layout Image under the Gson key "data" and passes it through parcels as a
 * nested Parcelable.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.Image

data class LayoutData(
    @SerializedName("data")
    var layout: Image? = null
) : Parcelable {
    /**
     * Unlike the other wrappers, this read has no !!, so a null layout written by writeParcelable
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LayoutData::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(layout, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LayoutData> {
        override fun createFromParcel(parcel: Parcel): LayoutData {
            return LayoutData(parcel)
        }

        override fun newArray(size: Int): Array<LayoutData?> {
            return arrayOfNulls(size)
        }
    }
}
