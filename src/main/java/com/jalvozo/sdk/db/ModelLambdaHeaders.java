package com.jalvozo.sdk.db;

/**
 * Headers sent with a call to the service's functions: the app id (MFZ-AppID) and the user's
 * token (MFZ-Token). In JSON they appear under those header names.
 */
public class ModelLambdaHeaders extends Model {

    public static final String HEADER_APP_ID = "MFZ-AppID";
    public static final String HEADER_TOKEN = "MFZ-Token";

    @Persistent(jsonMap = HEADER_APP_ID)
    public String mfzAppId = "";

    @Persistent(jsonMap = HEADER_TOKEN)
    public String mfzToken = "";

    /** Sets a header by its name; names other than the two above are ignored. */
    public void set(String key, String value) {
        if (HEADER_APP_ID.equalsIgnoreCase(key)) {
            mfzAppId = value;
        } else if (HEADER_TOKEN.equalsIgnoreCase(key)) {
            mfzToken = value;
        }
    }
}
