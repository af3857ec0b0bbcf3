/*
 * Converts editor text to trimmed strings, normalising decimal input.
 */
package com.mitano.connect.extensions

import android.text.Editable

fun Editable?.toStringWithTrim() : String = this.toString().trim()

/**
 * Example: "1,5 " becomes "1.5", ",5" becomes empty, and null gives empty.
 */
fun Editable?.toStringWithTrimDecimal() : String = this?.toString()
    ?.let { sum ->
        if (sum.isNotEmpty()) {
            if (sum.first() == '.' || sum.first() == ',') return@let ""
            return@let sum.replace(",", ".").trim()
        }
        sum
    }.orEmpty()
