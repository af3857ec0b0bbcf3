/*
 * Reads saved-state values only when the handle is non-null and holds the key.
 */
package com.mitano.connect.extensions

import androidx.lifecycle.SavedStateHandle

inline fun <reified T> SavedStateHandle?.getValueIfExist(key: String, extra: (T) -> Unit) {
    // A key stored with a null value still passes the check, and the !! then throws.
    if (notNullAndExist(key)) extra(this!!.get<T>(key)!!)
}

fun SavedStateHandle?.notNullAndExist(key: String): Boolean {
    return this != null && contains(key)
}
