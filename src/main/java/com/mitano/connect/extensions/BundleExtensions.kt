package com.mitano.connect.extensions

import android.os.Bundle

/**
 * Passes the value stored in the Bundle by key to the callback if the key is present.
 * @param key - key
 * @param extra - callback that receives the value
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T : Any> Bundle?.getExtraIfExist(key: String, extra: (T) -> Unit) {
    if (this.notNullAndHas(key)) {
        extra(this?.get(key) as T)
    }
}

/**
 * A null bundle yields false before containsKey runs, so !! never throws.
 */
fun Bundle?.notNullAndHas(key: String) : Boolean = (this.isNotNull() && this!!.containsKey(key))
