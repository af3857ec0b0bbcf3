package com.jalvozo.sdk.db;

/**
 * A billing event as recorded for the service: app (aid) and vendor (vid) ids, client time (c_time
 * in epoch seconds, c_timeiso), client user (c_uid), signature (c_sig), event id (e_id), source
 * (e_src) and free-form details (c_misc, e_misc).
 */
public class ModelBillingEvent extends Model {
    @Persistent
    public String aid = "";

    @Persistent
    public String c_misc = "";

    @Persistent
    public String c_sig = "";

    @Persistent
    public String c_time = "";

    @Persistent
    public String c_timeiso = "";

    @Persistent
    public String c_uid = "";

    @Persistent
    public String e_id = "";

    @Persistent
    public String e_misc = "";

    @Persistent
    public String e_src = "";

    @Persistent
    public String vid = "";
}
