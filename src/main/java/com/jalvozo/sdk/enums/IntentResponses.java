package com.jalvozo.sdk.enums;

/**
 * Results that SDK components broadcast to listeners inside the app (see IntentManagerService).
 * Each has its own broadcast action.
 */
public enum IntentResponses {
    /** A scan (started now or resumed in the background) has finished; carries an SdkResultParcelable. */
    MULTISCAN_RESULT;

    public String getAction() {
        return "com.jalvozo.sdk.intent." + name();
    }
}
