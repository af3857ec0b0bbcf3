package com.mitano.connect.view.decorator

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a vertical list, in dp: [top] above the first item and [between] above every
 * other item, so items are [between] apart and nothing is added after the last one.
 */
class VerticalItemDecorator(
    private val top: Int,
    private val between: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val density = view.resources.displayMetrics.density
        val spaceDp = if (position == 0) top else between
        outRect.top = Math.round(spaceDp * density)
    }
}
