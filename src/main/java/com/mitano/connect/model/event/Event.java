/*
 * Holds the fields shared by both kinds of event and their parcel form, which subclasses extend.
 * Gson fills the fields by their JSON names. The constructor sets all but isInterested, which then
 * starts false. writeToParcel and the Parcel constructor must list the same eleven fields in the
 * same order, because a parcel carries no names and one mismatch shifts every later read,
 * including the subclass's own fields.
 */
package com.mitano.connect.model.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.enums.Difficulty;
import com.mitano.connect.model.image.ImageData;
import com.mitano.connect.model.leaderboard.LeaderboardsData;

/**
 * Common part of the races a user can join: cool events and virtual events. Start and end are
 * seconds since the epoch; distance is the kilometres to cover to finish.
 * <p>
 * Subclasses parcel this part first by calling super.writeToParcel and Event(Parcel), then their
 * own fields, and supply CREATOR and describeContents.
 */
public abstract class Event implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("difficulty")
    private Difficulty difficulty;

    @SerializedName("distance")
    private double distance;

    @SerializedName("start")
    private long start;

    @SerializedName("end")
    private long end;

    @SerializedName("image")
    private ImageData image;

    @SerializedName("leaderboards")
    private LeaderboardsData leaderboard;

    @SerializedName("is_repeatable")
    private boolean isRepeatable;

    /**
     * Whether the user registered interest in the event before it opened.
     */
    @SerializedName("is_interested")
    private boolean isInterested;

    /**
     * Protected, so only subclasses build an event. isInterested is left false here and is set
     * through setInterested.
     */
    protected Event(int id, String title, String description, Difficulty difficulty,
                    double distance, long start, long end, ImageData image,
                    LeaderboardsData leaderboard, boolean isRepeatable) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.difficulty = difficulty;
        this.distance = distance;
        this.start = start;
        this.end = end;
        this.image = image;
        this.leaderboard = leaderboard;
        this.isRepeatable = isRepeatable;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The difficulty travels as its
     * constant name, null when absent.
     */
    protected Event(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        String difficultyName = in.readString();
        // A null name, written for a missing difficulty, maps back to null. valueOf expects the
        // exact constant name that name() wrote.
        difficulty = difficultyName != null ? Difficulty.valueOf(difficultyName) : null;
        distance = in.readDouble();
        start = in.readLong();
        end = in.readLong();
        // The class loaders let the parcel find each nested class's CREATOR when it rebuilds the
        // image and leaderboard.
        image = in.readParcelable(ImageData.class.getClassLoader());
        leaderboard = in.readParcelable(LeaderboardsData.class.getClassLoader());
        // Each boolean travels as one byte, and any nonzero byte reads as true.
        isRepeatable = in.readByte() != 0;
        isInterested = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        // Writing null still fills the slot, so the reader's readString stays aligned with the
        // fields that follow.
        dest.writeString(difficulty != null ? difficulty.name() : null);
        dest.writeDouble(distance);
        dest.writeLong(start);
        dest.writeLong(end);
        // A missing image or leaderboard is written as null, and readParcelable returns it as
        // null.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(leaderboard, flags);
        // The two flags are written last, matching the reader; a subclass writes its own fields
        // after this call returns.
        dest.writeByte((byte) (isRepeatable ? 1 : 0));
        dest.writeByte((byte) (isInterested ? 1 : 0));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public ImageData getImage() {
        return image;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    public LeaderboardsData getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(LeaderboardsData leaderboard) {
        this.leaderboard = leaderboard;
    }

    public boolean isRepeatable() {
        return isRepeatable;
    }

    public void setRepeatable(boolean repeatable) {
        isRepeatable = repeatable;
    }

    public boolean isInterested() {
        return isInterested;
    }

    /**
     * Apart from Gson and a parcel, this is the only way to set the flag, since the constructor
     * leaves it out.
     */
    public void setInterested(boolean interested) {
        isInterested = interested;
    }
}
