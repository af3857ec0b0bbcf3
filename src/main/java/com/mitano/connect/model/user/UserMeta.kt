/*
 * Holds a user's token and activity counters as Gson maps them from JSON. The counts are mutable
 * so callers can adjust them in place. The Parcel form lets the object pass between Android
 * components: createFromParcel rebuilds it by passing each value it reads, in order, straight to
 * the constructor.
 */
package com.mitano.connect.model.user

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class UserMeta(

        @SerializedName("token")
        var token: String? = null,
        @SerializedName("workouts_count")
        var workoutsCount: Int = 0,
        @SerializedName("followers_count")
        var followersCount: Int = 0,
        @SerializedName("following_count")
        var followingCount: Int = 0,
        @SerializedName("repeats_count")
        var repeatsCount: Int = 0,
        @SerializedName("classes_count")
        var classesCount: Int = 0,
        @SerializedName("level")
        var level: Int = 0,
        @SerializedName("action")
        private val action: Int = 0
) : Parcelable {

    /**
     * Changes the count by exactly one with no lower bound, so removing a follower at 0 gives -1.
     */
    fun changeFollowersCount(addFollower: Boolean) {
        if (addFollower) followersCount++
        else followersCount--
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must equal the constructor parameter order, from token first to action last,
     * because createFromParcel reads the values positionally.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.token)
        dest.writeInt(this.workoutsCount)
        dest.writeInt(this.followersCount)
        dest.writeInt(this.followingCount)
        dest.writeInt(this.repeatsCount)
        dest.writeInt(this.classesCount)
        dest.writeInt(this.level)
        dest.writeInt(this.action)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserMeta> = object : Parcelable.Creator<UserMeta> {
            override fun createFromParcel(source: Parcel): UserMeta {
                // The token comes back through readString() and stays nullable, matching the
                // constructor parameter.
                return UserMeta(source.readString(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt())
            }

            override fun newArray(size: Int): Array<UserMeta?> {
                return arrayOfNulls(size)
            }
        }
    }
}
