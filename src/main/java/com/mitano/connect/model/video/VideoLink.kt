/*
 * Describes one playable file of a video, parsed from JSON by Gson: its URL, its type, an optional
 * label and optional pixel dimensions. Its Parcel constructor mirrors the write order, and Video
 * writes lists of these back to back.
 */
package com.mitano.connect.model.video

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VideoLink(
    @SerializedName("file") var fileUrl: String,
    @SerializedName("type") var type: String,
    @SerializedName("label") var label: String?,
    @SerializedName("width") var width: Int?,
    @SerializedName("height") var height: Int?
): Parcelable {
    /**
     * fileUrl and type are always written as non-null strings, so they are read back with !!.
     * Width and height each consume a marker int first; a null width, for example, is the single
     * int 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt()
        else null,
        if (parcel.readInt() != 0) parcel.readInt()
        else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileUrl)
        parcel.writeString(type)
        parcel.writeString(label)
        if (width != null) {
            parcel.writeInt(1)
            parcel.writeInt(width!!)
        } else {
            parcel.writeInt(0)
        }

        if (height != null) {
            parcel.writeInt(1)
            parcel.writeInt(height!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoLink> {
        override fun createFromParcel(parcel: Parcel): VideoLink {
            return VideoLink(parcel)
        }

        override fun newArray(size: Int): Array<VideoLink?> {
            return arrayOfNulls(size)
        }
    }
}
