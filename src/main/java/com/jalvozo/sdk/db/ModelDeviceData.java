package com.jalvozo.sdk.db;

/**
 * The device a support request comes from.
 */
public class ModelDeviceData extends Model {
    @Persistent
    public String manufacturer = "";

    @Persistent
    public String model = "";

    @Persistent
    public String os = "";
}
