package com.mitano.connect.model.leaderboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.event.coolEvent.CoolEventData;
import com.mitano.connect.model.user.LeaderboardUser;
import com.mitano.connect.model.user.LeaderboardUserData;
import com.mitano.connect.model.user.User;
import com.mitano.connect.model.user.UserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One leaderboard: what it ranks (type), how it is filtered (location, period, bodyweight, age,
 * sex), its top entries, the entries around the current user, and the current user's and the
 * workout owner's own entries.
 * <p>
 * Places are 1-based. The filter fields are boxed so that a filter the board does not use stays
 * null; LeaderboardFilterUtils then leaves it out of the title.
 */
public class Leaderboard implements Parcelable {

    /**
     * The details screen shows at most this many rows of the top list.
     */
    private static final int TOP_VISIBLE_COUNT = 10;

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * Id of LeaderboardUtils.LeaderboardResultType: what the metric measures.
     */
    @SerializedName("type")
    private int type;

    /**
     * Id of LeaderboardUtils.LeaderboardColorFilterType.
     */
    @SerializedName("color")
    private int color;

    /**
     * Number of users ranked on the board.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("is_starred")
    private Boolean starred;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * Milliseconds; the day, month or year the board covers, as chosen by whenType.
     */
    @SerializedName("when")
    private Long when;

    /**
     * Id of LeaderboardFilterUtils.DateFilter.
     */
    @SerializedName("when_type")
    private Integer whenType;

    /**
     * Id of LeaderboardFilterUtils.BodyweightFilter.
     */
    @SerializedName("bodyweight")
    private Integer bodyweight;

    /**
     * Id of LeaderboardFilterUtils.AgeFilter.
     */
    @SerializedName("age")
    private Integer age;

    /**
     * Id of LeaderboardFilterUtils.GenderFilter.
     */
    @SerializedName("sex")
    private Integer sex;

    @SerializedName("top")
    private LeaderboardTop leaderboardTop;

    /**
     * Entries just above and below the current user.
     */
    @SerializedName("neighbors")
    private LeaderboardTop neighbors;

    /**
     * The current user's own entry.
     */
    @SerializedName("user")
    private LeaderboardUserData userData;

    /**
     * The entry of the owner of the workout the board was opened from.
     */
    @SerializedName("workout_owner")
    private LeaderboardUserData workoutOwner;

    /**
     * Set when the board belongs to a cool event.
     */
    @SerializedName("cool_event")
    private CoolEventData coolEventData;

