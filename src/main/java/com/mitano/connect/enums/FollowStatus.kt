/*
 * Outcome of a follow or unfollow request, success or failure.
 */
package com.mitano.connect.enums

enum class FollowStatus {
    FOLLOW_DONE, FOLLOW_FAILURE,
    UNFOLLOW_DONE, UNFOLLOW_FAILURE
}
