/*
 * Holds one video's metadata, parsed from JSON by Gson, and flattens it into an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order: id, a duration flag and
 * value, genre, jwId, a links flag, count and items, then preview.
 */
package com.mitano.connect.model.video

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class Video(
    @SerializedName("id") val id: Int,
    @SerializedName("duration") var duration : Int?,
    @SerializedName("genre") var genre : String?,
    @SerializedName("jw_id") var jwId : String,
    @SerializedName("links") var linkList: List<VideoLink>?,
    @SerializedName("preview") val previewUrl: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A leading int of 0 before
     * duration or links means null, so a duration of 120 arrives as the ints 1, then 120.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt()
        else null,
        parcel.readString(), parcel.readString()!!,
        if (parcel.readInt() != 0) {
            // Links are written back to back, without per-item null markers
            val size = parcel.readInt()
            val list = ArrayList<VideoLink>(size)
            repeat(size) {
                list.add(VideoLink.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        if (duration != null) {
            parcel.writeInt(1)
            parcel.writeInt(duration!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(genre)
        parcel.writeString(jwId)
        if (linkList != null) {
            parcel.writeInt(1)
            // The count tells the reader how many links to read. An empty list is written as 1,
            // then 0, and reads back as an empty list, not as null.
            parcel.writeInt(linkList!!.size)
            for (link in linkList!!) {
                link.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(previewUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video {
            return Video(parcel)
        }

        override fun newArray(size: Int): Array<Video?> {
            return arrayOfNulls(size)
        }
    }
}
