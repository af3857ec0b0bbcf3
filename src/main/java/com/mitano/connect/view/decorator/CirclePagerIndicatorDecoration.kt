/*
 * Reserves a strip under every item in getItemOffsets and paints the dots into that strip in
 * onDrawOver, so both rely on the same indicatorHeight. Sizes are turned from dp into pixels once,
 * when the decoration is built. The inactive dots are drawn first and the active one over them,
 * placed from how far the first visible child has scrolled.
 */
package com.mitano.connect.view.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mitano.connect.R

/**
 * Page dots under a horizontal list: one circle per item, the current one filled in the active
 * colour. While the list scrolls between two items the highlight moves between their dots. The
 * decoration adds room for the dots under every item.
 */
class CirclePagerIndicatorDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    /**
     * With density 2 the strip is 48 px, the dot radius 8 px and the gap between dots 16 px.
     */
    private val indicatorHeight = (INDICATOR_HEIGHT_DP * density).toInt()
    private val dotRadius = DOT_DIAMETER_DP * density / 2f
    private val dotPadding = DOT_PADDING_DP * density
    private val interpolator = AccelerateDecelerateInterpolator()

    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.tabUnselectedGrey)
    }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.mainPink)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = parent.adapter?.itemCount ?: 0
        // Zero or one item gets no dots, though the strip is still reserved.
        if (itemCount <= 1) return

        val step = dotRadius * 2 + dotPadding
        // For 3 items at density 2, the row is 3×16 + 2×16 = 80 px wide with a step of 32, so on a
        // 400 px list the centres are 168, 200 and 232.
        val totalWidth = dotRadius * 2 * itemCount + dotPadding * (itemCount - 1)
        val startX = (parent.width - totalWidth) / 2f + dotRadius
        val centerY = parent.height - indicatorHeight / 2f

        for (i in 0 until itemCount) {
            c.drawCircle(startX + step * i, centerY, dotRadius, inactivePaint)
        }

        // Other layout managers get only the inactive dots.
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val activePosition = layoutManager.findFirstVisibleItemPosition()
        if (activePosition == RecyclerView.NO_POSITION) return
        val activeChild = layoutManager.findViewByPosition(activePosition) ?: return

        // How far the first visible item has moved out to the left, 0..1.
        val progress = if (activeChild.width > 0) {
            // A child 200 px wide at left −50 gives 0.25, eased so the dot moves slowly at the
            // start and end of a swipe.
            interpolator.getInterpolation((-activeChild.left).coerceAtLeast(0).toFloat() / activeChild.width)
        } else 0f
        // On the last item there is no next dot, so the highlight stays put.
        val nextIndex = (activePosition + 1).coerceAtMost(itemCount - 1)
        val activeX = startX + step * activePosition
        val x = if (nextIndex == activePosition) activeX else activeX + step * progress
        c.drawCircle(x, centerY, dotRadius, activePaint)
    }

    private companion object {
        const val INDICATOR_HEIGHT_DP = 24
        const val DOT_DIAMETER_DP = 8
        const val DOT_PADDING_DP = 8
    }
}
