/*
 * Decides whether the device can host the SDK by asking requirement objects for their isCompatible
 * result. isDeviceCompatible builds a fresh set on each call and hands it to a helper that returns
 * false at the first failure, while the static isCpuCompatible runs only the CPU check.
 */
package com.jalvozo.sdk.manager;

import android.os.Build;

import com.jalvozo.sdk.manager.compatibility.AndroidSdkCompatibilityRequirement;
import com.jalvozo.sdk.manager.compatibility.CompatibilityRequirement;
import com.jalvozo.sdk.manager.compatibility.CpuArchitectureCompatibilityRequirement;
import com.jalvozo.sdk.manager.compatibility.OpenGlCompatibilityRetirement;
import com.jalvozo.sdk.manager.compatibility.RamCompatibilityRequirement;

public class JalvoZoCompatibilityService {

    /**
     * An empty array yields true; the loop returns false as soon as one requirement fails.
     */
    private boolean areAllRequirementsMet(CompatibilityRequirement[] requirements) {
        for (CompatibilityRequirement requirement : requirements) {
            if (!requirement.isCompatible()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isCpuCompatible() {
        return new CpuArchitectureCompatibilityRequirement().isCompatible();
    }

    public boolean isDeviceCompatible() {
        // Checks run in this order, so the first one to fail means the later ones are never asked.
        return areAllRequirementsMet(new CompatibilityRequirement[]{
                new AndroidSdkCompatibilityRequirement(Build.VERSION_CODES.N),
                new CpuArchitectureCompatibilityRequirement(),
                new RamCompatibilityRequirement(0x80000000L),
                new OpenGlCompatibilityRetirement(3.1)
        });
    }
}
