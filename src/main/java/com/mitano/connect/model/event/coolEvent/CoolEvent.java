/*
 * Extends Event with a price, a purchased flag and an address-required flag, and carries them both
 * through Gson and through Android's Parcel. The parcel constructor and writeToParcel must keep
 * the same field order: the Event fields first, then price, isBought and addressRequired.
 * isJoinAvailable and isInPast work only from the inherited start and end values.
 */
package com.mitano.connect.model.event.coolEvent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.enums.Difficulty;
import com.mitano.connect.model.event.Event;
import com.mitano.connect.model.image.ImageData;
import com.mitano.connect.model.leaderboard.LeaderboardsData;
import com.mitano.connect.utils.TimeUtils;

public class CoolEvent extends Event implements Parcelable {

    /**
     * Static, so Gson does not serialize it and it is not written to the parcel.
     */
    public static final transient String KEY_COOL_EVENT = "cool.event.key";

    @SerializedName("price")
    private int price;

    @SerializedName("is_bought")
    private boolean isBought;

    @SerializedName("address_required")
    private boolean addressRequired;


    public CoolEvent(int id, String terminologyName, String description, Difficulty difficulty,
                     double pointsForCompleting, long start, long end,
                     ImageData imageUrls, LeaderboardsData leaderboard, boolean isRepeatable,
                     int price, boolean isBought, boolean addressRequired) {
        super(id, terminologyName, description, difficulty, pointsForCompleting, start, end, imageUrls, leaderboard, isRepeatable);

        this.price = price;
        this.isBought = isBought;
        this.addressRequired = addressRequired;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means changing both
     * methods the same way.
     */
    protected CoolEvent(Parcel in) {
        super(in);
        price = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        isBought = in.readByte() != 0;
        addressRequired = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(price);
        dest.writeByte((byte) (isBought ? 1 : 0));
        dest.writeByte((byte) (addressRequired ? 1 : 0));
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBought() {
        return isBought;
    }

    public void setBought(boolean bought) {
        isBought = bought;
    }

    /**
     * The result depends on TimeUtils.isTodayBetweenDates, which receives the raw start and end
     * values.
     */
    public boolean isJoinAvailable() {
        return TimeUtils.isTodayBetweenDates(getStart(), getEnd());
    }

    /**
     * Treats start as seconds and scales it to milliseconds. For example, start 1000 becomes
     * 1,000,000 ms, and the method returns true once the clock has passed that point.
     */
    public boolean isInPast(){
        return (System.currentTimeMillis() > getStart() * 1000L);
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public void setAddressRequired(boolean addressRequired) {
        this.addressRequired = addressRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild CoolEvent instances and arrays from a Parcel.
     */
    public static final Creator<CoolEvent> CREATOR = new Creator<CoolEvent>() {
        @Override
        public CoolEvent createFromParcel(Parcel in) {
            return new CoolEvent(in);
        }

        @Override
        public CoolEvent[] newArray(int size) {
            return new CoolEvent[size];
        }
    };
}
