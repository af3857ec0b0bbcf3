/*
 * Body scan record that Gson fills from id, data and created_at, and that can travel between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the
 * same field order: id, the nested BodyParameters, showMonthHeader, then createdAt.
 */
package com.mitano.connect.model.bodyScan

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class BodyScan(@SerializedName("id")
                    val id: Int,
                    @SerializedName("data")
                    val bodyParameters: BodyParameters,
                    var showMonthHeader: Boolean = false,
                    @SerializedName("created_at")
                    val createdAt: Long? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            // BodyParameters writes itself inline here, and its own creator reads it back from
            // this point.
            bodyParameters.writeToParcel(parcel, 0)
            writeInt(if (showMonthHeader) 1 else 0)
            // A presence flag comes before createdAt: null writes a single 0, while 5000 writes 1
            // and then the long 5000.
            createdAt?.let {
                writeInt(1)
                writeLong(createdAt)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BodyScan> {
        override fun createFromParcel(parcel: Parcel): BodyScan {
            // The last argument reads the flag first and reads a long only when the flag is
            // nonzero.
            return BodyScan(
                    parcel.readInt(),
                    parcelableCreator<BodyParameters>().createFromParcel(parcel),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<BodyScan?> {
            return arrayOfNulls(size)
        }
    }
}
