/*
 * Shows or hides the soft keyboard for a FragmentActivity; keyboardVisibility picks which one
 * based on its flag.
 */
package com.mitano.connect.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.keyboardVisibility(isVisible: Boolean) {
    if (isVisible) showKeyboard()
    else hideKeyboardForm()
}

fun FragmentActivity.hideKeyboardForm() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val root = this.findViewById<View>(android.R.id.content)
    imm.hideSoftInputFromWindow(root.windowToken, 0)
}

fun FragmentActivity.showKeyboard() {
    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Asks the input method to toggle with SHOW_FORCED, which needs no focused view or window
    // token.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
