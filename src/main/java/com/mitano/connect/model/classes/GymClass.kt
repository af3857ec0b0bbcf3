/*
 * Scheduled gym class that Gson fills with times, a nested description, staff, resource and status
 * flags, and that is Parcelable so it can move between Android components. It extends Class for
 * the ClassId and IsBooked fields. The parcel layout is the eight constructor fields in order,
 * with GymClassDescription written inline after endTime.
 */
package com.mitano.connect.model.classes

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mitano.connect.utils.TimeUtils

data class GymClass(@SerializedName("StartDateTimeLocal")
                    var startTime: String = "",
                    @SerializedName("EndDateTimeLocal")
                    var endTime: String = "",
                    @SerializedName("Description")
                    var description: GymClassDescription,
                    @SerializedName("Staff")
                    var staff: String = "",
                    @SerializedName("Resource")
                    var resource: String = "",
                    @SerializedName("IsCanceled")
                    var isCanceled: Boolean = false,
                    @SerializedName("Active")
                    var isActive: Boolean = false,
                    @SerializedName("IsAvailable")
                    var isAvailable: Boolean = false) : Class(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(startTime)
            writeString(endTime)
            description.writeToParcel(parcel, 0)
            writeString(staff)
            writeString(resource)
            // The three booleans are stored as 1 or 0 ints and read back as nonzero checks.
            writeInt(if (isCanceled) 1 else 0)
            writeInt(if (isActive) 1 else 0)
            writeInt(if (isAvailable) 1 else 0)
        }
    }

    /**
     * True only when startTime, converted to a timestamp by TimeUtils, lies after
     * System.currentTimeMillis().
     */
    fun isFutureClass() = TimeUtils.convertTruFusionServerDateToTimestamp(startTime) > System.currentTimeMillis()

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val CLASS_KEY = "class.key"
        const val CLASS_ID_KEY = "class.id.key"

        @JvmField
        val CREATOR = object : Parcelable.Creator<GymClass> {
            override fun createFromParcel(parcel: Parcel): GymClass {
                // Reads happen in the writeToParcel order, so moving any read shifts every later
                // field.
                return GymClass(
                        parcel.readString(),
                        parcel.readString(),
                        GymClassDescription.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<GymClass?> {
                return arrayOfNulls(size)
            }
        }
    }
}
