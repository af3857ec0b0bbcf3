package com.jalvozo.sdk.db;

/**
 * The app's configuration as the service hands it out for the assigned configuration token: the
 * environment (env), vendor, account and app ids, the service's region, user and identity pools,
 * buckets, and the urls of its interface, ingress and egress. The newest saved configuration is
 * the one in use.
 */
@Cached
public class ModelAppConf extends Model {

    @Persistent
    public String accountid = "";

    @Persistent
    public String accstatus = "";

    @Persistent
    public String aid = "";

    @Persistent
    public String awsregion = "";

    @Persistent
    public JsonString binary_keys = new JsonString();

    @Persistent
    public String confbucket = "";

    @Persistent
    public String egress = "";

    @Persistent
    public String env = "";

    @Persistent
    public String feedback = "";

    @Persistent
    public String idpool = "";

    @Persistent
    public String ingress = "";

    @Persistent
    public String interface_url = "";

    @Persistent
    public String region = "";

    @Persistent
    public String requests = "";

    @Persistent
    public String results = "";

    @Persistent
    public String socket = "";

    @Persistent
    public String status = "";

    @Persistent
    public String submitbatch = "";

    @Persistent
    public String trace = "";

    @Persistent
    public String url = "";

    @Persistent
    public String useridcounter = "";

    @Persistent
    public String userpool = "";

    @Persistent
    public String vendor = "";

    @Persistent
    public String vid = "";

    /** The configuration in use, or null while none has been fetched. */
    public static ModelAppConf getInstance() {
        return ORMTable.getModel(ModelAppConf.class, null, null, "pk DESC", DEFAULT_DEPTH, DEFAULT_DEPTH);
    }
}
