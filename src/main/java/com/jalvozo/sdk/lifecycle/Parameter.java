package com.jalvozo.sdk.lifecycle;

/**
 * One value handed to a step of an SDK flow, identified by a resource id (e.g.
 * R.id.TAG_ARG_PAYG).
 */
public class Parameter {

    private final int id;
    private final Object value;

    public Parameter(int id, Object value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }
}
