/*
 * Wraps WebView.clearView so callers can blank a WebView's displayed content.
 */
package com.mitano.connect.extensions

import android.webkit.WebView

fun WebView.clearContent() {
    clearView()
}
