/*
 * Subscription record read from JSON by Gson and made Parcelable so it can be passed between
 * Android components.
 */
package com.mitano.connect.model.subscription

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Subscription(@SerializedName("id")
                        var id: Int = 0,
                        @SerializedName("start")
                        var start: Long = 0L,
                        @SerializedName("end")
                        var end: Long = 0L,
                        @SerializedName("subscription")
                        var subscriptionProduct: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in that same
     * order, so both must change together when a field is added.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeLong(start)
        parcel.writeLong(end)
        parcel.writeString(subscriptionProduct)
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            // The !! asserts the product string is present, which holds for parcels written by
            // writeToParcel because the field is non-nullable.
            return Subscription(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }
}
