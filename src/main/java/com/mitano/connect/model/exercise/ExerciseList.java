package com.mitano.connect.model.exercise;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole exercise library under "data": the body of the library download and the shape of the
 * bundled exercises_db.json asset.
 */
public class ExerciseList {

    @SerializedName("data")
    private List<Exercise> exerciseList;

    public ExerciseList(List<Exercise> exerciseList) {
        this.exerciseList = exerciseList;
    }

    /**
     * Never null: a body without "data" reads as an empty library.
     */
    public List<Exercise> getExerciseList() {
        if (exerciseList == null) {
            exerciseList = new ArrayList<>();
        }
        return exerciseList;
    }

    public void setExerciseList(List<Exercise> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
