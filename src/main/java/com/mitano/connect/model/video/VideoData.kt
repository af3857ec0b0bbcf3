/*
 * Wraps an optional Video found under the JSON key "data" and parcels it behind a marker int: 1
 * followed by the Video's own fields, or 0 alone when it is absent.
 */
package com.mitano.connect.model.video

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoData(@SerializedName("data") val video: Video?): Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) Video.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (video != null)
        {
            parcel.writeInt(1)
            // The constructor reads this marker first and only then hands the parcel to
            // Video.CREATOR.
            video.writeToParcel(parcel, 0)
        }
        else
            parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoData> {
        override fun createFromParcel(parcel: Parcel): VideoData {
            return VideoData(parcel)
        }

        override fun newArray(size: Int): Array<VideoData?> {
            return arrayOfNulls(size)
        }
    }
}
