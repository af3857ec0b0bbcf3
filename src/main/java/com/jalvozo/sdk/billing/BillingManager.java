package com.jalvozo.sdk.billing;

import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.enums.BillingEventType;

public class BillingManager {

    /**
     * Private constructor. Class only holds static methods.
     */
    private BillingManager() {}

    public static void logEvent(BillingEventType event) {
        // Forwards every event to the shared JalvoZo instance.
        JalvoZo.getInstance().billing(event);
    }

}
