package com.jalvozo.sdk.db;

/**
 * Body scan result as computed by the service: measurements in centimetres and kilograms, percent
 * body fat, the gravity vector (gx, gy, gz), translation (tx, ty, tz), limb scores and a matching
 * score.
 */
public class ModelAvatarRes extends Model {
    @Persistent
    public double PercentBodyFat = 0;

    @Persistent
    public double chest = 0;

    @Persistent
    public String error_id = "";

    @Persistent
    public double fc = 0;

    @Persistent
    public double fitness = 0;

    @Persistent
    public String gender = "";

    @Persistent
    public double gx = 0;

    @Persistent
    public double gy = 0;

    @Persistent
    public double gz = 0;

    @Persistent
    public double height = 0;

    @Persistent
    public double hip = 0;

    @Persistent
    public double inseam = 0;

    @Persistent
    public double la = 0;

    @Persistent
    public double lf = 0;

    @Persistent
    public double ll = 0;

    @Persistent
    public double matchingscore = 0;

    @Persistent
    public double ra = 0;

    @Persistent
    public double rf = 0;

    @Persistent
    public double rl = 0;

    @Persistent
    public double thigh = 0;

    @Persistent
    public double tx = 0;

    @Persistent
    public double ty = 0;

    @Persistent
    public double tz = 0;

    @Persistent
    public double waist = 0;

    @Persistent
    public double weight = 0;
}
