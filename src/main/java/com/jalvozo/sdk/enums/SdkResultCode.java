package com.jalvozo.sdk.enums;

/**
 * Outcome of an SDK operation, reported through JalvoZoApiCallback and SdkResultParcelable. Each
 * code has a fixed number (getCode) that survives being sent between processes.
 */
public enum SdkResultCode {
    SUCCESS(0),
    ERROR(1),
    /** The operation threw while running. */
    EXECUTION_EXCEPTION(2),
    /** No configuration has been assigned (see JalvoZoSdkManager.assignConfiguration). */
    SDK_EMPTY_CONFIGURATION(3),
    /** The device lacks what the SDK needs, or its native library cannot be loaded. */
    SDK_NOT_SUPPORTED(4),
    /** The operation needs a signed-in user. */
    AUTH_REQUIRED(5);

    private final int code;

    SdkResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isOk() {
        return this == SUCCESS;
    }

    /** The code with that number, or ERROR for an unknown number. */
    public static SdkResultCode fromCode(int code) {
        for (SdkResultCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return ERROR;
    }
}
