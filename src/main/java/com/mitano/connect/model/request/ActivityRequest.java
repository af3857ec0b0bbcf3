/*
 * Request body for a workout, serialized to JSON by Gson. It holds a title, creation time and
 * description; type and filter codes; privacy and planned flags; aggregate totals; the exercise
 * list; a stock image; platform; location; and optional gym and event ids. Every non-transient
 * field is sent under its @SerializedName key. The three transient fields are skipped by Gson and
 * only carry local state for the code that builds the request. The class is a mutable bean with no
 * validation, so callers must set each value before the request is sent.
 */
package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.exercise.ExerciseSimplified;

import java.util.List;

public class ActivityRequest {

    @SerializedName("title")
    private String title;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("description")
    private String description;

    @SerializedName("workout_type")
    private int workoutType;

    @SerializedName("filter_type")
    private int filterType;

    @SerializedName("filter_layout")
    private int filterLayout;

    /**
     * The JSON key "private" is a Java keyword, so the field is named isPrivate. For the same
     * reason, the parameter of setPrivate is named aPrivate.
     */
    @SerializedName("private")
    private boolean isPrivate;

    @SerializedName("planned")
    private boolean planned;

    /**
     * The totals are primitives, so a total that is never set is still sent as 0 rather than left
     * out of the JSON.
     */
    @SerializedName("total_BPM")
    private int totalBPM;

    @SerializedName("total_REPS")
    private int totalREPS;

    @SerializedName("total_KG_lifted")
    private double totalKgLifted;

    @SerializedName("total_time")
    private long totalTime;

    @SerializedName("total_calories")
    private long totalCalories;

    @SerializedName("total_distance")
    private double totalDistance;

    @SerializedName("workout_exercises")
    private List<ExerciseSimplified> exercisesList;

    @SerializedName("stock_image")
    private String stockImage;

    @SerializedName("platform")
    private String platform;

    @SerializedName("location")
    private String location;

    /**
     * Boxed Integer, so the gym can be absent. Under Gson's default settings a null gymId is left
     * out of the JSON, whereas an int would always send 0.
     */
    @SerializedName("gym_id")
    private Integer gymId;

    /**
     * The event ids are strings and, like gymId, are left out of the JSON when null under Gson's
     * defaults.
     */
    @SerializedName("cool_event_id")
    private String coolEventId;

    @SerializedName("virtual_event_id")
    private String virtualEventId;

    /**
     * transient keeps these three fields out of Gson serialization and parsing, so they never
     * appear in the request body. They default to false, false and 0.
     */
    private transient boolean isError;
    private transient boolean repeatWorkoutChanged;
    private transient int repeatWorkoutId;

    public int getTotalBPM() {
        return totalBPM;
    }

    public void setTotalBPM(int totalBPM) {
        this.totalBPM = totalBPM;
    }

    public int getTotalREPS() {
        return totalREPS;
    }

    public void setTotalREPS(int totalREPS) {
        this.totalREPS = totalREPS;
    }

    public double getTotalKgLifted() {
        return totalKgLifted;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * The getter is named getPlanned rather than isPlanned. Gson reads the field directly, so the
     * getter name has no effect on the JSON key.
     */
    public boolean getPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    /**
     * The list is sent as the "workout_exercises" array. Under Gson's defaults a null list is left
     * out, while an empty list is sent as [].
     */
    public List<ExerciseSimplified> getExercisesList() {
        return exercisesList;
    }

    public void setExercisesList(List<ExerciseSimplified> exercisesList) {
        this.exercisesList = exercisesList;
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

    public Integer getGymId() {
        return gymId;
    }

    public void setGymId(Integer gymId) {
        this.gymId = gymId;
    }

    /**
     * Returns 0 until setRepeatWorkoutId is called, since the field is a transient int with no
     * initializer.
     */
    public int getRepeatWorkoutId() {
        return repeatWorkoutId;
    }

    public void setRepeatWorkoutId(int repeatWorkoutId) {
        this.repeatWorkoutId = repeatWorkoutId;
    }

    public boolean isRepeatWorkoutChanged() {
        return repeatWorkoutChanged;
    }

    public void setRepeatWorkoutChanged(boolean repeatWorkoutChanged) {
        this.repeatWorkoutChanged = repeatWorkoutChanged;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStockImage() {
        return stockImage;
    }

    public void setStockImage(String stockImage) {
        this.stockImage = stockImage;
    }

    public String getCoolEventId() {
        return coolEventId;
    }

    public void setCoolEventId(String coolEventId) {
        this.coolEventId = coolEventId;
    }

    public String getVirtualEventId() {
        return virtualEventId;
    }

    public void setVirtualEventId(String virtualEventId) {
        this.virtualEventId = virtualEventId;
    }
}
