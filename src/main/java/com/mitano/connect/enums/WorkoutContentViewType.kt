/*
 * The two content views for a workout, the workout itself or an event map.
 */
package com.mitano.connect.enums

enum class WorkoutContentViewType {
    WORKOUT, EVENT_MAP
}
