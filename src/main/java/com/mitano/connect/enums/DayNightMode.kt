/*
 * The two theme modes the app can switch between.
 */
package com.mitano.connect.enums

enum class DayNightMode {
    DAY, NIGHT
}
