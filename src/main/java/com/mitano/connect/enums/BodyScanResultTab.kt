/*
 * Result screen tabs, each with its literal tab title.
 */
package com.mitano.connect.enums

enum class BodyScanResultTab(val title: String) {
    RESULTS("Results"), BODY_3D_SCAN("3D Model")
}
