package com.jalvozo.sdk.manager;

/**
 * Options of a request to the service (JalvoZo.apiPost and apiGet), combined with getFlags.
 */
public final class FLAG {

    /** The url is complete; it is not relative to the configured base url. */
    public static final int FLAG_NOBASE = 1;
    /** The request has a body. */
    public static final int FLAG_DATA = 1 << 1;
    /** The signed-in user's token is sent with the request. */
    public static final int FLAG_TOKEN = 1 << 2;
    /** The response body is returned (rather than only whether the request succeeded). */
    public static final int FLAG_RESPONSE = 1 << 3;

    private FLAG() {
    }

    /** The flags combined into one value. */
    public static int getFlags(int... flags) {
        int combined = 0;
        for (int flag : flags) {
            combined |= flag;
        }
        return combined;
    }
}
