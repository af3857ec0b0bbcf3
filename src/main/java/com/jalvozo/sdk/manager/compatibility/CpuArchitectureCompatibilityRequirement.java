package com.jalvozo.sdk.manager.compatibility;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * The device can run one of the ABIs the SDK's native library is built for.
 */
public class CpuArchitectureCompatibilityRequirement implements CompatibilityRequirement {

    static final List<String> SUPPORTED_ABIS = Arrays.asList("arm64-v8a", "armeabi-v7a", "x86_64");

    @Override
    public boolean isCompatible() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null) {
            return false;
        }
        for (String abi : abis) {
            if (SUPPORTED_ABIS.contains(abi)) {
                return true;
            }
        }
        return false;
    }
}
