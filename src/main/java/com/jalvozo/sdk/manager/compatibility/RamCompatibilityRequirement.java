/*
 * Compares the device's total memory, as the activity manager reports it in bytes, with the
 * minimum; without the service it reports incompatible.
 */
package com.jalvozo.sdk.manager.compatibility;

import android.app.ActivityManager;
import android.content.Context;

import com.jalvozo.sdk.GlobalContext;

/**
 * The device has at least the given amount of memory, in bytes.
 */
public class RamCompatibilityRequirement implements CompatibilityRequirement {

    private final long minimumBytes;

    public RamCompatibilityRequirement(long minimumBytes) {
        this.minimumBytes = minimumBytes;
    }

    @Override
    public boolean isCompatible() {
        ActivityManager activityManager =
                (ActivityManager) GlobalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is filled in by getMemoryInfo above and is total, not currently free, memory; a
        // 2 GiB minimum would be 2147483648.
        return memoryInfo.totalMem >= minimumBytes;
    }
}
