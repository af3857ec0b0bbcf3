/*
 * Holds one team from the JSON payload and flattens it into a Parcel field by field. writeToParcel
 * and createFromParcel must keep the same order: id, name, charity, image, bought flag, then each
 * optional part behind an int marker. Any change to one side must be mirrored on the other, or
 * later fields are read from the wrong bytes.
 */
package com.mitano.connect.model.event.virtualEvent

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.mitano.connect.model.image.ImageData

data class VirtualEventTeam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("charity")
    val charity: String,
    @SerializedName("image")
    val image: ImageData,
    @SerializedName("is_bought")
    val isBought: Boolean,
    @SerializedName("celebrity")
    val celebrityData: CelebrityData? = null,
    @SerializedName("layout")
    val layoutData: LayoutData? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeString(charity)
            writeParcelable(image, flags)
            // The boolean is sent as 1 or 0, and the reader treats any nonzero value as true.
            writeInt(if (isBought) 1 else 0)
            // A marker of 1 followed by the nested fields means present, and a lone 0 means null;
            // the reader checks this marker before it calls the nested creator.
            celebrityData?.let {
                writeInt(1)
                it.writeToParcel(dest, 0)
            } ?: dest.writeInt(0)
            layoutData?.let {
                writeInt(1)
                it.writeToParcel(dest, 0)
            } ?: dest.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VirtualEventTeam> {
        const val KEY_TEAM = "team.key"

        override fun createFromParcel(parcel: Parcel): VirtualEventTeam {
            // Reads values in exactly the order they were written; the !! calls throw if a string
            // or the image comes back null.
            return VirtualEventTeam(
                id = parcel.readInt(),
                name = parcel.readString()!!,
                charity = parcel.readString()!!,
                image = parcel.readParcelable(VirtualEventTeam::class.java.classLoader)!!,
                isBought = parcel.readInt() != 0,
                celebrityData = if (parcel.readInt() != 0) {
                    CelebrityData.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                layoutData = if (parcel.readInt() != 0) LayoutData.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<VirtualEventTeam?> {
            return arrayOfNulls(size)
        }
    }
}
