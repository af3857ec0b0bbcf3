package com.jalvozo.sdk.db;

/**
 * Credentials of the app with the service: app id (aid), client id (cid), vendor id (vid) and the
 * url they were issued for.
 */
@Cached
public class ModelAppToken extends Model {
    @Persistent
    public String aid = "";

    @Persistent
    public String cid = "";

    @Persistent
    public String url = "";

    @Persistent
    public String vid = "";
}
