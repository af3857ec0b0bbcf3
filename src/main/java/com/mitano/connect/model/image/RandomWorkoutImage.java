/*
 * Holds one image URL that Gson reads from "image_url". There is no setter, so the URL is fixed
 * after construction.
 */
package com.mitano.connect.model.image;

import com.google.gson.annotations.SerializedName;

public class RandomWorkoutImage {

    @SerializedName("image_url")
    private String url;

    public RandomWorkoutImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
