/*
 * Milestones at which an app review prompt may be triggered.
 */
package com.mitano.connect.enums

enum class AppReviewType {
     APP_FIRST_TIME_OPEN_MIN_DELAY, FIRST_WORKOUT_UPLOADED, FIFTH_WORKOUT_UPLOADED, EIGHTH_WORKOUT_UPLOADED, TWELFTH_WORKOUT_UPLOADED
}
