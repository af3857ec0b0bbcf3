/*
 * Reads the uploaded file's path from "file_path" into a url field that has no setter.
 */
package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;

public class WorkoutImageUploadResponse {

    @SerializedName("file_path")
    private String url;

    public String getUrl() {
        return url;
    }
}
