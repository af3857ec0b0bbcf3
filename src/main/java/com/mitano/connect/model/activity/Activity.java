/*
 * Holds one workout entry, filled by Gson from JSON through the @SerializedName keys, and carried
 * between Android components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so a field added to one must go at the same position in the
 * other. Beyond plain getters and setters, derived methods pick a preview image, build display
 * titles, and convert load and distance. The conversions read the metric flag from
 * CorePreferencesImpl on every call rather than caching it.
 */
package com.mitano.connect.model.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.event.coolEvent.CoolEventData;
import com.mitano.connect.model.event.virtualEvent.VirtualEventData;
import com.mitano.connect.model.image.ImagesData;
import com.mitano.connect.model.repeat.RepeatData;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.video.VideoData;
import com.mitano.connect.utils.ConvertUtils;
import com.mitano.connect.utils.TimeUtils;
import com.mitano.connect.utils.WorkoutUtils;

public class Activity implements Parcelable {

    public static final String KEY_ACTIVITY = "key.activity";

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected Parcel
     * constructor, and to size arrays of them.
     */
    public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel source) {
            return new Activity(source);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };
    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    /**
     * Unlike the other totals this is text, kept as the JSON gives it and parceled as a string.
     */
    @SerializedName("total_BPM")
    private String totalBPM;
    @SerializedName("total_REPS")
    private int totalREPS;
    /**
     * The conversion getters treat this stored value as pounds: they convert it to kilograms only
     * when the metric preference is on, and otherwise return it unchanged.
     */
    @SerializedName("total_KG_lifted")
    private double totalKgLifted;
    @SerializedName("total_time")
    private long totalTime;
    @SerializedName("total_calories")
    private long totalCalories;
    /**
     * The conversion getters treat this stored value as kilometres: it is returned as is when
     * metric and converted to miles otherwise.
     */
    @SerializedName("total_distance")
    private double totalDistance;
    @SerializedName("workout_type")
    private int workoutType;
    @SerializedName("class_id")
    private int classId;
    @SerializedName("filter_type")
    private int filterType;
    @SerializedName("filter_layout")
    private int filterLayout;
    @SerializedName("video")
    private VideoData videoData;
    @SerializedName("title")
    private String title;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("likes_count")
    private int likesCount;
    @SerializedName("comments_count")
    private int commentsCount;
    @SerializedName("repeats_count")
    private int repeatsCount;
    @SerializedName("class_name")
    private String className;
    @SerializedName("images")
    private ImagesData imageData;
    @Expose(deserialize = false)
    @SerializedName("repeat_data")
    private RepeatData repeatData;
    @SerializedName("user")
    private ProfileData user;
    @SerializedName("is_liked")
    private boolean isLiked;
    @SerializedName("location")
    private String location;
    @SerializedName("description")
    private String description;
    @SerializedName("stock_image")
    private String stockImage;
    /**
     * Kept as an int flag as the JSON carries it, and parceled with writeInt; nothing in this
     * class reads its values.
     */
    @SerializedName("private")
    private int isPrivate;
    @SerializedName("planned")
    private int isPlanned;
    @SerializedName("premium")
    private boolean isPremium;
    @SerializedName("is_repeated")
    private boolean isRepeated;
    @SerializedName("cool_event_id")
    private int coolEventId;
    @SerializedName("cool_event")
    private CoolEventData coolEventData;
    @SerializedName("virtual_event_id")
    private int virtualEventId;
    /**
     * Transient, so Gson neither reads nor writes it, and it is not parceled; only the
     * constructors and setError set it.
     */
    private transient boolean isError;
    @SerializedName("virtual_event")
    private VirtualEventData virtualEventData;

    /**
     * No-argument constructor, which Gson can use to create instances before filling fields from
     * JSON.
     */
    public Activity() {

    }

    /**
     * Builds an instance whose only set state is the error flag; every other field keeps its
     * default of 0, false or null.
     */
    public Activity(boolean isError) {
        this.isError = isError;
    }

    /**
     * Sets every field, including repeatData and isError, which a parcel round trip does not keep.
     */
    @SuppressWarnings("unused")
    public Activity(int id, int userId, String totalBPM, int totalREPS, double totalKgLifted, long totalTime,
                    long totalCalories, double totalDistance, int workoutType, int classId, int filterType, int filterLayout,
                    VideoData videoData, String title, long createdAt, int likesCount, int commentsCount, int repeatsCount,
                    String className, ImagesData imageData, RepeatData repeatData, ProfileData user, boolean isLiked,
                    String location, String description, String stockImage, int isPrivate, int isPlanned, boolean isPremium, boolean isRepeated,
                    int coolEventId, CoolEventData coolEventData, int virtualEventId, VirtualEventData virtualEventData, boolean isError) {
        this.id = id;
        this.userId = userId;
        this.totalBPM = totalBPM;
        this.totalREPS = totalREPS;
        this.totalKgLifted = totalKgLifted;
        this.totalTime = totalTime;
        this.totalCalories = totalCalories;
        this.totalDistance = totalDistance;
        this.workoutType = workoutType;
        this.classId = classId;
        this.filterType = filterType;
        this.filterLayout = filterLayout;
        this.videoData = videoData;
        this.title = title;
        this.createdAt = createdAt;
        this.likesCount = likesCount;
        this.commentsCount = commentsCount;
        this.repeatsCount = repeatsCount;
        this.className = className;
        this.imageData = imageData;
        this.repeatData = repeatData;
        this.user = user;
        this.isLiked = isLiked;
        this.location = location;
        this.description = description;
        this.stockImage = stockImage;
        this.isPrivate = isPrivate;
        this.isPlanned = isPlanned;
        this.isPremium = isPremium;
        this.isRepeated = isRepeated;
        this.coolEventId = coolEventId;
        this.coolEventData = coolEventData;
        this.virtualEventId = virtualEventId;
        this.isError = isError;
        this.virtualEventData = virtualEventData;
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them; a mismatch shifts every later
     * read. Nested parcelables are read with their own class loader so their classes can be found,
     * and a byte other than 0 decodes to true.
     */
    protected Activity(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.totalBPM = in.readString();
        this.totalREPS = in.readInt();
        this.totalKgLifted = in.readDouble();
        this.totalTime = in.readLong();
        this.totalCalories = in.readLong();
        this.totalDistance = in.readDouble();
        this.workoutType = in.readInt();
        this.classId = in.readInt();
        this.filterType = in.readInt();
        this.filterLayout = in.readInt();
        this.videoData = in.readParcelable(VideoData.class.getClassLoader());
        this.title = in.readString();
        this.createdAt = in.readLong();
        this.likesCount = in.readInt();
        this.commentsCount = in.readInt();
        this.repeatsCount = in.readInt();
        this.className = in.readString();
        this.imageData = in.readParcelable(ImagesData.class.getClassLoader());
        this.user = in.readParcelable(ProfileData.class.getClassLoader());
        this.isLiked = in.readByte() != 0;
        this.location = in.readString();
        this.description = in.readString();
        this.stockImage = in.readString();
        this.isPrivate = in.readInt();
        this.isPlanned = in.readInt();
        this.isPremium = in.readByte() != 0;
        this.isRepeated = in.readByte() != 0;
        this.coolEventId = in.readInt();
        this.coolEventData = in.readParcelable(CoolEventData.class.getClassLoader());
        this.virtualEventId = in.readInt();
        this.virtualEventData = in.readParcelable(VirtualEventData.class.getClassLoader());
    }

    /**
     * Booleans go out as a single byte, 1 or 0. writeParcelable also accepts null, which
     * readParcelable returns as null, so absent nested objects survive the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.totalBPM);
        dest.writeInt(this.totalREPS);
        dest.writeDouble(this.totalKgLifted);
        dest.writeLong(this.totalTime);
        dest.writeLong(this.totalCalories);
        dest.writeDouble(this.totalDistance);
        dest.writeInt(this.workoutType);
        dest.writeInt(this.classId);
        dest.writeInt(this.filterType);
        dest.writeInt(this.filterLayout);
        dest.writeParcelable(this.videoData, flags);
        dest.writeString(this.title);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.likesCount);
        dest.writeInt(this.commentsCount);
        dest.writeInt(this.repeatsCount);
        dest.writeString(this.className);
        dest.writeParcelable(this.imageData, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeByte((byte) (this.isLiked ? 1 : 0));
        dest.writeString(this.location);
        dest.writeString(this.description);
        dest.writeString(this.stockImage);
        dest.writeInt(this.isPrivate);
        dest.writeInt(this.isPlanned);
        dest.writeByte((byte) (this.isPremium ? 1 : 0));
        dest.writeByte((byte) (this.isRepeated ? 1 : 0));
        dest.writeInt(this.coolEventId);
        dest.writeParcelable(this.coolEventData, flags);
        dest.writeInt(this.virtualEventId);
        dest.writeParcelable(this.virtualEventData, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written content holds file descriptors.
        return 0;
    }

    /**
     * True only when both the wrapper and its inner video object exist; a wrapper with no video
     * counts as no video.
     */
    public boolean isVideoWorkout() {
        return this.videoData != null && videoData.getVideo() != null;
    }

    /**
     * A video workout always uses the video preview; anything else falls through to the image
     * chain in getImageFromImageData.
     */
    public String getPreviewWorkoutImage() {
        if (isVideoWorkout()) {
            return this.videoData.getVideo().getPreviewUrl();
        } else {
            return getImageFromImageData();
        }
    }

    /**
     * Tries, in order, the first image's medium URL, the video preview, the stock image, and
     * finally an empty string. For example, when imageData holds an empty list and stockImage is
     * set, the stock image URL is returned.
     */
    private String getImageFromImageData() {
        if (this.imageData != null && this.imageData.getImages().size() > 0)
            return this.imageData.getImages().get(0).getMediumUrl();
        else if (this.videoData != null && this.videoData.getVideo() != null)
            return this.videoData.getVideo().getPreviewUrl();
        else if (this.stockImage != null)
            return this.stockImage;
        else
            return "";
    }

    /**
     * Returns an empty string instead of null when there is no video, so callers can pass the
     * result on without a null check.
     */
    public String getVideoPreview() {
        return this.videoData != null && this.videoData.getVideo() != null
                ? this.videoData.getVideo().getPreviewUrl()
                : "";
    }

    /**
     * A repeat title takes priority over the location; with no repeat and a null or empty location
     * the result is an empty string.
     */
    public String getActivityTitleFormated() {
        if (isRepeat())
            return getRepeatActivityTitle();
        else if (this.location != null && this.location.length() > 0)
            return this.location;
        else return "";
    }

    /**
     * Returns a boxed Double: when the metric preference is on, the stored value is passed through
     * ConvertUtils.convertLbToKg; otherwise it is returned unchanged.
     */
    public Double getConvertedActualTotalLoad() {
        return CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? ConvertUtils.convertLbToKg(this.totalKgLifted) : this.totalKgLifted;
    }

    /**
     * The suffix follows the same preference as the value. Java concatenation of a Double gives
     * its toString form, so a load of 45.0 renders as "45.0 kgs".
     */
    public String getConvertedActualTotalLoadWithDimension() {
        String dimension = CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? " kgs" : " lbs";
        return getConvertedActualTotalLoad() + dimension;
    }

    @SuppressWarnings("unused")
    public Double getConvertedDistance() {
        return CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? this.totalDistance : ConvertUtils.getMilesFromKm(this.totalDistance);
    }

    @SuppressWarnings("unused")
    public String getConvertedDistanceWithDimension() {
        // Renders like the load string, for example 5.0 becomes "5.0 kms" when metric.
        String dimension = CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? " kms" : " miles";
        return getConvertedDistance() + dimension;
    }

    /**
     * With no user the result is the prefix alone, "Created by ".
     */
    public String getCreatedTitle() {
        return "Created by " + (this.user != null ? this.user.getUser().getFullname() : "");
    }

    /**
     * Call only after isRepeat returns true, which checks repeatData, its repeat and its user data
     * for null. The result reads "Repeated", the repeating user's full name, the workout type
     * title, then "workout".
     */
    private String getRepeatActivityTitle() {
        return "Repeated " + repeatData.getRepeat().getUserData().getUser().getFullname()
                + " " + WorkoutUtils.WorkoutType.getWorkoutById(workoutType).getTypeTitle()
                + " workout";
    }

    public boolean hasDescription() {
        return this.description != null && this.description.length() > 0;
    }

    /**
     * Returns false when there is no user rather than failing.
     */
    public boolean isFollowed() {
        if (this.user != null)
            return this.user.getUser().isFollowed();
        else return false;
    }

    /**
     * Does nothing when user is null. Otherwise it changes the nested user object in place, so any
     * holder of the same ProfileData reference sees the new state.
     */
    public void setFollow(boolean isFollow) {
        if (this.user != null)
            this.user.getUser().setFollowed(isFollow);
    }

    /**
     * Derived from repeatData alone; this is independent of the isRepeated flag that comes
     * straight from JSON.
     */
    public boolean isRepeat() {
        return (this.repeatData != null && this.repeatData.getRepeat() != null && this.repeatData.getRepeat().getUserData() != null);
    }

    /**
     * Maps the raw workoutType id through WorkoutUtils.WorkoutType.getWorkoutById, the same lookup
     * used for the repeat title.
     */
    public WorkoutUtils.WorkoutType getWorkoutTypeEnum() {
        return WorkoutUtils.WorkoutType.getWorkoutById(workoutType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTotalBPM() {
        return totalBPM;
    }

    public void setTotalBPM(String totalBPM) {
        this.totalBPM = totalBPM;
    }

    @SuppressWarnings("unused")
    public int getTotalREPS() {
        return totalREPS;
    }

    public void setTotalREPS(int totalREPS) {
        this.totalREPS = totalREPS;
    }

    public double getTotalKgLifted() {
        return totalKgLifted;
    }

    /**
     * Same metric test as getConvertedActualTotalLoad, but it converts with the rounding helper
     * getKgFromLbRounded and returns a primitive double.
     */
    public double getConvertedKgLifted() {
        return (CorePreferencesImpl.getPreferences().getIsMeasurementMetric())
                ? ConvertUtils.getKgFromLbRounded(this.totalKgLifted) : totalKgLifted;
    }

    public void setTotalKgLifted(double totalKgLifted) {
        this.totalKgLifted = totalKgLifted;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(long totalCalories) {
        this.totalCalories = totalCalories;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterLayout() {
        return filterLayout;
    }

    public void setFilterLayout(int filterLayout) {
        this.filterLayout = filterLayout;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored value multiplied by TimeUtils.MILLIS_IN_SECOND, while setCreatedAt stores
     * its argument unscaled. A value read here must therefore not be passed back to the setter.
     */
    public long getCreatedAt() {
        return createdAt * TimeUtils.MILLIS_IN_SECOND;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getRepeatsCount() {
        return repeatsCount;
    }

    public void setRepeatsCount(int repeatsCount) {
        this.repeatsCount = repeatsCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ImagesData getImageData() {
        return imageData;
    }

    public void setImageData(ImagesData imageData) {
        this.imageData = imageData;
    }

    public RepeatData getRepeatData() {
        return repeatData;
    }

    public void setRepeatData(RepeatData repeatData) {
        this.repeatData = repeatData;
    }

    public ProfileData getUser() {
        return user;
    }

    public void setUser(ProfileData user) {
        this.user = user;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStockImage() {
        return stockImage;
    }

    public void setStockImage(String stockImage) {
        this.stockImage = stockImage;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getIsPlanned() {
        return isPlanned;
    }

    public void setIsPlanned(int isPlanned) {
        this.isPlanned = isPlanned;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    public int getCoolEventId() {
        return coolEventId;
    }

    public void setCoolEventId(int coolEventId) {
        this.coolEventId = coolEventId;
    }

    public CoolEventData getCoolEventData() {
        return coolEventData;
    }

    public void setCoolEventData(CoolEventData coolEventData) {
        this.coolEventData = coolEventData;
    }

    public int getVirtualEventId() {
        return virtualEventId;
    }

    public void setVirtualEventId(int virtualEventId) {
        this.virtualEventId = virtualEventId;
    }

    public VirtualEventData getVirtualEventData() {
        return virtualEventData;
    }

    public void setVirtualEventData(VirtualEventData virtualEventData) {
        this.virtualEventData = virtualEventData;
    }

    /**
     * Judged only by the presence of the event object, not by coolEventId, and returned as a boxed
     * Boolean.
     */
    public Boolean isCoolEvent() {
        return coolEventData != null;
    }

    @SuppressWarnings("unused")
    public Boolean isVirtualEvent() {
        return virtualEventData != null;
    }

    @SuppressWarnings("unused")
    public Boolean isEvent() {
        // True when either event object is present, whatever the id fields hold.
        return virtualEventData != null || coolEventData != null;
    }
}
