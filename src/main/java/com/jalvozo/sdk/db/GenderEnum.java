package com.jalvozo.sdk.db;

/**
 * Body model gender. Stored by name ("M", "F"); the ordinal is the gender index the native mesh
 * functions take (M = 0, F = 1).
 */
public enum GenderEnum {
    M,
    F
}
