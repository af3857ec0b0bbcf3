package com.mitano.connect.view.ui.draganddroplist;

/**
 * An adapter whose items can be reordered by dragging; see {@link ItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged item passes over another one. The adapter decides whether the
     * move is allowed and, if so, moves the item in its data and notifies the list.
     *
     * @param fromPosition adapter position of the dragged item
     * @param toPosition   adapter position it is over now
     */
    void onItemMove(int fromPosition, int toPosition);
}
