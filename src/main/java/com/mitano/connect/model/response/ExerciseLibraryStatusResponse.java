/*
 * Unwraps the single ExerciseLibraryStatus object found under the JSON key "data".
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.exerciseLibrary.ExerciseLibraryStatus;

public class ExerciseLibraryStatusResponse {

    /**
     * Package-private rather than private, so classes in this package can read it directly. Gson
     * fills it by reflection either way.
     */
    @SerializedName("data")
    ExerciseLibraryStatus exerciseLibraryStatus;

    public ExerciseLibraryStatusResponse(ExerciseLibraryStatus exerciseLibraryStatus) {
        this.exerciseLibraryStatus = exerciseLibraryStatus;
    }

    public ExerciseLibraryStatus getExerciseLibraryStatus() {
        return exerciseLibraryStatus;
    }

    public void setExerciseLibraryStatus(ExerciseLibraryStatus exerciseLibraryStatus) {
        this.exerciseLibraryStatus = exerciseLibraryStatus;
    }
}
