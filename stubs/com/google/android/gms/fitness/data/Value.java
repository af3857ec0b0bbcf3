// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): the value of one field of a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private final float value;

    Value(float value) {
        this.value = value;
    }

    public float asFloat() {
        return value;
    }
}
