/*
 * Holds one notification entry that Gson maps from JSON: who acted, on which workout, with the
 * workout owner, the gym, the workout details and an optional cool event. Apart from getters and
 * setters, two helpers walk the nested profiles down to a small image URL for display.
 */
package com.mitano.connect.model.activity;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.event.coolEvent.CoolEventData;
import com.mitano.connect.model.response.ProfileData;
import com.mitano.connect.model.response.WorkoutDetailsResponse;

public class ActivityNotification {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    /**
     * Kept as a raw int. Unlike Activity.getCreatedAt, no getter here scales it, so callers get
     * the JSON value unchanged.
     */
    @SerializedName("created_at")
    private int createdAt;

    @SerializedName("days")
    private int days;

    @SerializedName("user")
    private ProfileData user;

    @SerializedName("workout_id")
    private int workoutId;

    @SerializedName("workout_owner")
    private ProfileData workoutOwner;

    @SerializedName("gym")
    private ProfileData gym;

    @SerializedName("workout")
    private WorkoutDetailsResponse workout;

    @SerializedName("cool_event")
    private CoolEventData coolEventData;

    /**
     * No no-argument constructor exists here. Gson, following its default behaviour, can still
     * create instances without running this one and then fill the fields from JSON.
     */
    public ActivityNotification(String id, String type, int createdAt, int days, ProfileData user, int workoutId, ProfileData workoutOwner, ProfileData gym, WorkoutDetailsResponse workout, CoolEventData coolEventData) {
        this.id = id;
        this.type = type;
        this.createdAt = createdAt;
        this.days = days;
        this.user = user;
        this.workoutId = workoutId;
        this.workoutOwner = workoutOwner;
        this.gym = gym;
        this.workout = workout;
        this.coolEventData = coolEventData;
    }

    /**
     * Follows user, then its user, its image data, its image and finally the small URL, with no
     * null checks, so every link in that chain must be present before calling.
     */
    public String getUserImgUrl() {
        return this.user.getUser().getImageData().getImage().getSmallUrl();
    }

    /**
     * Walks gym the same way to its small image URL, with the same rule that every nested object
     * must be present.
     */
    public String getGymImgUrl() {
        return this.gym.getUser().getImageData().getImage().getSmallUrl();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public ProfileData getUser() {
        return user;
    }

    public void setUser(ProfileData user) {
        this.user = user;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public ProfileData getWorkoutOwner() {
        return workoutOwner;
    }

    public void setWorkoutOwner(ProfileData workoutOwner) {
        this.workoutOwner = workoutOwner;
    }

    public ProfileData getGym() {
        return gym;
    }

    public void setGym(ProfileData gym) {
        this.gym = gym;
    }

    public WorkoutDetailsResponse getWorkout() {
        return workout;
    }

    public void setWorkout(WorkoutDetailsResponse workout) {
        this.workout = workout;
    }

    public CoolEventData getCoolEventData() {
        return coolEventData;
    }

    @SuppressWarnings("unused")
    public void setCoolEventData(CoolEventData coolEventData) {
        this.coolEventData = coolEventData;
    }
}
