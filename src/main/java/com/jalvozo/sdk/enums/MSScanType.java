package com.jalvozo.sdk.enums;

/**
 * Kinds of scan. toString gives the lower-case name ("body", "face"), the form used for
 * scanType in escrow credit tokens.
 */
public enum MSScanType {
    BODY,
    FACE;

    @Override
    public String toString() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
