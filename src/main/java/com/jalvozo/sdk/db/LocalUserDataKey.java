/*
 * Two fixed user-data keys: date of birth and ethnicity.
 */
package com.jalvozo.sdk.db;

public enum LocalUserDataKey {
    DATE_OF_BIRTH,
    ETHNICITY;
}
