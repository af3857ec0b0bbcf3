package com.mitano.connect.view.ui.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page-counting variant of an endless list listener: it keeps the page number itself. When the
 * last visible item comes within {@link #VISIBLE_THRESHOLD} of the end it calls
 * {@link #onLoadMore(int, int, RecyclerView)} with the next page and the item count at that
 * moment, and asks again only once the list has grown. Pages count from 0, the one the screen
 * loads itself, so the first call asks for page 1. A list that shrinks (e.g. reloaded from
 * scratch) starts the count over.
 */
public abstract class EndlessPaginatedScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE_INDEX = 0;

    private final LinearLayoutManager layoutManager;

    private int currentPage = STARTING_PAGE_INDEX;
    private int previousTotalItemCount = 0;
    /** True from a request until the list grows; also true until the first items arrive. */
    private boolean loading = true;

    public EndlessPaginatedScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (totalItemCount < previousTotalItemCount) {
            currentPage = STARTING_PAGE_INDEX;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition != RecyclerView.NO_POSITION
                && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * @param page            the page to load; 1 is the one after the screen's first page
     * @param totalItemsCount items in the list when the request is made
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
