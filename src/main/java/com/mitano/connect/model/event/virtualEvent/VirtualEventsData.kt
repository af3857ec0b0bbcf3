/*
 * Carries the list of virtual events from the JSON "data" field and writes it to a Parcel as a
 * count followed by each event. The reader uses that count to know how many parcelables to pull,
 * so both sides must keep this layout.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VirtualEventsData(
    @SerializedName("data")
    var virtualEventsList: List<VirtualEvent>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // The size goes first, so for three events the parcel holds 3 and then three
            // parcelables.
            writeInt(virtualEventsList.size)
            virtualEventsList.forEach {
                writeParcelable(it, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualEventsData> {

        override fun createFromParcel(parcel: Parcel): VirtualEventsData {
            val count = parcel.readInt()
            // The capacity comes from the count just read, so a count of 0 yields an empty list
            // and the loop never runs.
            val virtualEventsData = ArrayList<VirtualEvent?>(count)
            repeat(count) {
                virtualEventsData.add(
                    parcel.readParcelable<VirtualEvent>(
                        VirtualEventsData::class.java.classLoader
                    )
                )
            }
            // Entries are kept as read from the parcel, without null checks
            @Suppress("UNCHECKED_CAST")
            return VirtualEventsData(virtualEventsData as List<VirtualEvent>)
        }

        override fun newArray(size: Int): Array<VirtualEventsData?> {
            return arrayOfNulls(size)
        }
    }
}
