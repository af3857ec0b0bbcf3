/*
 * Holds a user and that user's metadata, which Gson parses from the "data" and "meta" keys. It
 * implements Parcelable so the pair can be passed between components. KEY_PROFILE_DATA is a public
 * string constant that the class itself never uses.
 */
package com.mitano.connect.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.user.User;
import com.mitano.connect.model.user.UserMeta;

public class ProfileData implements Parcelable {

    public final static String KEY_PROFILE_DATA = "key.profile.data";

    @SerializedName("data")
    private User user;

    @SerializedName("meta")
    private UserMeta userMeta;

    public ProfileData(User user, UserMeta userMeta) {
        this.user = user;
        this.userMeta = userMeta;
    }

    /**
     * Reads user, then userMeta, the same order writeToParcel writes them. Changing the order on
     * only one side corrupts the parcel. Each class loader comes from its own type so the nested
     * Parcelables resolve.
     */
    protected ProfileData(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        userMeta = in.readParcelable(UserMeta.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records null, so a missing user or meta comes back as null after
        // the round trip.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(userMeta, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileData> CREATOR = new Creator<ProfileData>() {
        @Override
        public ProfileData createFromParcel(Parcel in) {
            return new ProfileData(in);
        }

        @Override
        public ProfileData[] newArray(int size) {
            return new ProfileData[size];
        }
    };

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }
}
