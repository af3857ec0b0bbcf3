/*
 * View types for the rows of a body scan list.
 */
package com.mitano.connect.enums

enum class BodyScanItemType {
    HEADER, ITEM_CARD
}
