package com.jalvozo.sdk.db;

import java.util.ArrayList;

/**
 * Persistent container holding a list of billing events.
 */
public class ModelBillingEventContainer extends Model {
    /**
     * Saved as a column of event ids.
     */
    @Persistent
    public ArrayList<ModelBillingEvent> Events;

    public ModelBillingEventContainer() {
    }

    /**
     * Keeps the caller's list itself.
     */
    public ModelBillingEventContainer(ArrayList<ModelBillingEvent> eventList) {
        Events = eventList;
    }
}
