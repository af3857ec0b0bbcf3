/*
 * Carries an Activity and a page index as one Parcelable so both can travel together through a
 * Parcel. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR links the two.
 */
package com.mitano.connect.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

import com.mitano.connect.model.activity.Activity;

public class WorkoutDetailsParams implements Parcelable {
    private Activity activity;
    private int page;

    /**
     * Leaves page at the int default of 0.
     */
    public WorkoutDetailsParams(Activity activity) {
        this.activity = activity;
    }

    public WorkoutDetailsParams(Activity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    /**
     * Reads activity before page to mirror writeToParcel; changing the order on one side only
     * would corrupt both restored values.
     */
    protected WorkoutDetailsParams(Parcel in) {
        activity = in.readParcelable(Activity.class.getClassLoader());
        page = in.readInt();
    }

    public static final Creator<WorkoutDetailsParams> CREATOR = new Creator<WorkoutDetailsParams>() {
        @Override
        public WorkoutDetailsParams createFromParcel(Parcel in) {
            return new WorkoutDetailsParams(in);
        }

        @Override
        public WorkoutDetailsParams[] newArray(int size) {
            return new WorkoutDetailsParams[size];
        }
    };

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.activity, flags);
        dest.writeInt(this.page);
    }
}
