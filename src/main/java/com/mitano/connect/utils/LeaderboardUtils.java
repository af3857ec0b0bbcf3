/*
 * Maps numeric leaderboard ids to what a leaderboard row shows: a unit label and formatted value,
 * an icon resource, and a color background resource. Each enum finds a constant by scanning
 * values() for a matching id, and each has its own fallback when no id matches. Unit-dependent
 * results read the metric preference from CorePreferencesImpl on every call, so they follow the
 * current setting rather than one cached when the enum was built.
 */
package com.mitano.connect.utils;

import com.mitano.connect.R;
import com.mitano.connect.datasource.preferences.CorePreferencesImpl;

public class LeaderboardUtils {

    /**
     * Ids are not ordinals: the event_ constants use 28, 29, 32 and 38, so every lookup compares
     * getId() rather than position in values().
     */
    public enum LeaderboardResultType {
        exercises(0, ""),
        bpm(1, "Heartrate"),
        calories(2, "Calories"),
        kglifted(3, "Weight"),
        reps(4, "Reps"),
        time(5, "Time"),
        distance(6, "Distance"),
        workouts(7, "Number"),
        follows(8, "Number"),
        repeats(9, "Number"),
        likes(10, "Number"),
        comments(11, "Number"),

        event_bpm(28, "Heartrate"),
        event_calories(29, "Calories"),
        event_time(38, "Time"),
        event_distance(32, "Distance");

        private int id;
        private String resultValue;

        LeaderboardResultType(int id, String value) {
            this.id = id;
            this.resultValue = value;
        }

        public int getId() {
            return id;
        }

        /**
         * Setters change the shared enum constant itself, so a new id or label is seen by every
         * later lookup in the process.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getResultValue() {
            return resultValue;
        }

        public void setResultValue(String resultValue) {
            this.resultValue = resultValue;
        }

        /**
         * Returns the label of the first constant with this id. Only kglifted and distance swap
         * their label for the metric preference. Every other match, event_distance included,
         * returns its stored value, and an unknown id gives an empty string.
         */
        public static String getResultTextById(int id) {
            for (LeaderboardResultType type : values()) {
                if (type.getId() == id) {
                    switch (type) {
                        case kglifted:
                            return CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? "Kg" : "Lb";
                        case distance:
                            return CorePreferencesImpl.getPreferences().getIsMeasurementMetric() ? "Km" : "Miles";
                        default:
                            return type.getResultValue();
                    }
                }
            }
            return "";
        }

        /**
         * An unknown id falls back to exercises rather than null, so id 12, for example, yields
         * exercises.
         */
        public static LeaderboardResultType getLeaderboardResultTypeById(int id) {
            for (LeaderboardResultType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return exercises;
        }


        /**
         * The value is read as kilometres for the distance types and as pounds for kglifted. With
         * metric on, 10.0 on kglifted is converted from pounds before the Kg suffix, while a
         * distance is shown as-is with Km; with metric off, a distance is converted to miles.
         */
        public static String getLeaderboardMetric(LeaderboardResultType type, double value) {
            boolean isMetric = CorePreferencesImpl.getPreferences().getIsMeasurementMetric();
            switch (type) {
                case event_distance:
                case distance:
                    return isMetric ? ConvertUtils.convertToDisplayDecim(value) + "Km" : ConvertUtils.convertToDisplayDecim(ConvertUtils.getMilesFromKm(value)) + "Miles";
                case time:
                case event_time:
                    // Time values are seconds; the cast drops any fraction before formatting.
                    return ConvertUtils.convertSecondsToFullTimeFormat((int) value);
                case kglifted:
                    return isMetric ? ConvertUtils.convertToDisplayDecim(ConvertUtils.convertLbToKg(value)) + "Kg" : ConvertUtils.convertToDisplayDecim(value)+ "Lb";
                default:
                    // Counts and all remaining types are truncated, not rounded: 72.9 shows as
                    // "72".
                    return String.valueOf((int) value);
            }
        }
    }
    /**
     * Icons share LeaderboardResultType's ids 0–11; the event_ ids have no entry here and get the
     * fallback icon.
     */
    public enum LeadeboardIconType {
        exercises(0, -1),
        bpm(1, R.mipmap.ic_bpm),
        calories(2, R.mipmap.ic_calories),
        kglifted(3, R.mipmap.ic_weight),
        reps(4, R.mipmap.ic_reps),
        time(5, R.mipmap.ic_time),
        distance(6, R.mipmap.ic_leaderboard_def),
        workouts(7, R.mipmap.ic_workout),
        follows(8, R.mipmap.ic_leaderboard_def),
        repeats(9, R.mipmap.ic_repeats),
        likes(10, R.mipmap.ic_likes),
        comments(11, R.mipmap.ic_leaderboard_def);

        private int id;
        private int resId;

        LeadeboardIconType(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        /**
         * An unknown id returns the default leaderboard icon, but id 0 matches exercises and
         * returns its -1 rather than a resource.
         */
        public static int getIconById(int id) {
            for (LeadeboardIconType type : values()) {
                if (type.getId() == id) {
                    return type.getResId();
                }
            }
            return R.mipmap.ic_leaderboard_def;
        }
    }

    public enum LeaderboardColorFilterType {
        hype(0, R.mipmap.ic_color_1),
        aglie(1, R.mipmap.ic_color_2),
        power(2, R.mipmap.ic_color_3),
        strength(3, R.mipmap.ic_color_4),
        kettle(4, R.mipmap.ic_color_5),
        creath(5, R.mipmap.ic_color_6),
        dench(6, R.mipmap.ic_color_7),
        crush(7, R.mipmap.ic_color_8),
        burn(8, R.mipmap.ic_color_9),
        flex(9, R.mipmap.ic_color_10),
        gains(10, R.mipmap.ic_color_11),
        pace(11, R.mipmap.ic_color_12),
        beast(12, R.mipmap.ic_color_13),
        snore(13, R.mipmap.ic_color_14),
        none(14, R.mipmap.ic_color_14);

        private int id;
        private int resId;

        LeaderboardColorFilterType(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public static int getBackgroundById(int id) {
            for (LeaderboardColorFilterType type : values()) {
                if (type.getId() == id) {
                    return type.getResId();
                }
            }
            return -1;
        }

        /**
         * Returns the first constant in declaration order that has this resource. snore and none
         * share ic_color_14, so that resource maps to 13 and id 14 is never returned here. An
         * unmatched resource gives -1, as does an unknown id in getBackgroundById.
         */
        public static int getIdByBackground(int res) {
            for (LeaderboardColorFilterType type : values()) {
                if (type.getResId() == res) {
                    return type.getId();
                }
            }
            return -1;
        }
    }
}
