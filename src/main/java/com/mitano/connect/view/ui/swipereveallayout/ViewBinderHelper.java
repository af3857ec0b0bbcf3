package com.mitano.connect.view.ui.swipereveallayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the open or closed state of swipe rows in a RecyclerView by item id rather than by row
 * view, so a recycled row shows the state of the item it now holds. Call {@link #bind} from
 * onBindViewHolder. With {@link #setOpenOnlyOne(boolean)} on, opening a row closes the others.
 * Main thread only, like the views it drives.
 */
public class ViewBinderHelper {

    /** Last known state of each item id (SwipeRevealLayout.STATE_*). */
    private final Map<String, Integer> stateById = new HashMap<>();
    /** The row currently showing each item id. */
    private final Map<String, SwipeRevealLayout> layoutById = new HashMap<>();

    private boolean openOnlyOne = false;

    /**
     * Ties the row to the item id and puts the row in the state that item was last left in
     * (closed for an item not seen before), without animation.
     */
    public void bind(final SwipeRevealLayout layout, final String id) {
        // A recycled row may still be registered under the item it showed before.
        Iterator<Map.Entry<String, SwipeRevealLayout>> iterator = layoutById.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SwipeRevealLayout> entry = iterator.next();
            if (entry.getValue() == layout && !entry.getKey().equals(id)) {
                iterator.remove();
            }
        }
        layoutById.put(id, layout);

        layout.abort();
        layout.setDragStateChangeListener(state -> {
            stateById.put(id, state);
            if (openOnlyOne && (state == SwipeRevealLayout.STATE_OPEN
                    || state == SwipeRevealLayout.STATE_OPENING
                    || state == SwipeRevealLayout.STATE_DRAGGING)) {
                closeOthers(id);
            }
        });

        Integer state = stateById.get(id);
        if (state != null && (state == SwipeRevealLayout.STATE_OPEN || state == SwipeRevealLayout.STATE_OPENING)) {
            layout.open(false);
        } else {
            stateById.put(id, SwipeRevealLayout.STATE_CLOSE);
            layout.close(false);
        }
    }

    /**
     * When true, only one row may be open: opening or starting to drag one closes every other.
     */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    private void closeOthers(String id) {
        for (Map.Entry<String, SwipeRevealLayout> entry : layoutById.entrySet()) {
            Integer state = stateById.get(entry.getKey());
            if (!entry.getKey().equals(id) && (state == null || state != SwipeRevealLayout.STATE_CLOSE)) {
                entry.getValue().close(true);
            }
        }
        // Items whose rows are off screen come back closed.
        for (Map.Entry<String, Integer> entry : stateById.entrySet()) {
            if (!entry.getKey().equals(id) && !layoutById.containsKey(entry.getKey())) {
                entry.setValue(SwipeRevealLayout.STATE_CLOSE);
            }
        }
    }
}
