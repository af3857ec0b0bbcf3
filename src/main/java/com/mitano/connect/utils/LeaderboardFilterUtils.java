/*
 * Turns a Leaderboard's filter fields into one readable title. getFilterTitle asks each part for
 * its text in a fixed order (location, date, bodyweight, age, gender) and concatenates the
 * results. Every part except location and gender carries its own trailing separator, and empty
 * parts add nothing. The enums map integer ids stored on the Leaderboard to labels.
 */
package com.mitano.connect.utils;

import android.text.TextUtils;

import com.mitano.connect.datasource.preferences.CorePreferencesImpl;
import com.mitano.connect.model.leaderboard.Leaderboard;

import java.util.Calendar;

public class LeaderboardFilterUtils {

    /**
     * Example: no city, country "Spain", a month filter for the current month, bodyweight id 1
     * with metric units, age id 0 and sex id 1 give "In Spain. This Month Bodyweight 56-75 kg. Age
     * 16-24. Female".
     */
    public static String getFilterTitle(Leaderboard newLeaderboardData) {
        String locationTitle = getLocationFilterTitle(newLeaderboardData);
        String dateTitle = DateFilter.getDateFilterTitle(newLeaderboardData);
        String bodyWeightTitle = BodyweightFilter.getBodyWeightTitle(newLeaderboardData.getBodyweight());
        String ageTitle = AgeFilter.getAgeTitle(newLeaderboardData.getAge());
        String genderTitle = GenderFilter.getGenterTitile(newLeaderboardData.getSex());

        return locationTitle + ". " + dateTitle + bodyWeightTitle + ageTitle + genderTitle;
    }

    /**
     * City takes precedence over country; when both are null or empty the title is "Global".
     */
    private static String getLocationFilterTitle(Leaderboard newLeaderboardData) {
        String title;
        if (!TextUtils.isEmpty(newLeaderboardData.getCity())) {
            title = "In " + newLeaderboardData.getCity();
        } else if (!TextUtils.isEmpty(newLeaderboardData.getCountry())) {
            title = "In " + newLeaderboardData.getCountry();
        } else {
            title = "Global";
        }
        return title;
    }

    /**
     * Each id is compared with the Leaderboard's whenType by getDateFilterTitle.
     */
    public enum DateFilter {
        DAY(0),
        MONTH(1),
        YEAR(2),
        ALLTIME(3);

        private int id;

        DateFilter(int i) {
            id = i;
        }

        public int getId() {
            return id;
        }

        /**
         * Defaults to "All time. " when when or whenType is null or whenType matches no id. when
         * is epoch milliseconds, compared field by field with the current time in the default time
         * zone.
         */
        public static String getDateFilterTitle(Leaderboard newLeaderboardData) {
            String title = "All time. ";

            if (newLeaderboardData.getWhen() != null && newLeaderboardData.getWhenType() != null) {
                long when = newLeaderboardData.getWhen();
                int whenType = newLeaderboardData.getWhenType();
                Calendar calendar = Calendar.getInstance();

                Calendar dateWhen = Calendar.getInstance();
                dateWhen.setTimeInMillis(when);

                boolean isDayEquals = calendar.get(Calendar.DAY_OF_MONTH) == dateWhen.get(Calendar.DAY_OF_MONTH);
                boolean isMonthEquals = calendar.get(Calendar.MONTH) == dateWhen.get(Calendar.MONTH);
                boolean isYearEquals = calendar.get(Calendar.YEAR) == dateWhen.get(Calendar.YEAR);

                // A day filter counts as today only when day, month and year all match; a month
                // filter needs month and year, a year filter only the year. Otherwise TimeUtils
                // formats the date and ". " follows it.
                if (whenType == DateFilter.DAY.getId()) {
                    title = isDayEquals && isMonthEquals && isYearEquals ? "Today " : TimeUtils.getLeaderboardFilterFormat(when) + ". ";
                } else if (whenType == DateFilter.MONTH.getId()) {
                    title = isMonthEquals && isYearEquals ? "This Month " : TimeUtils.getLeaderboardFilterFormat(when) + ". ";
                } else if (whenType == DateFilter.YEAR.getId()) {
                    title = isYearEquals ? "This Year " : TimeUtils.getLeaderboardFilterFormat(when) + ". ";
                } else if (whenType == DateFilter.ALLTIME.getId()) {
                    title = "All time. ";
                }
            }
            return title;
        }
    }

    /**
     * Ids 0 to 4 match the Leaderboard's bodyweight value, and each range carries a metric (kg)
     * and an imperial (lb) label.
     */
    public enum BodyweightFilter {
        FIRST(0, "0-55", "0-121"),
        SECOND(1, "56-75", "122-165"),
        THIRD(2, "76-95", "166-238"),
        FOURTH(3, "96+", "240+"),
        ALL(4, "", "");

        private int id;
        private String metricTitle;
        private String imperialTitle;


        BodyweightFilter(int i, String metricTitle, String imperialTitle) {
            id = i;
            this.metricTitle = metricTitle;
            this.imperialTitle = imperialTitle;
        }

        /**
         * A null or unknown id returns an empty string. The unit preference is read at call time,
         * so the same id yields kg or lb text depending on current settings; for example, id 3
         * with imperial units gives "Bodyweight 240+ lb. ".
         */
        public static String getBodyWeightTitle(Integer bodyWeightId) {
            String bodyWeightTitle = "";
            if (bodyWeightId != null) {
                for (BodyweightFilter filter : values()) {
                    if (filter.getId() == bodyWeightId) {
                        boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
                        String rangeTitle = isMetric ? filter.getMetricTitle() : filter.getImperialTitle();
                        bodyWeightTitle = "Bodyweight " + rangeTitle + " " + (isMetric ? "kg" : "lb") + ". ";
                        break;
                    }
                }
            }
            return bodyWeightTitle;
        }

        public int getId() {
            return id;
        }

        public String getMetricTitle() {
            return metricTitle;
        }

        public String getImperialTitle() {
            return imperialTitle;
        }
    }

    public enum AgeFilter {
        FIRST(0, "Age 16-24"),
        SECOND(1, "Age 25-34"),
        THIRD(2, "Age 35-49"),
        FOURTH(3, "Age 50+"),
        ALL(4, "");

        private int id;
        private String title;

        AgeFilter(int i, String s) {
            id = i;
            title = s;
        }

        /**
         * A null or unknown id gives an empty string; a match adds ". ", so id 2 yields "Age
         * 35-49. ".
         */
        public static String getAgeTitle(Integer ageId) {
            String ageTitle = "";
            if (ageId != null) {
                for (AgeFilter age : values()) {
                    if (age.getId() == ageId) {
                        ageTitle = age.getTitle() + ". ";
                        break;
                    }
                }
            }
            return ageTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }
    }

    public enum GenderFilter {
        MALE(0, "Male"),
        FEMALE(1, "Female"),
        ALL(2, "");

        private int id;
        private String title;

        GenderFilter(int i, String s) {
            id = i;
            title = s;
        }

        /**
         * The gender label comes last in the combined title, so it gets no trailing separator; a
         * null or unknown id gives an empty string.
         */
        public static String getGenterTitile(Integer genderId) {
            String genterTitle = "";
            if (genderId != null) {
                for (GenderFilter gender : values()) {
                    if (gender.getId() == genderId) {
                        genterTitle = gender.getTitle();
                        break;
                    }
                }
            }
            return genterTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }
    }

}
