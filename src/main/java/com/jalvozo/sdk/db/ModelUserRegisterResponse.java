package com.jalvozo.sdk.db;

/**
 * Answer of the service to a user registration: status text and code, and the new user id (uid).
 */
public class ModelUserRegisterResponse extends Model {
    @Persistent
    public String status = "";

    @Persistent
    public int statusCode = 0;

    @Persistent
    public String uid = "";
}