    public Leaderboard(int id, String name, int type, int color, int count, Boolean starred,
                       LeaderboardTop leaderboardTop) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.color = color;
        this.count = count;
        this.starred = starred;
        this.leaderboardTop = leaderboardTop;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The two own entries travel as
     * their LeaderboardUser, which does not carry its profile across a parcel.
     */
    protected Leaderboard(Parcel in) {
        ClassLoader loader = Leaderboard.class.getClassLoader();
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        color = in.readInt();
        count = in.readInt();
        starred = (Boolean) in.readValue(loader);
        city = in.readString();
        country = in.readString();
        when = (Long) in.readValue(loader);
        whenType = (Integer) in.readValue(loader);
        bodyweight = (Integer) in.readValue(loader);
        age = (Integer) in.readValue(loader);
        sex = (Integer) in.readValue(loader);
        leaderboardTop = in.readParcelable(LeaderboardTop.class.getClassLoader());
        neighbors = in.readParcelable(LeaderboardTop.class.getClassLoader());
        userData = wrap(in.readParcelable(LeaderboardUser.class.getClassLoader()));
        workoutOwner = wrap(in.readParcelable(LeaderboardUser.class.getClassLoader()));
        coolEventData = in.readParcelable(CoolEventData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(color);
        dest.writeInt(count);
        // writeValue keeps null apart from false and 0.
        dest.writeValue(starred);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeValue(when);
        dest.writeValue(whenType);
        dest.writeValue(bodyweight);
        dest.writeValue(age);
        dest.writeValue(sex);
        dest.writeParcelable(leaderboardTop, flags);
        dest.writeParcelable(neighbors, flags);
        dest.writeParcelable(userData != null ? userData.getUser() : null, flags);
        dest.writeParcelable(workoutOwner != null ? workoutOwner.getUser() : null, flags);
        dest.writeParcelable(coolEventData, flags);
    }

    private static LeaderboardUserData wrap(LeaderboardUser user) {
        return user != null ? new LeaderboardUserData(user) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Leaderboard> CREATOR = new Creator<Leaderboard>() {
        @Override
        public Leaderboard createFromParcel(Parcel in) {
            return new Leaderboard(in);
        }

        @Override
        public Leaderboard[] newArray(int size) {
            return new Leaderboard[size];
        }
    };

    /**
     * The current user's place, or 0 when the user is not ranked on this board.
     */
    public int getCurrentUserPlace() {
        return userData != null && userData.getUser() != null ? userData.getUser().getPlace() : 0;
    }

    /**
     * The neighbours block is shown when the current user is ranked below the rows the top list
     * shows, so the user would not see their own row otherwise.
     */
    public boolean showAllNeighborsLayer() {
        return getCurrentUserPlace() > TOP_VISIBLE_COUNT && !getVisibleLeaderboardNeighbors().isEmpty();
    }

    /**
     * The current user's entry with the one just above and the one just below, in list order.
     * The neighbours adapter numbers these rows from the user's place, so the window must start
     * at most one row above the user. When the user's entry is not among the neighbours, the
     * first three entries are returned.
     */
    public List<LeaderboardUser> getVisibleLeaderboardNeighbors() {
        if (neighbors == null || neighbors.getUserList() == null || neighbors.getUserList().isEmpty()) {
            return Collections.emptyList();
        }
        List<LeaderboardUser> all = neighbors.getUserList();
        int index = indexOfCurrentUser(all);
        if (index < 0) {
            return new ArrayList<>(all.subList(0, Math.min(3, all.size())));
        }
        return new ArrayList<>(all.subList(Math.max(0, index - 1), Math.min(all.size(), index + 2)));
    }

    /**
     * Matches by the user's profile id when both sides carry a profile, otherwise by place.
     */
    private int indexOfCurrentUser(List<LeaderboardUser> entries) {
        User current = profileOf(userData != null ? userData.getUser() : null);
        int place = getCurrentUserPlace();
        for (int i = 0; i < entries.size(); i++) {
            LeaderboardUser entry = entries.get(i);
            User profile = profileOf(entry);
            if (current != null && profile != null) {
                if (current.getId() == profile.getId()) return i;
            } else if (place != 0 && entry.getPlace() == place) {
                return i;
            }
        }
        return -1;
    }

    private static User profileOf(LeaderboardUser entry) {
        UserData data = entry != null ? entry.getUserData() : null;
        return data != null ? data.getUser() : null;
    }

    /**
     * True for boards that belong to an event.
     */
    public boolean isEvent() {
        return coolEventData != null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * False when the server did not say.
     */
    public Boolean getStarred() {
        return starred != null ? starred : Boolean.FALSE;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Long getWhen() {
        return when;
    }

    public void setWhen(Long when) {
        this.when = when;
    }

    public Integer getWhenType() {
        return whenType;
    }

    public void setWhenType(Integer whenType) {
        this.whenType = whenType;
    }

    public Integer getBodyweight() {
        return bodyweight;
    }

    public void setBodyweight(Integer bodyweight) {
        this.bodyweight = bodyweight;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public LeaderboardTop getLeaderboardTop() {
        return leaderboardTop;
    }

    public void setLeaderboardTop(LeaderboardTop leaderboardTop) {
        this.leaderboardTop = leaderboardTop;
    }

    public LeaderboardTop getNeighbors() {
        return neighbors;
    }

    public void setNeighbors(LeaderboardTop neighbors) {
        this.neighbors = neighbors;
    }

    public LeaderboardUserData getUserData() {
        return userData;
    }

    public void setUserData(LeaderboardUserData userData) {
        this.userData = userData;
    }

    public LeaderboardUserData getWorkoutOwner() {
        return workoutOwner;
    }

    public void setWorkoutOwner(LeaderboardUserData workoutOwner) {
        this.workoutOwner = workoutOwner;
    }

    public CoolEventData getCoolEventData() {
        return coolEventData;
    }

    public void setCoolEventData(CoolEventData coolEventData) {
        this.coolEventData = coolEventData;
    }
}
