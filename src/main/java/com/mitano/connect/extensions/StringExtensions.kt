/*
 * Small string helpers for parsing numbers, trimming a prefix or suffix, searching without regard
 * to case and tidying numeric text.
 */
package com.mitano.connect.extensions

import java.util.Locale

/**
 * Blank text gives zero; any other text is parsed as it is, so non-numeric input throws.
 */
fun String.toIntOrZero() = if (isBlank()) 0 else this.toInt()
fun String.toDoubleOrZero() = if (isBlank()) 0.0 else this.toDouble()

fun String.leaveOnlyNumbers() = filter { Character.isDigit(it) }

fun String?.isNotNullAndNotEmpty() = isNotNull() && this!!.isNotEmpty()
@get:JvmName("isNotNullAndNotEmptyValue") val String?.isNotNullAndNotEmpty: Boolean get() = isNotNullAndNotEmpty()


fun String.trimInEnd(
    endValue: String
): String {
    var res = this
    val last = takeLast(endValue.length)
    // Removes the suffix only once, e.g. "file.txt.txt" with ".txt" gives "file.txt".
    if (last == endValue) {
        res = substring(0, length - endValue.length)
    }
    return res
}

fun String.trimInStart(
    startValue: String
): String {
    var res = this
    val first = take(startValue.length)
    if (first == startValue) {
        res = substring(first.length, length)
    }
    return res
}

/**
 * A null receiver gives false; both sides are lowercased in the root locale, so matching does not
 * depend on the device language.
 */
fun String?.containsInLowerCase(query: String): Boolean =
    this?.lowercase(Locale.ROOT)?.contains(
        query.lowercase(Locale.ROOT),
        ignoreCase = false
    ) ?: false

fun String.removeSpaces(): String {
    return this.replace(" ", "", true)
}

fun String.removeZeroDecimal(): String {
    // Only text with a single dot qualifies, e.g. "12.00" has the fraction "00", which parses to
    // 0, so the dot and fraction are dropped to give "12"; "12.50" and "12." stay unchanged.
    return if (this.count { it == '.' } == 1) {
        when (this.substringAfter(".").run {
            this.isNotNullAndNotEmpty() && this.toInt() == 0
        }) {
            true -> this.replaceAfter(".", "").replace(".", "")
            else -> this
        }
    } else {
        this
    }
}

fun String.trimZeroPrefix(): String {
    return if (this[0] == '0') {
        this.substring(1)
    } else {
        this
    }
}
