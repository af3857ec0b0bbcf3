package com.mitano.connect.view.ui.listener

import android.os.SystemClock
import android.view.View

/**
 * Click listener that passes on one click and ignores the clicks that follow it within
 * [interval] ms, so a double tap doesn't open a screen or send a request twice.
 */
class SingleClickListener(
    private val interval: Long = DEFAULT_INTERVAL,
    private val onSingleClick: (View) -> Unit
) : View.OnClickListener {

    constructor(onSingleClick: (View) -> Unit) : this(DEFAULT_INTERVAL, onSingleClick)

    private var lastClickTime = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        onSingleClick(view)
    }

    companion object {
        const val DEFAULT_INTERVAL = 1000L
    }
}
