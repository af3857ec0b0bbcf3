/*
 * Holds a reduced set of exercise values, mapped by Gson under the same JSON keys that Breakdown
 * uses. Unlike Breakdown, the distance-required flag is a boolean here and the timer value is a
 * primitive int. As a result, neither field can hold null and no default of 1 is applied.
 */
package com.mitano.connect.model.exercise;

import com.google.gson.annotations.SerializedName;

public class ExerciseSimplified {

    @SerializedName("id")
    private int id;

    @SerializedName("distance")
    private double distance;

    /**
     * A double, so a fractional weight keeps its decimals.
     */
    @SerializedName("KG_count")
    private double kgCount;

    @SerializedName("REPS_count")
    private int repsCount;

    /**
     * A boolean here, while Breakdown reads the same "is_distance_required" key into an int.
     */
    @SerializedName("is_distance_required")
    private boolean isDistanceRequired;

    @SerializedName("calories_count")
    private int caloriesCount;

    /**
     * Primitive, so it is never null. Whatever int is stored, including 0, is returned unchanged.
     */
    @SerializedName("timer_value")
    private int timerValue;

    @SerializedName("set_number")
    private int setNumber;

    @SerializedName("is_round")
    private boolean isRound;

    /**
     * Assigns each argument to its field with no checks or defaults.
     */
    public ExerciseSimplified(int id, double distance, double kgCount, int repsCount, boolean isDistanceRequired, int caloriesCount, int timerValue, int setNumber, boolean isRound) {
        this.id = id;
        this.distance = distance;
        this.kgCount = kgCount;
        this.repsCount = repsCount;
        this.isDistanceRequired = isDistanceRequired;
        this.caloriesCount = caloriesCount;
        this.timerValue = timerValue;
        this.setNumber = setNumber;
        this.isRound = isRound;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getKgCount() {
        return kgCount;
    }

    public void setKgCount(double kgCount) {
        this.kgCount = kgCount;
    }

    public int getRepsCount() {
        return repsCount;
    }

    public void setRepsCount(int repsCount) {
        this.repsCount = repsCount;
    }

    public boolean isDistanceRequired() {
        return isDistanceRequired;
    }

    /**
     * Writes the field that isDistanceRequired() reads.
     */
    public void setDistanceRequired(boolean distanceRequired) {
        isDistanceRequired = distanceRequired;
    }

    public int getCaloriesCount() {
        return caloriesCount;
    }

    public void setCaloriesCount(int caloriesCount) {
        this.caloriesCount = caloriesCount;
    }

    public int getTimerValue() {
        return timerValue;
    }

    public void setTimerValue(int timerValue) {
        this.timerValue = timerValue;
    }

    public int getSetNumber() {
        return setNumber;
    }

    public void setSetNumber(int setNumber) {
        this.setNumber = setNumber;
    }

    public boolean isRound() {
        return isRound;
    }

    public void setRound(boolean round) {
        isRound = round;
    }
}
