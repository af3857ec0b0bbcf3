package com.mitano.connect.view.activity.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' push registration, which the Robolectric device lacks (no
 * com.google.android.gms package answers Firebase's token request): the instance id and its push
 * token are issued at once, one pair for the app's process, as the phone's Play services would.
 * Used with {@code @Config(instrumentedPackages = "com.google.firebase.iid", shadows = ...)}.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    private final String id = UUID.randomUUID().toString().substring(0, 11);
    private String token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");

    /** Issues a new push token, as Play services does when it rotates the old one; returns it. */
    public String rotateToken() {
        token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");
        return token;
    }

    @Implementation
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
