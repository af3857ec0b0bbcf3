/*
 * Two size variants for filter content layout.
 */
package com.mitano.connect.enums

enum class FilterContentType {
    SMALL,
    BIG
}
