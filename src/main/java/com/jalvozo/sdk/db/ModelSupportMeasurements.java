package com.jalvozo.sdk.db;

/**
 * Measurements attached to a support request, in centimetres and kilograms; tbf is total body fat
 * in percent.
 */
public class ModelSupportMeasurements extends Model {
    @Persistent
    public double chestCM = 0;

    @Persistent
    public double fitness = 0;

    @Persistent
    public double heightCM = 0;

    @Persistent
    public double hipsCM = 0;

    @Persistent
    public double inseamCM = 0;

    @Persistent
    public double tbf = 0;

    @Persistent
    public double thighCM = 0;

    @Persistent
    public double waistCM = 0;

    @Persistent
    public double weightKG = 0;
}
