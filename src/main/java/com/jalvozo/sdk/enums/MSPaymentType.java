package com.jalvozo.sdk.enums;

/**
 * How a scan is paid for: FREE scans need nothing, PAYG scans spend an escrow credit.
 */
public enum MSPaymentType {
    FREE,
    PAYG
}
