/*
 * Carries one leaderboard row (rank, name, avatar, points text, divider flag) and lets Android
 * pass it through a Parcel, written and read field by field in one fixed order.
 */
package com.mitano.connect.model.user

import android.os.Parcel
import android.os.Parcelable

data class LeaderboardUserWrapper(
        val position: Int,
        val name: String,
        val avatarUrl: String,
        val points: String,
        val dividerVisibility: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel. The Boolean is stored as an
     * Int: 1 for true, 0 for false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.position)
        dest.writeString(this.name)
        dest.writeString(this.avatarUrl)
        dest.writeString(this.points)
        dest.writeInt(if (this.dividerVisibility) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaderboardUserWrapper> = object : Parcelable.Creator<LeaderboardUserWrapper> {
            override fun createFromParcel(source: Parcel): LeaderboardUserWrapper {
                // Reads back in the same order as writeToParcel. The !! is used because the
                // constructor takes non-null strings and writeToParcel only writes non-null
                // values.
                return LeaderboardUserWrapper(source.readInt(), source.readString()!!, source.readString()!!, source.readString()!!, source.readInt() != 0)
            }

            override fun newArray(size: Int): Array<LeaderboardUserWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
