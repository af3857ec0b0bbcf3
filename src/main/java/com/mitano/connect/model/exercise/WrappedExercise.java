/*
 * Wraps an Exercise with the runtime state of its place in a sequence. That state covers list
 * position, playing and completed flags, a time value, a set position and a default-rest flag. It
 * also covers repeat values held as strings and a float, plus distance and calories. The
 * constructor sets only the exercise, position, playing flag and time value, and the setters fill
 * the rest later. equals and hashCode use the same thirteen fields and both leave out distance, so
 * two wrappers differing only in distance are equal.
 */
package com.mitano.connect.model.exercise;

public class WrappedExercise {

    private Exercise exercise;
    private int position;
    private boolean isCurrentlyPlaying;
    private boolean isCompleted;
    /**
     * A long, so it is never null; it starts as whatever the constructor is given.
     */
    private long timeValue;
    private int setPosition;

    private boolean isDefaultRestAdded;
    private boolean isRepeatExercise;

    /**
     * The repeat kg, reps and time values are strings and the repeat distance is a float. All four
     * take part in equals and hashCode.
     */
    private String repeatKgCount;
    private String repeatRepsCount;
    private String repeatTimeCount;
    private float repeatDistanceCount;

    /**
     * Not part of equals or hashCode.
     */
    private float distance;

    private double calories;

    /**
     * Fields not set here start at Java defaults: false for flags, 0 for numbers and null for the
     * repeat strings.
     */
    public WrappedExercise(Exercise exercise, int position, boolean isCurrentlyPlaying, long timeValue) {
        this.exercise = exercise;
        this.position = position;
        this.isCurrentlyPlaying = isCurrentlyPlaying;
        this.timeValue = timeValue;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCurrentlyPlaying() {
        return isCurrentlyPlaying;
    }

    public void setCurrentlyPlaying(boolean currentlyPlaying) {
        isCurrentlyPlaying = currentlyPlaying;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public long getTimeValue() {
        return String.valueOf(timeValue) == null ? 0 : timeValue;
    }

    public void setTimeValue(long timeValue) {
        this.timeValue = timeValue;
    }

    public int getSetPosition() {
        return setPosition;
    }

    /**
     * The setter for the value getSetPosition returns.
     */
    public void setExerciseSetPosition(int setPosition) {
        this.setPosition = setPosition;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public boolean isDefaultRestAdded() {
        return isDefaultRestAdded;
    }

    public void setDefaultRestAdded(boolean defaultRestAdded) {
        isDefaultRestAdded = defaultRestAdded;
    }

    public boolean isRepeatExercise() {
        return isRepeatExercise;
    }

    public void setRepeatExercise(boolean repeatExercise) {
        isRepeatExercise = repeatExercise;
    }

    public String getRepeatKgCount() {
        return repeatKgCount;
    }

    public void setRepeatKgCount(String repeatKgCount) {
        this.repeatKgCount = repeatKgCount;
    }

    public String getRepeatRepsCount() {
        return repeatRepsCount;
    }

    public void setRepeatRepsCount(String repeatRepsCount) {
        this.repeatRepsCount = repeatRepsCount;
    }

    public String getRepeatTimeCount() {
        return repeatTimeCount;
    }

    public void setRepeatTimeCount(String repeatTimeCount) {
        this.repeatTimeCount = repeatTimeCount;
    }

    public float getRepeatDistanceCount() {
        return repeatDistanceCount;
    }

    public void setRepeatDistanceCount(float repeatDistanceCount) {
        this.repeatDistanceCount = repeatDistanceCount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object o) {
        // getClass is compared rather than instanceof, so a subclass instance never equals a plain
        // WrappedExercise.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WrappedExercise that = (WrappedExercise) o;

        if (position != that.position) return false;
        if (isCurrentlyPlaying != that.isCurrentlyPlaying) return false;
        if (isCompleted != that.isCompleted) return false;
        if (timeValue != that.timeValue) return false;
        // Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0. This matches the
        // doubleToLongBits hashing of calories below.
        if (Double.compare(that.calories, calories) != 0) return false;
        if (setPosition != that.setPosition) return false;
        if (isDefaultRestAdded != that.isDefaultRestAdded) return false;
        if (isRepeatExercise != that.isRepeatExercise) return false;
        if (Float.compare(that.repeatDistanceCount, repeatDistanceCount) != 0) return false;
        // Relies on Exercise.equals and is null-safe on both sides.
        if (exercise != null ? !exercise.equals(that.exercise) : that.exercise != null)
            return false;
        if (repeatKgCount != null ? !repeatKgCount.equals(that.repeatKgCount) : that.repeatKgCount != null)
            return false;
        if (repeatRepsCount != null ? !repeatRepsCount.equals(that.repeatRepsCount) : that.repeatRepsCount != null)
            return false;
        return repeatTimeCount != null ? repeatTimeCount.equals(that.repeatTimeCount) : that.repeatTimeCount == null;

    }

    /**
     * Uses the same fields as equals, so equal objects share a hash. Every hashed field has a
     * setter, so a wrapper changed while stored in a HashSet or HashMap key can no longer be
     * found.
     */
    @Override
    public int hashCode() {
        int result = exercise != null ? exercise.hashCode() : 0;
        result = 31 * result + position;
        result = 31 * result + (isCurrentlyPlaying ? 1 : 0);
        result = 31 * result + (isCompleted ? 1 : 0);
        // Folds the long into an int by xoring its halves. For example, timeValue 4294967301 (2^32
        // + 5) gives 1 xor 5 = 4.
        result = 31 * result + (int) (timeValue ^ (timeValue >>> 32));
        long temp;
        temp = Double.doubleToLongBits(calories);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + setPosition;
        result = 31 * result + (isDefaultRestAdded ? 1 : 0);
        result = 31 * result + (isRepeatExercise ? 1 : 0);
        result = 31 * result + (repeatKgCount != null ? repeatKgCount.hashCode() : 0);
        result = 31 * result + (repeatRepsCount != null ? repeatRepsCount.hashCode() : 0);
        result = 31 * result + (repeatTimeCount != null ? repeatTimeCount.hashCode() : 0);
        // -0.0f compares equal to +0.0f with !=, so both hash to 0. equals still tells them apart,
        // which is allowed because unequal objects may share a hash.
        result = 31 * result + (repeatDistanceCount != +0.0f ? Float.floatToIntBits(repeatDistanceCount) : 0);
        return result;
    }
}
