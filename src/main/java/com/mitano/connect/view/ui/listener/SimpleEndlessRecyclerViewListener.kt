package com.mitano.connect.view.ui.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls [onLoadMore] whenever the list is scrolled towards its end while the last visible item is
 * [threshold] items or fewer from the last one. It keeps no paging state: whoever loads decides
 * whether a request is already running or the last page was reached.
 */
class SimpleEndlessRecyclerViewListener(
    private val layoutManager: LinearLayoutManager,
    private val threshold: Int,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val forward = if (layoutManager.orientation == RecyclerView.VERTICAL) dy > 0 else dx > 0
        if (!forward) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val itemCount = layoutManager.itemCount
        if (lastVisible != RecyclerView.NO_POSITION && lastVisible + threshold >= itemCount - 1) {
            onLoadMore()
        }
    }
}
