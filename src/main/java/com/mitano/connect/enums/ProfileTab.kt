/*
 * Tabs or sections shown on a user profile.
 */
package com.mitano.connect.enums

enum class ProfileTab {
    WORKOUT_CARD, WORKOUT_LIST, BODY_SCANS, CLASSES, STATS, LEADERBOARDS
}
