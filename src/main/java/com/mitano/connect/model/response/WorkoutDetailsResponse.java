package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.activity.Activity;

/**
 * Unwraps the "data" envelope around one workout, as returned by the upload and the details
 * calls and embedded in notifications and search results.
 */
public class WorkoutDetailsResponse {

    @SerializedName("data")
    private Activity activity;

    public WorkoutDetailsResponse(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
