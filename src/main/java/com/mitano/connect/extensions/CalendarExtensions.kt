/*
 * Calendar helpers that set or step the receiver's date in place, and compare its day, month and
 * year with today's.
 */
package com.mitano.connect.extensions

import java.util.Calendar
import java.util.Date

/**
 * Month is Calendar's zero-based value, so 0 is January; time fields are left unchanged.
 */
fun Calendar.getDate(year: Int, month: Int, dayOfMonth: Int): Date {
    set(Calendar.YEAR, year)
    set(Calendar.MONTH, month)
    set(Calendar.DAY_OF_MONTH, dayOfMonth)
    return time
}

fun Calendar.increaseDay() = add(Calendar.DAY_OF_YEAR, 1)

fun Calendar.reduceDay() = add(Calendar.DAY_OF_YEAR, -1)

fun Calendar.increaseYear() = add(Calendar.YEAR, 1)

fun Calendar.isToday(): Boolean {
    val today = Calendar.getInstance()
    return (this[Calendar.DAY_OF_MONTH] == today[Calendar.DAY_OF_MONTH]
            && this[Calendar.MONTH] == today[Calendar.MONTH]
            && this[Calendar.YEAR] == today[Calendar.YEAR])
}
