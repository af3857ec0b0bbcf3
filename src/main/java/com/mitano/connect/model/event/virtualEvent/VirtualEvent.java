/*
 * Marks an Event as virtual without adding any state, so its parcel form is exactly the Event's
 * own. It also defines the two string keys used with it.
 */
package com.mitano.connect.model.event.virtualEvent;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitano.connect.enums.Difficulty;
import com.mitano.connect.model.event.Event;
import com.mitano.connect.model.image.ImageData;
import com.mitano.connect.model.leaderboard.LeaderboardsData;

public class VirtualEvent extends Event implements Parcelable {

    /**
     * Static string keys: one for the whole event and one for its id. Gson does not serialize
     * static fields.
     */
    public static final transient String KEY_VIRTUAL_EVENT = "virtual.event.key";
    public static final transient String KEY_VIRTUAL_EVENT_ID = "virtual.event.key.id";

    public VirtualEvent(int id, String terminologyName, String description, Difficulty difficulty,
                        double pointsForCompleting, long start, long end, ImageData imageUrls,
                        LeaderboardsData leaderboard, boolean isRepeatable) {
        super(id, terminologyName, description, difficulty, pointsForCompleting, start, end, imageUrls, leaderboard,isRepeatable);
    }

    /**
     * Only the inherited fields are read, matching writeToParcel below.
     */
    protected VirtualEvent(Parcel in) {
        super(in);
    }

    public static final Creator<VirtualEvent> CREATOR = new Creator<VirtualEvent>() {
        @Override
        public VirtualEvent createFromParcel(Parcel in) {
            return new VirtualEvent(in);
        }

        @Override
        public VirtualEvent[] newArray(int size) {
            return new VirtualEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the Event fields, so the parcel form stays in step with the constructor
        // above.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
