package com.mitano.connect.view.ui.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls towards its end. When the list is
 * scrolled forward and fewer than {@link #visibleThreshold()} items remain after the last visible
 * one, {@link #loadMoreItems()} is called, unless {@link #isLoading()} or {@link #isLastPage()}
 * says not to. Those two are the owner's state: it must keep them current, since every further
 * scroll step asks again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Only a scroll towards the end counts; layout passes report (0, 0).
        boolean forward = layoutManager.getOrientation() == RecyclerView.VERTICAL ? dy > 0 : dx > 0;
        if (!forward || isLoading() || isLastPage()) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (totalItemCount == 0 || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }
        int remaining = totalItemCount - 1 - lastVisible;
        if (remaining < Math.max(1, visibleThreshold())) {
            loadMoreItems();
        }
    }

    /** Starts loading the next page. */
    protected abstract void loadMoreItems();

    public abstract boolean isLoading();

    public abstract boolean isLastPage();

    /** How close to the end (in items) loading starts. */
    public abstract int visibleThreshold();
}
