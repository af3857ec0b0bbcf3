/*
 * Null-safe defaults, 0/1 flag checks and decimal formatting helpers for Int, Long, Float and
 * Double values used for display.
 */
package com.mitano.connect.extensions

import java.util.Locale

fun Int?.isNullOrZero() = this == null || this == 0

fun Int?.orZero() = this ?: 0

fun Int?.toStringOrZero() = this?.toString() ?: "0"

fun Int?.toStringOrEmpty() = this?.toString() ?: ""

fun Int?.orElseIfNull(elseValue: Int) = this ?: elseValue

fun Double?.orZero() = this ?: 0.0

/**
 * Negative values count as zero here, so -2.5 gives false.
 */
fun Double?.isNotNullOrZero() = this != null && this > 0.0

/**
 * toInt truncates, so 3.0 gives "3" and 3.5 gives "3.5".
 */
fun Double.removeZeroDecimal(): String {
    val integerValue = this.toInt()
    return if (this - integerValue == 0.0) integerValue.toString() else this.toString()
}

fun Long?.orZero() = this ?: 0L

fun Float?.orZero() = this ?: 0f

/**
 * Locale.UK keeps a dot separator so toFloat can parse the text; 2.456f becomes 2.46f.
 */
fun Float.roundTo2Decimal() = String.format(Locale.UK, "%.2f", this).toFloat()

fun Float.roundTo1Decimal() = String.format(Locale.UK, "%.1f", this).toFloat()

fun Float.removeZeroDecimal(): String {
    val integerValue = this.toInt()
    return if (this - integerValue == 0f) integerValue.toString() else this.toString()
}

fun Float?.roundTo2DecimalOrZero() = this?.roundTo2Decimal() ?: 0f

fun Float?.roundTo1DecimalOrZero() = this?.roundTo1Decimal() ?: 0f

/**
 * Only exactly 1 is true, so 2 gives false here and also false from isFalse.
 */
fun Int.isTrue() = this == 1

fun Int.isFalse() = this == 0

fun Int.isNotZero() = this != 0
