/*
 * Detail screen sections, each with its display title.
 */
package com.mitano.connect.enums

enum class TabSelectorSection(val title: String) {

    BREAKDOWN("Breakdown"), STATS("Stats"), COMMENTS("Comments"), BOARDS("Leaderboards"), WORKOUTS("Activity"), ABOUT("About")

}
