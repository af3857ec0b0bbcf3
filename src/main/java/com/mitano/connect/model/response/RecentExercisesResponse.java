/*
 * Reads the "data" array into a list of Exercise. The class declares no constructor, and the list
 * stays null if the key is missing.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.exercise.Exercise;

import java.util.List;

public class RecentExercisesResponse {

    @SerializedName("data")
    private List<Exercise> recentExercises;

    public List<Exercise> getRecentExercises() {
        return recentExercises;
    }

    public void setRecentExercises(List<Exercise> recentExercises) {
        this.recentExercises = recentExercises;
    }
}
