package com.jalvozo.sdk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model class whose saved rows are also kept in ORMDbCache, so reads by id do not go to
 * the database. Subclasses inherit the mark.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cached {
    boolean cached() default true;
}
