/*
 * Activity helpers that dismiss the soft keyboard, optionally before running back navigation.
 */
package com.mitano.connect.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.activity.ComponentActivity

fun ComponentActivity.onBackPressedWithKeyboardClosing() {
    hideKeyboard()
    this.onBackPressed()
}

/**
 * Uses the content root's window token, so no focused view is needed.
 */
fun ComponentActivity.hideKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val root = this.findViewById<View>(android.R.id.content)
    imm.hideSoftInputFromWindow(root.windowToken, 0)
}
