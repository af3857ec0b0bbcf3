/*
 * Holds the leaderboards that Gson fills from the JSON key "data" and makes them Parcelable. It
 * writes a count, then each Leaderboard as a nested Parcelable, and reads them back in the same
 * order.
 */
package com.mitano.connect.model.leaderboard

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LeaderboardsData(
        @SerializedName("data")
        var leaderboards: MutableList<Leaderboard> = mutableListOf()) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaderboardsData> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leaderboards.size)
        leaderboards.forEach { parcel.writeParcelable(it, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LeaderboardsData> {
        override fun createFromParcel(parcel: Parcel): LeaderboardsData {
            val size = parcel.readInt()
            val list = ArrayList<Leaderboard?>(size)
            repeat(size) {
                list.add(parcel.readParcelable(LeaderboardsData::class.java.classLoader))
            }
            // readParcelable returns a nullable value, so the list is built as Leaderboard? and
            // then cast. The cast only changes the static type and does not check the elements.
            @Suppress("UNCHECKED_CAST")
            return LeaderboardsData(list as MutableList<Leaderboard>)
        }

        override fun newArray(size: Int): Array<LeaderboardsData?> {
            return arrayOfNulls(size)
        }
    }
}
