/*
 * Maps numeric reward type ids to the emoji icon shown for each reward, and gives the filter title
 * for a reward list. getRewardResByType looks up a constant by its id, and getFilterTitle gives
 * streaks their own wording.
 */
package com.mitano.connect.enums;

import com.mitano.connect.R;

public enum RewardType {
    STREAK(0, R.mipmap.icon_emoji_streak),
    BPM(1, R.mipmap.icon_emoji_bpm),
    CALORIES(2, R.mipmap.icon_emoji_calories),
    KGLIFTED(3, R.mipmap.icon_emoji_totalload),
    REPS(4, R.mipmap.ic_workout_reps),
    TIME(5, R.mipmap.icon_emoji_totaltime),
    DISTANCE(6, R.mipmap.icon_emoji_distance),
    WORKOUTS(7, R.mipmap.icon_emoji_logged),
    FOLLOWS(8, R.mipmap.icon_emoji_followers),
    REPEATS(9, R.mipmap.icon_emoji_repeats),
    LIKES(10, R.mipmap.icon_emoji_mosthyped),
    COMMENTS(11, R.mipmap.icon_emoji_comments_most),
    ROUND_COMPLETED(12, R.mipmap.icon_emoji_rounds),
    ONE_REP_MAX(13, R.mipmap.icon_emoji_rep_max);

    private int typeId;
    private int typeResId;

    RewardType(int typeId, int typeResId) {
        this.setTypeId(typeId);
        this.setTypeResId(typeResId);
    }

    /**
     * Linear scan by id; an id with no constant falls back to the streak icon.
     */
    public static int getRewardResByType(int typeId) {
        for (RewardType type : RewardType.values()) {
            if (type.getTypeId() == typeId) {
                return type.getTypeResId();
            }
        }
        return R.mipmap.icon_emoji_streak;
    }

    /**
     * Only the streak id, 0, gets the streak title; every other id, including unknown ones, gets
     * the global title.
     */
    public static String getFilterTitle(int typeId) {
        return typeId == STREAK.getTypeId() ? "Your longest streak yet" : "All time. Global.";
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeResId() {
        return typeResId;
    }

    public void setTypeResId(int typeResId) {
        this.typeResId = typeResId;
    }
}
