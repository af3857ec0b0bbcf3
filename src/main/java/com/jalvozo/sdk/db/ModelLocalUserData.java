/*
 * Cached per-user string value whose id combines a user id with a key.
 */
package com.jalvozo.sdk.db;

@Cached
public class ModelLocalUserData extends Model {
    @Persistent
    protected String value;

    /**
     * Concatenates with no separator, e.g. "u1" and a key printing "THEME" give "u1THEME".
     */
    public static String generateIdString(String userId, LocalUserDataKey key) {
        return userId + key.toString();
    }

    public String getValue() {
        return value;
    }

    public void setId(String userId, LocalUserDataKey key) {
        this.id = generateIdString(userId, key);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
