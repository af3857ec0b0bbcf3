/*
 * Null-safe value helpers.
 */
package com.mitano.connect.extensions

/**
 * Null gives an empty string, true gives "1", false gives "0", and anything else uses toString().
 */
fun Any?.convertToString(): String = this?.let {
    when (it) {
        is Boolean -> if (it == true) "1" else "0"
        else -> it.toString()
    }
} ?: ""

fun Any?.isNotNull(): Boolean = this != null

fun Any?.isNull(): Boolean = this == null
