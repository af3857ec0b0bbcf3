/*
 * Workout menu actions, each identified by its display title.
 */
package com.mitano.connect.enums

enum class WorkoutActionType(val title: String) {

    LIKE_DISLIKE("Like"), COMMENT("Comment"), REPEAT("Plays"), SHARE("Share"), EDIT("Edit"), DELETE("Delete");

    companion object {

        /**
         * Returns the first action whose title matches exactly, for example "Plays" gives REPEAT;
         * a title with no match throws NoSuchElementException.
         */
        fun getWorkoutActionBasedOnTitle(title: String) =
                WorkoutActionType.values().toMutableList().first { it.title == title }
    }

}
