/*
 * Carries one leaderboard's display state (flags, id, texts, drawable resource ids, star state,
 * user count, users, top users and type) through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must handle the fields in exactly the same order, because a Parcel is
 * read back sequentially with no field names. The user list is framed by a presence flag and a
 * count, and the top-users object travels as a nested Parcelable.
 */
package com.mitano.connect.model.leaderboard

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.mitano.connect.model.user.LeaderboardUserWrapper

/**
 * Defaults of -1 mark an unset id, resource id or type. isStarred is the only var, so it can
 * change after construction while still taking part in data-class equality.
 */
data class LeaderboardWrapper(val isOwn: Boolean = false,
                              val isError: Boolean = false,
                              val id: Int = -1,
                              val title: String = "",
                              val subtitle: String = "",
                              @DrawableRes val iconResId: Int = -1,
                              @DrawableRes val backgroundResId: Int = -1,
                              var isStarred: Boolean = false,
                              val countOfUsers: Int = 0,
                              val users: MutableList<LeaderboardUserWrapper>? = mutableListOf(),
                              val usersTop: LeaderboardTop?,
                              val type: Int = -1) :
        Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaderboardWrapper> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isOwn) 1 else 0)
        parcel.writeInt(if (isError) 1 else 0)
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(iconResId)
        parcel.writeInt(backgroundResId)
        parcel.writeInt(if (isStarred) 1 else 0)
        parcel.writeInt(countOfUsers)

        // A leading 1/0 marks whether the user list is present
        users?.let { items ->
            parcel.writeInt(1)
            // The count comes before the elements so the reader knows how many users to rebuild.
            // Each user is written inline through its own writeToParcel with flags 0, so the
            // reader must call the user CREATOR directly.
            parcel.writeInt(items.size)
            items.forEach { it.writeToParcel(parcel, 0) }
        } ?: run {
            parcel.writeInt(0)
        }

        parcel.writeParcelable(usersTop, flags)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<LeaderboardWrapper> {
        override fun createFromParcel(parcel: Parcel): LeaderboardWrapper {
            return LeaderboardWrapper(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        // MutableList(size) runs its initializer in index order, so users come
                        // back in the order they were written. For example, flag 1 and count 2
                        // read two users, and the flag keeps a null list distinct from an empty
                        // one.
                        parcel.readInt().let { MutableList(it) { LeaderboardUserWrapper.CREATOR.createFromParcel(parcel) } }
                    } else {
                        null
                    },
                    parcel.readParcelable(LeaderboardWrapper::class.java.classLoader),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<LeaderboardWrapper?> {
            return arrayOfNulls(size)
        }
    }


}
