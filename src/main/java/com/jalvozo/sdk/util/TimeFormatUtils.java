package com.jalvozo.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times in the forms the service uses.
 */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /** The current time in whole seconds since the epoch (which is UTC), as text, e.g. "1616665364". */
    public static String getUnixTimestampInUtcWithSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /** The current time as ISO 8601 in UTC, e.g. "2021-03-25T09:42:44Z". */
    public static String getIso8601Utc() {
        return getIso8601Utc(System.currentTimeMillis());
    }

    public static String getIso8601Utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
