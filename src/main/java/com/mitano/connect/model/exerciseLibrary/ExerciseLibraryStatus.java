/*
 * Gson model of one device's exercise-library state, holding a device id and an integer status.
 * isLibraryUpToDate compares that status with the two constants declared here.
 */
package com.mitano.connect.model.exerciseLibrary;

import com.google.gson.annotations.SerializedName;

public class ExerciseLibraryStatus {

    public static final int STATUS_NEED_UPDATE = 0;
    public static final int STATUS_UPDATED = 1;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("execises_status")
    private int exerciseStatus;

    public ExerciseLibraryStatus(String deviceId, int exerciseStatus) {
        this.deviceId = deviceId;
        this.exerciseStatus = exerciseStatus;
    }

    /**
     * True only when the status equals 1. A value of 0, or any other value the server sends,
     * counts as not up to date.
     */
    public boolean isLibraryUpToDate() {
        return exerciseStatus == STATUS_UPDATED;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getExerciseStatus() {
        return exerciseStatus;
    }

    public void setExerciseStatus(int exerciseStatus) {
        this.exerciseStatus = exerciseStatus;
    }
}
