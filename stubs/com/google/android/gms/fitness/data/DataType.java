// Stand-in for Google Fit (com.google.android.gms:play-services-fitness, not served here): the kinds of data the app reads (height, weight), each with its fields and the OAuth scope
// that grants reading it.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height",
            "https://www.googleapis.com/auth/fitness.body.read", new Field("height"));
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight",
            "https://www.googleapis.com/auth/fitness.body.read", new Field("weight"));

    private final String name;
    private final String readScope;
    private final List<Field> fields;

    private DataType(String name, String readScope, Field field) {
        this.name = name;
        this.readScope = readScope;
        this.fields = Collections.singletonList(field);
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The OAuth scope that grants reading this type (used by FitnessOptions). */
    public String getReadScope() {
        return readScope;
    }

    @Override
    public String toString() {
        return name;
    }
}
