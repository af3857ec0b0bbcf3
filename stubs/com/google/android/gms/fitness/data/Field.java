// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): one field of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    private final String name;

    Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
