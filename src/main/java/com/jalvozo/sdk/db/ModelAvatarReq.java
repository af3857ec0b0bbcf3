package com.jalvozo.sdk.db;

/**
 * A body scan as the service reports it back: the attempt's id and status, the measurements it
 * computed (raw and adjusted, in centimetres and kilograms) and any error.
 */
public class ModelAvatarReq extends Model {

    @Persistent
    public double PercentBodyFat = 0;

    @Persistent
    public String attemptId = "";

    @Persistent
    public double chest = 0;

    @Persistent
    public double chest_adj = 0;

    @Persistent
    public String completeddate = "";

    @Persistent
    public String error_id = "";

    @Persistent
    public double fitness = 0;

    @Persistent
    public GenderEnum gender = GenderEnum.M;

    @Persistent
    public double height = 0;

    @Persistent
    public double hip = 0;

    @Persistent
    public double hip_adj = 0;

    @Persistent
    public double inseam = 0;

    @Persistent
    public double inseam_adj = 0;

    @Persistent
    public String requestdate = "";

    @Persistent
    public String status = "";

    @Persistent
    public Synctime sync = new Synctime();

    @Persistent
    public double thigh = 0;

    @Persistent
    public double thigh_adj = 0;

    @Persistent
    public double waist = 0;

    @Persistent
    public double waist_adj = 0;

    @Persistent
    public double weight = 0;

    /** True when the service reports an error for the attempt. */
    public boolean isError() {
        return (error_id != null && !error_id.isEmpty())
                || StatusEnum.Failed.name().equalsIgnoreCase(status)
                || "error".equalsIgnoreCase(status);
    }

    /** True when the attempt completed with measurements. */
    public boolean isValid() {
        return !isError()
                && attemptId != null && !attemptId.isEmpty()
                && StatusEnum.Completed.name().equalsIgnoreCase(status)
                && height > 0 && weight > 0;
    }
}
