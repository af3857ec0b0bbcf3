/*
 * Null-tolerant helpers that run a callback only when an Intent carries the given extra key.
 */
package com.mitano.connect.extensions

import android.content.Intent

/**
 * The elvis fallback makes a null intent give false.
 */
fun Intent?.notNullAndHas(key: String) = isNotNull() && this?.hasExtra(key) ?: false

fun <T> Intent?.getExtraIfExist(key: String, extra: (T) -> Unit) {
    if (notNullAndHas(key)) extra.invoke(this!!.extras!!.get(key) as T)
}

fun Intent?.ifHaveExtra(key: String, extra: () -> Unit) {
    if (notNullAndHas(key)) extra.invoke()
}
