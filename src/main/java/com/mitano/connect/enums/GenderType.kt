/*
 * Gender options, each with a display name, plus NOT_SET.
 */
package com.mitano.connect.enums

enum class GenderType(val displayName: String) {
    MALE("Male"), FEMALE("Female"), OTHER("Other"), NOT_SET("");

    companion object {

        /**
         * Lists the names in declaration order, so a list index equals the ordinal that
         * getGenderByOrdinal accepts.
         */
        val genderDisplayNames: List<String>
            get() = GenderType.values().map { it.displayName }

        fun getGenderByOrdinal(ordinal: Int) = values()[ordinal]
    }

}
