/*
 * Holds one gym location's details, with Gson field names matching the JSON keys, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes all thirteen fields in
 * declaration order, and Creator.createFromParcel reads them back in that same order, so the two
 * must change together. The companion exposes CREATOR for the framework and string key constants.
 */
package com.mitano.connect.model.gym

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Gym (

        @SerializedName("CompanyID")val companyID: String,
        @SerializedName("CompanyName")val companyName: String,
        @SerializedName("followers_count")val followersCount: Int,
        @SerializedName("LocationAddress")val locationAddress: String,
        @SerializedName("LocationCity")val locationCity: String,
        @SerializedName("LocationID")val locationID: String,
        @SerializedName("LocationImage")val locationImage: String,
        @SerializedName("LocationMboID")val locationMboID: String,
        @SerializedName("LocationName")val locationName: String,
        @SerializedName("LocationState")val locationState: String,
        @SerializedName("LocationTimeZone")val locationTimeZone: String,
        @SerializedName("LocationZipCode")val locationZipCode: String,
        @SerializedName("StudioID")val studioID: String) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor, so no special contents flag is needed.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel format: the reader is positional, so adding, removing or
     * reordering a field here needs the same change in createFromParcel. followersCount, the only
     * Int, is third.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(companyID)
        dest.writeString(companyName)
        dest.writeInt(followersCount)
        dest.writeString(locationAddress)
        dest.writeString(locationCity)
        dest.writeString(locationID)
        dest.writeString(locationImage)
        dest.writeString(locationMboID)
        dest.writeString(locationName)
        dest.writeString(locationState)
        dest.writeString(locationTimeZone)
        dest.writeString(locationZipCode)
        dest.writeString(studioID)}

    class Creator : Parcelable.Creator<Gym> {

        override fun createFromParcel(parcel: Parcel): Gym {
            // Each readString result is asserted non-null with !!, so a parcel carrying a null
            // string in any slot throws a NullPointerException instead of building a Gym.
            return Gym(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Gym>(size)

    }

    companion object {

        const val GYM_KEY = "key.gym"
        const val GYM_ID_KEY = "key.gym.id"
        const val GYM_CLEAR_STACK_AFTER_INIT_KEY = "key.clear.stack.after.init.id"

        @JvmField
        val CREATOR: Parcelable.Creator<Gym> = Creator()
    }

}
