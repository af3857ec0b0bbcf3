package com.jalvozo.sdk.manager.compatibility;

import android.os.Build;

/**
 * The device runs at least the given Android API level.
 */
public class AndroidSdkCompatibilityRequirement implements CompatibilityRequirement {

    private final int minimumSdk;

    public AndroidSdkCompatibilityRequirement(int minimumSdk) {
        this.minimumSdk = minimumSdk;
    }

    @Override
    public boolean isCompatible() {
        return Build.VERSION.SDK_INT >= minimumSdk;
    }
}
