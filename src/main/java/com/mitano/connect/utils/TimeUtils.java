/*
 * Converts between epoch timestamps, server date strings and display strings, and builds relative
 * labels such as elapsed time, Today/Tomorrow and date ranges. Every method formats through static
 * SimpleDateFormat instances shared across calls, so a time zone set by one method (UTC in
 * getCurrentFormattedTime and getDayOfWeek) stays on that formatter for every later call. Input
 * units differ: most JalvoZo helpers and the event, leaderboard and range helpers take epoch
 * seconds and multiply by MILLIS_IN_SECOND, while the birthday, server-date and day-of-week
 * helpers take milliseconds. String parsers print the ParseException and fall back to an empty
 * string or a zero timestamp instead of throwing. Day and month comparisons use
 * Calendar.getInstance(), which uses the default time zone.
 */
package com.mitano.connect.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static final int SECONDS_IN_MINUTE = 60;
    public static final int MINUTES_IN_HOUR = 60;
    public static final int MILLIS_IN_SECOND = 1000;
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * MINUTES_IN_HOUR;
    /**
     * Number of decimal places kept by round.
     */
    private static final int PLACES_AFTER_COMMA = 1;

    /**
     * Formatters are created once with an English locale and keep the default time zone unless a
     * method sets another; the same instance serves every caller.
     */
    private static SimpleDateFormat displayBirthDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
    private static SimpleDateFormat serverBirthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private static SimpleDateFormat serverCreatedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static SimpleDateFormat jalvoZoTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.ENGLISH);
    /**
     * Starts with a space because getDateWithSuffix puts the day number and its suffix directly in
     * front of this pattern.
     */
    private static SimpleDateFormat rewardDateFormat = new SimpleDateFormat(" MMM yyyy. hh:mma", Locale.ENGLISH);
    private static SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    private static SimpleDateFormat formatHHmmAa = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    private static SimpleDateFormat programDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private static SimpleDateFormat monthShortFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
    private static SimpleDateFormat fullDateWithSlashesUKFormat = new SimpleDateFormat("MM/dd/yy", Locale.ENGLISH);
    private static SimpleDateFormat eventDateFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

    /**
     * Same pattern as trufusionServerDateTimeWithTFormat, but a separate instance, used only by
     * convertServerClassDateToDisplay.
     */
    private static SimpleDateFormat serverClassDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    private static SimpleDateFormat classDayOfWeekWithTimeFormat = new SimpleDateFormat("EEEE MM/dd/yy @ hh:mma", Locale.ENGLISH);
    private static SimpleDateFormat classDateWithTimeFormat = new SimpleDateFormat("MM/dd/yy @ hh:mma", Locale.ENGLISH);
    private static SimpleDateFormat formatDdMmmHhMmA = new SimpleDateFormat("d MMM, hh:mma", Locale.ENGLISH);
    private static SimpleDateFormat fullClassDateUKFormat = new SimpleDateFormat("EEEE (MM/dd/yy)", Locale.ENGLISH);

    private static SimpleDateFormat trufusionServerDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static SimpleDateFormat trufusionServerDateTimeWithTFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public TimeUtils() {
    }

    /**
     * If parsing fails the stack trace is printed and an empty string is returned; otherwise the
     * date comes out as two-digit month/day/year.
     */
    public static String convertTruFusionServerDateToDdMMYy(String dateString) {
        displayBirthDateFormat.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = trufusionServerDateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? fullDateWithSlashesUKFormat.format(date) : "";
    }

    /**
     * Takes milliseconds, unlike the other JalvoZo helpers, which take seconds.
     */
    public static String convertToJalvoZoFormat(long mfTimestamp){
        return jalvoZoTimeFormat.format(mfTimestamp);
    }

    /**
     * Input is in seconds and is scaled to milliseconds; the result is the full English month
     * name.
     */
    public static String convertJalvoZoToMonthFormat(long mfTimestamp) {
        return monthFormat.format(new Date(mfTimestamp * MILLIS_IN_SECOND));
    }

    public static String convertJalvoZoFormatToDisplay(long mfTimestamp) {
        return formatDdMmmHhMmA.format(new Date(mfTimestamp * MILLIS_IN_SECOND));
    }

    /**
     * Returns the seconds value scaled to milliseconds; wrapping it in a Date does not change the
     * number.
     */
    public static long parseJalvoZoFormat(long mfTimestamp) {
        return new Date(mfTimestamp * MILLIS_IN_SECOND).getTime();
    }

    /**
     * Same as convertTruFusionServerDateToDdMMYy but expects a 'T' between the date and the time.
     */
    public static String convertTruFusionServerDateWithTToDdMMYy(String dateString) {

        Date date = null;
        try {
            date = trufusionServerDateTimeWithTFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date != null ? fullDateWithSlashesUKFormat.format(date) : "";
    }

    /**
     * Input is in seconds; the day has no leading zero, so day 5 prints as "5" rather than "05".
     */
    public static String getCoolEventDate(long date) {
        return eventDateFormat.format(new Date(date * MILLIS_IN_SECOND));
    }

    public static String getBirthdayDisplayText(long date) {
        // Input is in milliseconds; DateFormat.format accepts a Number and reads it as epoch
        // millis.
        return displayBirthDateFormat.format(date);
    }

    /**
     * A parse failure leaves the result at 0, so callers get the epoch instead of an exception.
     */
    public static long convertTruFusionServerDateWithTToTimestamp(String dateString) {
        long timestamp = 0;
        try {
            timestamp = trufusionServerDateTimeWithTFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static long convertTruFusionServerDateToTimestamp(String dateString) {
        long timestamp = 0;
        try {
            timestamp = trufusionServerDateTimeFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Rounds half up to one decimal place through BigDecimal, for example 3.14159 gives 3.1;
     * negative input throws IllegalArgumentException.
     */
    public static double round(double value) {

        if (value < 0) {
            throw new IllegalArgumentException();
        }

        // The BigDecimal holds the exact binary value of the double, so the rounding acts on that
        // value rather than on its shortest decimal text.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(PLACES_AFTER_COMMA, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static String getDdMmmYyyyDate(long timeStamp) {
        return programDateFormat.format(new Date(timeStamp));
    }

    /**
     * Input is in milliseconds; output is the yyyy-MM-dd form in the formatter's time zone.
     */
    public static String parseDateForServer(long dateTimestamp) {
        return serverBirthDateFormat.format(dateTimestamp);
    }

    public static String parseDateToFullDateWithSlashesUKFormat(Calendar calendar) {
        return fullDateWithSlashesUKFormat.format(calendar.getTime());
    }

    /**
     * Picks the largest unit with a count above zero, with months taken as 30 days and years as
     * 365 days; for example 90 minutes elapsed gives hours 1 and "1hour", and 45 days gives
     * "1month". A timestamp in the future gives negative counts and falls through to "Now".
     */
    public static String getActivityElapsedInterval(long timeStampMillis) {

        long timeElapsedMillis = System.currentTimeMillis() - timeStampMillis;

        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeElapsedMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeElapsedMillis);
        long hours = TimeUnit.MILLISECONDS.toHours(timeElapsedMillis);
        long days = TimeUnit.MILLISECONDS.toDays(timeElapsedMillis);
        long months = TimeUnit.MILLISECONDS.toDays(timeElapsedMillis) / 30;
        long years = TimeUnit.MILLISECONDS.toDays(timeElapsedMillis) / 365;

        // Singular and plural suffixes differ in form ("year"/"years", "month"/"mos", "hour"/"h")
        // and are joined to the number with no space.
        if (years > 0) {
            return (int) years + (years == 1 ? "year" : "years");
        } else if (months > 0) {
            return (int) months + (months == 1 ? "month" : "mos");
        } else if (days > 0) {
            return days + "d";
        } else if (hours > 0) {
            return hours + (hours == 1 ? "hour" : "h");
        } else if (minutes > 0) {
            return minutes + "m";
        } else if (seconds > 0) {
            return seconds + "s";
        } else {
            return "Now";
        }
    }

    public static String getCurrentFormattedTime() {
        // Sets UTC on the shared formatter before formatting, so the returned time is UTC and the
        // formatter stays in UTC afterwards.
        serverCreatedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return serverCreatedDateFormat.format(new Date());
    }

    /**
     * Splits seconds into hours, minutes and seconds and leaves out leading zero parts: 3725 gives
     * "1h 2m 5s", 125 gives "2m 5s" and 45 gives "45s".
     */
    public static String getConvertedRestTime(int totalSeconds) {
        int hr = totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR);
        int min = totalSeconds % (SECONDS_IN_MINUTE * MINUTES_IN_HOUR) / SECONDS_IN_MINUTE;
        int sec = totalSeconds % SECONDS_IN_MINUTE;
        if (hr == 0 && min == 0) {
            return String.format("%ds", sec);
        } else if (hr == 0) {
            return String.format("%dm %ds", min, sec);
        } else {
            return String.format("%dh %dm %ds", hr, min, sec);
        }
    }

    /**
     * Days 11 to 13 take "th" before the last digit is checked, so 11 gives "th" while 21 gives
     * "st", 22 "nd" and 23 "rd".
     */
    public static String getDayOfMonthSuffix(final int n) {

        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Input is in seconds; the result is the day with its suffix, a space, the full month name, a
     * line break and the four-digit year, for example day 5 gives "5th", then the month and year
     * on the next line.
     */
    public static String getDayMonthYearWithSuffix(long monthTimestamp) {

        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTimeInMillis(monthTimestamp * MILLIS_IN_SECOND);
        return defaultCalendar.get(Calendar.DAY_OF_MONTH) + getDayOfMonthSuffix(defaultCalendar.get(Calendar.DAY_OF_MONTH)) + " " + monthFormat.format(
                defaultCalendar.getTimeInMillis()) + "\n" + yearFormat.format(defaultCalendar.getTimeInMillis());
    }

    /**
     * Uses the current time; the result is the day and suffix followed by the short month, year
     * and twelve-hour time from rewardDateFormat.
     */
    public static String getDateWithSuffix() {

        Calendar defaultCalendar = Calendar.getInstance();
        return defaultCalendar.get(Calendar.DAY_OF_MONTH) + getDayOfMonthSuffix(defaultCalendar.get(Calendar.DAY_OF_MONTH)) + rewardDateFormat.format(
                defaultCalendar.getTimeInMillis());
    }

    public static String getDayOfWeek(long assetTimestamp) {

        // Sets UTC on the shared weekday formatter, so the weekday name is the UTC one even when
        // the calling code works in the default time zone.
        dayOfWeekFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dayOfWeekFormat.format(new Date(assetTimestamp));
    }

    /**
     * Integer division drops the remaining seconds, so 119 gives "1".
     */
    public static String getTimeInMinutes(long durationInSeconds) {
        return String.valueOf(durationInSeconds / SECONDS_IN_MINUTE);
    }

    /**
     * Input is in seconds and is formatted as day, short month and year.
     */
    public static String getLeaderboardFilterFormat(long timestamp) {
        return displayBirthDateFormat.format(new Date(timestamp * MILLIS_IN_SECOND));
    }

    /**
     * Gets "Night", "Morning", "Lunch", "Afternoon" or "Evening" depending on the current hour of the day
     */
    public static String getTimeOfDayText() {
        int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hour 0 to 3 is night, 4 to 11 morning, 12 and 13 lunch, 14 to 17 afternoon and 18 to 23
        // evening.
        if (timeOfDay < 4) {
            return "Night";
        } else if (timeOfDay < 12) {
            return "Morning";
        } else if (timeOfDay < 14) {
            return "Lunch";
        } else if (timeOfDay < 18) {
            return "Afternoon";
        } else if (timeOfDay < 24) {
            return "Evening";
        }
        return  "";
    }

    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    public static String getTimeInFullFormat(int totalSeconds) {
        int hr = totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR);
        int min = totalSeconds % (SECONDS_IN_MINUTE * MINUTES_IN_HOUR) / SECONDS_IN_MINUTE;
        int sec = totalSeconds % SECONDS_IN_MINUTE;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Long overload with the same arithmetic and zero-padded output as the int version.
     */
    public static String getTimeInFullFormat(long totalSeconds) {
        long hr = totalSeconds / (SECONDS_IN_MINUTE * MINUTES_IN_HOUR);
        long min = totalSeconds % (SECONDS_IN_MINUTE * MINUTES_IN_HOUR) / SECONDS_IN_MINUTE;
        long sec = totalSeconds % SECONDS_IN_MINUTE;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Minutes are not capped at 60: 125000 ms gives "02:05" and 3900000 ms gives "65:00".
     */
    public static String convertMillisToMmSs(int millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % SECONDS_IN_MINUTE;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Input is in milliseconds; the day of month is read in the default time zone.
     */
    public static String getDayOfMonthWithSuffix(long entryTimestamp) {
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTimeInMillis(entryTimestamp);
        int day = defaultCalendar.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(day) + getDayOfMonthSuffix(day);
    }

    /**
     * Input is in milliseconds; the caller's formatter chooses the month style, short in
     * getDateAndMonthWithSuffixOrDayName and full in the range helpers.
     */
    public static String getDateAndMonthWithSuffix(long entryTimestamp, SimpleDateFormat monthDateFormat) {
        return getDayOfMonthWithSuffix(entryTimestamp) + " " + monthDateFormat.format(new Date(entryTimestamp));
    }

    /**
     * Input is in seconds and is scaled before being compared with today and tomorrow; other days
     * give the day with suffix and the short month name.
     */
    public static String getDateAndMonthWithSuffixOrDayName(long entryTimestamp) {
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
        entryTimestamp *= MILLIS_IN_SECOND;
        if (isSameDay(entryTimestamp, Calendar.getInstance().getTimeInMillis())) {
            return "Today";
        } else if (isSameDay(entryTimestamp, tomorrowCalendar.getTimeInMillis())) {
            return "Tomorrow";
        } else {
            return getDateAndMonthWithSuffix(entryTimestamp, monthShortFormat);
        }
    }

    /**
     * Starts with the weekday name and overrides it with "Today" or "Tomorrow"; the weekday comes
     * from the UTC formatter while the day checks use the default time zone.
     */
    public static String getDayOrder(Date date) {

        Calendar todayCal = Calendar.getInstance();

        Calendar inputCal = Calendar.getInstance();
        inputCal.setTime(date);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        String dateTimeInString = getDayOfWeek(date.getTime());

        if (isSameDay(todayCal.getTimeInMillis(), inputCal.getTimeInMillis()))
            dateTimeInString = "Today";

        if (isSameDay(tomorrow.getTimeInMillis(), inputCal.getTimeInMillis()))
            dateTimeInString = "Tomorrow";
        return dateTimeInString;
    }

    /**
     * Compares day of month, month and year in the default time zone, so two instants a minute
     * apart across local midnight are different days.
     */
    public static boolean isSameDay(long mainTimestamp, long secTimestamp) {
        Calendar mainCalendar = Calendar.getInstance();
        mainCalendar.setTimeInMillis(mainTimestamp);
        Calendar secCalendar = Calendar.getInstance();
        secCalendar.setTimeInMillis(secTimestamp);
        boolean sameDay = mainCalendar.get(Calendar.DAY_OF_MONTH) == secCalendar.get(Calendar.DAY_OF_MONTH);
        boolean sameMonth = mainCalendar.get(Calendar.MONTH) == secCalendar.get(Calendar.MONTH);
        boolean sameYear = mainCalendar.get(Calendar.YEAR) == secCalendar.get(Calendar.YEAR);

        return sameDay && sameMonth && sameYear;
    }

    public static boolean isSameMonth(long mainTimestamp, long secTimestamp) {
        Calendar mainCalendar = Calendar.getInstance();
        mainCalendar.setTimeInMillis(mainTimestamp);
        Calendar secCalendar = Calendar.getInstance();
        secCalendar.setTimeInMillis(secTimestamp);
        boolean sameMonth = mainCalendar.get(Calendar.MONTH) == secCalendar.get(Calendar.MONTH);
        boolean sameYear = mainCalendar.get(Calendar.YEAR) == secCalendar.get(Calendar.YEAR);
        return sameMonth && sameYear;
    }

    /**
     * Both timestamps are in seconds. "Today" or "Tomorrow" depends only on the start; otherwise a
     * one-day range shows a single date, a range within one month shows the month once, for
     * example start day 3 and end day 7 give "3rd - 7th" and the full month name, and a range
     * across months shows the month on both ends.
     */
    public static String getDateRange(long startDateTimestamp, long endDateTimestamp) {
        String result = "";
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
        startDateTimestamp *= MILLIS_IN_SECOND;
        if (isSameDay(startDateTimestamp, Calendar.getInstance().getTimeInMillis())) {
            result = "Today";
        } else if (isSameDay(startDateTimestamp, tomorrowCalendar.getTimeInMillis())) {
            result = "Tomorrow";
        } else {
            // The end is scaled only here because the Today/Tomorrow branches never read it.
            endDateTimestamp *= MILLIS_IN_SECOND;
            if (isSameDay(startDateTimestamp, endDateTimestamp)) {
                result = getDateAndMonthWithSuffix(startDateTimestamp, monthFormat);
            } else if (isSameMonth(startDateTimestamp, endDateTimestamp)) {
                result = getDayOfMonthWithSuffix(startDateTimestamp) + " - " + getDateAndMonthWithSuffix(endDateTimestamp, monthFormat);
            } else {
                result = getDateAndMonthWithSuffix(startDateTimestamp, monthFormat) + " - " + getDateAndMonthWithSuffix(endDateTimestamp, monthFormat);
            }
        }
        return result;
    }

    /**
     * Same range text as getDateRange but with no Today/Tomorrow labels; both inputs are in
     * seconds.
     */
    public static String getDateRangeForPreRecord(long startDateTimestamp, long endDateTimestamp) {
        String result = "";
        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
        startDateTimestamp *= MILLIS_IN_SECOND;
        endDateTimestamp *= MILLIS_IN_SECOND;
        if (isSameDay(startDateTimestamp, endDateTimestamp)) {
            result = getDateAndMonthWithSuffix(startDateTimestamp, monthFormat);
        } else if (isSameMonth(startDateTimestamp, endDateTimestamp)) {
            result = getDayOfMonthWithSuffix(startDateTimestamp) + " - " + getDateAndMonthWithSuffix(endDateTimestamp, monthFormat);
        } else {
            result = getDateAndMonthWithSuffix(startDateTimestamp, monthFormat) + " - " + getDateAndMonthWithSuffix(endDateTimestamp, monthFormat);
        }
        return result;
    }

    /**
     * Both bounds are epoch seconds and both ends count as inside the range.
     */
    public static boolean isTodayBetweenDates(long startDateTimestamp, long endDateTimestamp) {
        long currentTimestampSec = Calendar.getInstance().getTimeInMillis() / MILLIS_IN_SECOND;
        return (currentTimestampSec >= startDateTimestamp && currentTimestampSec <= endDateTimestamp);
    }


    public static boolean isTodayAfterDate(long startDateTimestamp) {
        // Inclusive, so a start equal to the current second counts as reached.
        long currentTimestampSec = Calendar.getInstance().getTimeInMillis() / MILLIS_IN_SECOND;
        return currentTimestampSec >= startDateTimestamp;
    }

    /**
     * If parsing fails the millis stay 0, so the epoch is formatted as the weekday and date.
     */
    public static String convertServerClassDateToDisplay(String dateString) {

        String dateTimeInString = "";

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        long dateMillis = 0;
        try {
            dateMillis = serverClassDateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isSameDay(dateMillis, Calendar.getInstance().getTimeInMillis())) {
            dateTimeInString = "Today";
        } else if (isSameDay(dateMillis, tomorrow.getTimeInMillis())) {
            dateTimeInString = "Tomorrow";
        } else {
            dateTimeInString = fullClassDateUKFormat.format(dateMillis);
        }

        return dateTimeInString;
    }

    /**
     * The millis are assigned only after both strings parse, so a failure in either leaves both at
     * 0 and gives "0mins"; otherwise the difference is truncated to whole minutes, for example 90
     * minutes 59 seconds gives "90mins".
     */
    public static String getClassDuration(String startDateTimeString, String endDateTimeString) {
        Date startDateTime = null;
        Date endDateTime = null;
        long startDateMillis = 0;
        long endDateMillis = 0;

        try {
            startDateTime = trufusionServerDateTimeFormat.parse(startDateTimeString);
            endDateTime = trufusionServerDateTimeFormat.parse(endDateTimeString);
            startDateMillis = startDateTime.getTime();
            endDateMillis = endDateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (endDateMillis - startDateMillis) / (SECONDS_IN_MINUTE * MILLIS_IN_SECOND) + "mins";
    }


    /**
     * The Boolean is unboxed in the condition, so it must not be null; a parse failure formats the
     * epoch.
     */
    public static String getClassStartDateAndTime(String startDate, Boolean showDayOfWeek) {

        long startDateMillis = 0;
        try {
            startDateMillis = trufusionServerDateTimeFormat.parse(startDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (showDayOfWeek) {
            return classDayOfWeekWithTimeFormat.format(startDateMillis);
        } else {
            return classDateWithTimeFormat.format(startDateMillis);
        }
    }

    public static String convertTruFusionServerDateToHhMmFormat(String dateString) {

        long dateTimestamp = 0;
        try {
            dateTimestamp = trufusionServerDateTimeFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatHHmmAa.format(dateTimestamp);
    }

    /**
     * Strictly earlier than now: a value equal to the current millis returns false.
     */
    public static Boolean isPastTime(long timeMills) {
        Date currentDate = Calendar.getInstance().getTime();
        return currentDate.getTime() > timeMills;

    }

}
