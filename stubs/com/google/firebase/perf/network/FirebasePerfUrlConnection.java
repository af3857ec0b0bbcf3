// Stand-in for Firebase Performance's URL instrumentation (com.google.firebase:firebase-perf, not
// served here): measures nothing and hands the connection back as it was given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
