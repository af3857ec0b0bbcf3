/*
 * Carries one attempt id for a delete request; it starts as an empty string until it is set.
 */
package com.jalvozo.sdk.db;

public class ModelAvatarDeleteAttempt extends Model {

    @Persistent
    public String attemptId;

    public ModelAvatarDeleteAttempt() {
        this.attemptId = "";
    }

    public void setAttemptId(String attemptId) {
        this.attemptId = attemptId;
    }
}
