/*
 * A FrameLayout that only inflates the full-screen progress layout. The shorter constructors pass
 * null attributes and a zero style to the three-argument one.
 */
package com.mitano.connect.view.ui.fullScreenProgressBar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.mitano.connect.R

class FullScreenProgressBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        View.inflate(context, R.layout.view_full_screen_progress_bar, this)
    }
}
