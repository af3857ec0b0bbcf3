package com.jalvozo.sdk.db;

/**
 * A file the SDK downloads on demand; its id is the file name. etag and size describe the stored
 * copy; force asks for a download even when a copy exists.
 */
@Cached
public class ModelRemoteAsset extends Model {
    @Persistent
    public String etag = "";

    @Persistent
    public boolean force = false;

    @Persistent
    public long size = 0;
}
