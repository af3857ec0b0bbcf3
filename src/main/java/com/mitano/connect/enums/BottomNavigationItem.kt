/*
 * Bottom navigation tabs, each with a string key, an icon and a title.
 */
package com.mitano.connect.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.mitano.connect.R

/**
 * ACTIVITY takes its icon from a drawable, while the other tabs use mipmap icons.
 */
enum class BottomNavigationItem(val key: String, @DrawableRes val iconResId: Int, @StringRes val titleResId: Int) {
    FEED("feed", R.mipmap.ic_feed, R.string.bot_nav_feed), WORKOUTS("workouts", R.mipmap.ic_explore, R.string.bot_nav_workout), YOUR_GYM("gym", R.mipmap.ic_my_gym, R.string.bot_nav_your_gym), ACTIVITY("activity", R.drawable.ic_hype_heart, R.string.bot_nav_activity), PROFILE("profile", R.mipmap.ic_profile, R.string.bot_nav_profile)
}
