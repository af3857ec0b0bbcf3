/*
 * Unwraps the RandomWorkoutImage object under "data". It has no setter, so the value comes only
 * from Gson or the constructor.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.image.RandomWorkoutImage;

public class RandomWorkoutImageResponse {

    @SerializedName("data")
    private RandomWorkoutImage randomWorkoutImage;

    public RandomWorkoutImageResponse(RandomWorkoutImage randomWorkoutImage) {
        this.randomWorkoutImage = randomWorkoutImage;
    }

    public RandomWorkoutImage getRandomWorkoutImage() {
        return randomWorkoutImage;
    }
}
