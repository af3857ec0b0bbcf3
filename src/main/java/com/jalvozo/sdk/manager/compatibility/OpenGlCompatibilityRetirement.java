/*
 * Reads the OpenGL ES version the device reports through the activity manager and compares it with
 * the minimum. A missing service, missing info or undefined version counts as incompatible.
 */
package com.jalvozo.sdk.manager.compatibility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.jalvozo.sdk.GlobalContext;

/**
 * The device supports at least the given OpenGL ES version (e.g. 3.1), as the system reports
 * it. (A requirement, despite the class's name.)
 */
public class OpenGlCompatibilityRetirement implements CompatibilityRequirement {

    private final double minimumVersion;

    public OpenGlCompatibilityRetirement(double minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    @Override
    public boolean isCompatible() {
        ActivityManager activityManager =
                (ActivityManager) GlobalContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        if (info == null || info.reqGlEsVersion == ConfigurationInfo.GL_ES_VERSION_UNDEFINED) {
            return false;
        }
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x30001 gives 3
        // + 1/10.0 = 3.1. The 1e-9 slack lets that double still pass a minimum of 3.1.
        int major = info.reqGlEsVersion >> 16;
        int minor = info.reqGlEsVersion & 0xffff;
        return major + minor / 10.0 >= minimumVersion - 1e-9;
    }
}
