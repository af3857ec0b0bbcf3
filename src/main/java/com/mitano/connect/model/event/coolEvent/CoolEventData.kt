/*
 * Holds one CoolEvent that Gson reads from the "data" key. It passes that event through Android
 * parcels as a nested Parcelable, which is written and read back at the same position.
 */
package com.mitano.connect.model.event.coolEvent

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CoolEventData(
    @SerializedName("data")
    var coolEvent: CoolEvent
) : Parcelable {
    /**
     * Throws if the parcel holds null where the event was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CoolEventData::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(coolEvent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoolEventData> {
        override fun createFromParcel(parcel: Parcel): CoolEventData {
            return CoolEventData(parcel)
        }

        override fun newArray(size: Int): Array<CoolEventData?> {
            return arrayOfNulls(size)
        }
    }
}
