/*
 * Class list filters, each with the label shown to the user.
 */
package com.mitano.connect.enums

enum class ClassSelectorItem(val displayName: String) {
    ALL("All classes"), UPCOMING("Booked"), HISTORY("History")
}
