package com.jalvozo.sdk.db;

/**
 * Progress of a body scan (ModelAvatar): created (Pending), being sent (Uploading), being worked
 * out by the service (Processing), then Completed or Failed. Stored by name.
 */
public enum StatusEnum {
    Pending,
    Uploading,
    Processing,
    Completed,
    Failed;

    /** True once the scan has a final outcome. */
    public boolean isFinished() {
        return this == Completed || this == Failed;
    }
}
