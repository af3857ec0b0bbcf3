package com.mitano.connect.view.ui.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher for a search field: each change of the text is handed on as the whole query.
 */
class SearchTextChangeListener(
    private val listener: SearchTextChangedListener
) : TextWatcher {

    interface SearchTextChangedListener {
        fun searchTextChanged(searchQuery: String)
    }

    private var lastQuery: String? = null

    // Only the text as it stands after an edit matters.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString().orEmpty()
        // Span-only edits (e.g. the keyboard's composing underline) leave the text as it was.
        if (query != lastQuery) {
            lastQuery = query
            listener.searchTextChanged(query)
        }
    }
}
