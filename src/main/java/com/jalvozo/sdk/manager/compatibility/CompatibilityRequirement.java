package com.jalvozo.sdk.manager.compatibility;

/**
 * One thing a device needs for the SDK to run on it.
 */
public interface CompatibilityRequirement {
    boolean isCompatible();
}
