package com.jalvozo.sdk.db;

/**
 * A log line kept for support: tag, text, level (type, as android.util.Log priorities) and time in
 * milliseconds.
 */
public class ModelLog extends Model {
    @Persistent
    public String tag = "";

    @Persistent
    public long timestamp = 0;

    @Persistent
    public int type = 0;

    @Persistent
    public String value = "";
}
