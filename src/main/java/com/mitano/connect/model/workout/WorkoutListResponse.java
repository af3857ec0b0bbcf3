/*
 * Holds a list of Activity objects that Gson fills from the JSON "data" field and that can also be
 * passed through a Parcel. The Parcel constructor and writeToParcel must stay symmetric.
 */
package com.mitano.connect.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.mitano.connect.model.activity.Activity;

import java.util.List;

public class WorkoutListResponse implements Parcelable {

    /**
     * Gson maps the JSON key "data" onto this field, so renaming the field does not change
     * parsing.
     */
    @SerializedName("data")
    private List<Activity> workoutList;

    public WorkoutListResponse(List<Activity> workoutList) {
        this.workoutList = workoutList;
    }

    public List<Activity> getWorkoutList() {
        return workoutList;
    }

    public void setWorkoutList(List<Activity> workoutList) {
        this.workoutList = workoutList;
    }

    /**
     * Rebuilds the list with Activity.CREATOR to pair with writeTypedList, which writes the
     * elements without class names, so every element is read back as an Activity.
     */
    protected WorkoutListResponse(Parcel in) {
        workoutList = in.createTypedArrayList(Activity.CREATOR);
    }

    public static final Creator<WorkoutListResponse> CREATOR = new Creator<WorkoutListResponse>() {
        @Override
        public WorkoutListResponse createFromParcel(Parcel in) {
            return new WorkoutListResponse(in);
        }

        @Override
        public WorkoutListResponse[] newArray(int size) {
            return new WorkoutListResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(workoutList);
    }
}
