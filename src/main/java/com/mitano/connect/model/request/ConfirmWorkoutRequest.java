package com.mitano.connect.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Confirms that a workout was made by repeating another one. The repeated workout's id goes in
 * the path; this body names the new workout.
 */
public class ConfirmWorkoutRequest {

    @SerializedName("workout_id")
    private int workoutId;

    public ConfirmWorkoutRequest(int workoutId) {
        this.workoutId = workoutId;
    }

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }
}
