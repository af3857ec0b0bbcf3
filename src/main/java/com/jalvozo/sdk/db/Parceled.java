package com.jalvozo.sdk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that travels only inside in-memory cursors (ObjectCursor rows): its value is
 * handed over as the object itself, never converted to a column type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parceled {
}
