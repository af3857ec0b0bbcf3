/*
 * serverKey holds server model class names, and each escaped \\ becomes a single backslash.
 */
package com.mitano.connect.enums

enum class ExploreSearchType(val serverKey: String) {
    PROGRAMME("App\\Models\\Programme"), WORKOUT("App\\Models\\Workout")
}
