package com.mitano.connect.model.response;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.activity.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of workouts from the "data" array. A body without the array gives an empty list, so
 * callers can page on isEmpty() without a null check.
 */
public class GeneralActivityResponse {

    @SerializedName("data")
    private List<Activity> activityList;

    public GeneralActivityResponse(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public List<Activity> getActivityList() {
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }
}
