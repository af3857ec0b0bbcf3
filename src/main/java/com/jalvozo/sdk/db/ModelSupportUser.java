/*
 * Holds the contact and body details of the user a support request is about; each field is a
 * persistent, mapped field.
 */
package com.jalvozo.sdk.db;

/**
 * The user a support request is about.
 */
public class ModelSupportUser extends Model {
    @Persistent
    public String email = "";

    @Persistent
    public String gender = "";

    @Persistent
    public double height = 0;

    /**
     * A related model that starts as null, so a new user carries no measurements until one is
     * assigned.
     */
    @Persistent
    public ModelSupportMeasurements measurements = null;

    @Persistent
    public String userID = "";

    @Persistent
    public double weight = 0;
}
