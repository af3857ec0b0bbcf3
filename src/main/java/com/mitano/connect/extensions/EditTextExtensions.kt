/*
 * EditText helpers for delayed focus changes, clearing text and reacting to IME done or search
 * actions.
 */
package com.mitano.connect.extensions

import android.view.inputmethod.EditorInfo
import android.widget.EditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun EditText.focusWithDelay(delay: Long) {
    // Returns at once; after delay milliseconds focus is requested on the main thread.
    GlobalScope.launch(Dispatchers.Main) {
        delay(delay)
        requestFocus()
    }
}

fun EditText.clearFocusWithDelay(delay: Long) {
    GlobalScope.launch(Dispatchers.Main) {
        delay(delay)
        clearFocus()
    }
}

fun EditText.clearText() = this.setText("")

fun EditText.clearTextAndFocus() {
    this.setText("")
    this.clearFocus()
}

inline fun EditText.onActionDone(crossinline action: () -> Unit) {
    // Returns true for every action, so other IME actions are consumed too; it replaces any
    // earlier listener, including one set by onActionSearch.
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            action.invoke()
        }
        true
    }
}

inline fun EditText.onActionSearch(crossinline action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            action.invoke()
        }
        true
    }
}
