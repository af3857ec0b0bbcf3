/*
 * Wraps one virtual event taken from the JSON "data" field, and sends it through a Parcel as a
 * single nested parcelable.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VirtualEventData(
    @SerializedName("data")
    var virtualEvent: VirtualEvent
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(virtualEvent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualEventData> {

        override fun createFromParcel(parcel: Parcel): VirtualEventData {
            // Reads back the one parcelable that writeToParcel wrote; the !! throws if the parcel
            // holds null at that spot.
            return VirtualEventData(parcel.readParcelable(VirtualEventData::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<VirtualEventData?> {
            return arrayOfNulls(size)
        }
    }
}
