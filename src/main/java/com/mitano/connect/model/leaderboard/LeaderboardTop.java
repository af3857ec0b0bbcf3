/*
 * Carries a list of LeaderboardUser entries that Gson parses from the "data" key. It implements
 * Parcelable so the list can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor each handle the single list field, so any new field must be added to both in the
 * same order.
 */
package com.mitano.connect.model.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.user.LeaderboardUser;

import java.util.List;

public class LeaderboardTop implements Parcelable {

    @SerializedName("data")
    private List<LeaderboardUser> userList;

    public LeaderboardTop(List<LeaderboardUser> userList) {
        this.userList = userList;
    }

    /**
     * Rebuilds each entry through LeaderboardUser.CREATOR, so that class must itself be
     * Parcelable.
     */
    protected LeaderboardTop(Parcel in) {
        userList = in.createTypedArrayList(LeaderboardUser.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeaderboardTop> CREATOR = new Creator<LeaderboardTop>() {
        @Override
        public LeaderboardTop createFromParcel(Parcel in) {
            return new LeaderboardTop(in);
        }

        @Override
        public LeaderboardTop[] newArray(int size) {
            return new LeaderboardTop[size];
        }
    };

    public List<LeaderboardUser> getUserList() {
        return userList;
    }

    public void setUserList(List<LeaderboardUser> userList) {
        this.userList = userList;
    }
}
