package com.jalvozo.sdk.enums;

/**
 * Events that count towards billing: SDK setup, user authorisation and the use of pay-as-you-go
 * credits. Each event has a fixed number, which is what apps pass to
 * IMultiScan.sendBillingEvent and what is recorded with the event.
 */
public enum BillingEventType {
    MULTI_SDK_SETUP(100),
    MULTI_SDK_BODY_SETUP(101),
    MULTI_SDK_FACE_SETUP(102),
    MULTI_USER_AUTHORIZED(110),
    MULTI_USER_DEAUTHORIZED(111),
    MULTI_ESCROW_CREDIT_ADD(120),
    MULTI_ESCROW_CREDIT_UPDATE(121),
    MULTI_ESCROW_CREDIT_REDEEM(122),
    PAYG_PAYMENT_USED(130);

    private final int value;

    BillingEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The event with that number, or null for an unknown number. */
    public static BillingEventType fromInteger(int value) {
        for (BillingEventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
