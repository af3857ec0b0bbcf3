package com.jalvozo.sdk.db;

/**
 * A support request: contact details, the question and what is attached to it.
 */
public class ModelSupportData extends Model {
    @Persistent
    public String Comments = "";

    @Persistent
    public String Email = "";

    @Persistent
    public String Title = "";

    @Persistent
    public String Type = "";

    @Persistent
    public String UserID = "";

    @Persistent
    public ModelDeviceData device = null;

    @Persistent
    public ModelSupportImages images = null;

    @Persistent
    public ModelSupportQuery query = null;

    @Persistent
    public ModelSupportVersions sdk = null;

    @Persistent
    public ModelSupportUser user = null;
}
