// Stand-in for Huawei HMS location (com.huawei.hms:location, not served here): a device without HMS
// Core has no fused location, so there is no last location and no update arrives, unless a test
// hands one in with deliverLocationForTest.
package com.huawei.hms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {
    private static final Object LOCK = new Object();
    // weakly held: a callback whose service is gone drops out
    private static final Map<LocationCallback, Looper> callbacks = new WeakHashMap<>();
    private static Location lastLocation;

    FusedLocationProviderClient() {
    }

    /** Completes with the last delivered location, or null when there is none. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        synchronized (LOCK) {
            source.setResult(lastLocation);
        }
        return source.getTask();
    }

    /** Registers the callback; updates are delivered on the given looper (main looper when null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        synchronized (LOCK) {
            callbacks.put(callback, looper != null ? looper : Looper.getMainLooper());
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Unregisters the callback; no update reaches it after this. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (LOCK) {
            callbacks.remove(callback);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Test only: a new fix, delivered to every registered callback and kept as the last location. */
    public static void deliverLocationForTest(Location location) {
        final LocationResult result = LocationResult.create(Collections.singletonList(location));
        Map<LocationCallback, Looper> targets;
        synchronized (LOCK) {
            lastLocation = location;
            targets = new LinkedHashMap<>(callbacks);
        }
        for (Map.Entry<LocationCallback, Looper> e : targets.entrySet()) {
            final LocationCallback callback = e.getKey();
            new Handler(e.getValue()).post(() -> callback.onLocationResult(result));
        }
    }

    /** Test only: forget registered callbacks and the last location. */
    public static void resetForTest() {
        synchronized (LOCK) {
            callbacks.clear();
            lastLocation = null;
        }
    }
}
