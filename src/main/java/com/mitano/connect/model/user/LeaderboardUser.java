/*
 * Represents one ranked leaderboard entry: its place, a numeric score, the workout's creation time
 * and the nested user record. Gson fills it from JSON, and as a Parcelable it can be passed
 * between Android components. The Parcel constructor and writeToParcel must handle the same fields
 * in the same order, and Android rebuilds instances through CREATOR.
 */
package com.mitano.connect.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LeaderboardUser implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("place")
    private int place;
    /**
     * Score for the leaderboard's ranking criterion, kept as a double so fractional values
     * survive.
     */
    @SerializedName("metric")
    private double metric;
    @SerializedName("workout_created_at")
    private long workoutCreatedAt;
    @SerializedName("user")
    private UserData userData;

    public LeaderboardUser(String id, int place, double metric, long workoutCreatedAt, UserData userData) {
        this.id = id;
        this.place = place;
        this.metric = metric;
        this.workoutCreatedAt = workoutCreatedAt;
        this.userData = userData;
    }

    /**
     * Reads string, int, double and long in exactly the order writeToParcel writes them;
     * reordering either side shifts every later value into the wrong field.
     */
    protected LeaderboardUser(Parcel in) {
        id = in.readString();
        place = in.readInt();
        metric = in.readDouble();
        workoutCreatedAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(place);
        dest.writeDouble(metric);
        dest.writeLong(workoutCreatedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public double getMetric() {
        return metric;
    }

    public void setMetric(double metric) {
        this.metric = metric;
    }

    public long getWorkoutCreatedAt() {
        return workoutCreatedAt;
    }

    public void setWorkoutCreatedAt(long workoutCreatedAt) {
        this.workoutCreatedAt = workoutCreatedAt;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Android finds this static field by name when unparceling; newArray only allocates, leaving
     * every slot null.
     */
    public static final Creator<LeaderboardUser> CREATOR = new Creator<LeaderboardUser>() {
        @Override
        public LeaderboardUser createFromParcel(Parcel in) {
            return new LeaderboardUser(in);
        }

        @Override
        public LeaderboardUser[] newArray(int size) {
            return new LeaderboardUser[size];
        }
    };
}
