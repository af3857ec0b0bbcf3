package com.jalvozo.sdk.db;

/**
 * Versions of the app and of the SDK, sent with a support request.
 */
public class ModelSupportVersions extends Model {
    @Persistent
    public String app = "";

    @Persistent
    public String jalvozo = "";
}
