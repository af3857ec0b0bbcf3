/*
 * Row types for product lists.
 */
package com.mitano.connect.enums

enum class ProductItemType {
    RECOMMENDED, SCAN_PRODUCT
}
