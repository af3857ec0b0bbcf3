/*
 * Builds a delete request from a headers object plus a body list that holds one
 * ModelAvatarDeleteAttempt per given attempt id, in array order.
 */
package com.jalvozo.sdk.db;

import java.util.ArrayList;

public class ModelAvatarDelete extends Model {

    @Persistent
    public ModelLambdaHeaders headers;

    @Persistent(escaped = true)
    public ArrayList<ModelAvatarDeleteAttempt> body = new ArrayList<ModelAvatarDeleteAttempt>();

    public ModelAvatarDelete() {
    }

    public ModelAvatarDelete(ModelLambdaHeaders headers, String[] attemptIdArray) {
        this.headers = headers;

        // attemptIdArray must not be null; an empty array leaves body empty, and duplicate ids
        // give duplicate entries.
        for (String attemptId :
                attemptIdArray) {
            ModelAvatarDeleteAttempt attempt = new ModelAvatarDeleteAttempt();
            attempt.setAttemptId(attemptId);

            this.body.add(attempt);
        }
    }
}
