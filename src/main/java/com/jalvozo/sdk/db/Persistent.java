package com.jalvozo.sdk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model field as mapped: to a table column (unless inDb is false) and to a JSON member
 * (unless serialize is false). The defaults describe a plain column named after the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persistent {

    /** Extra SQL written after the column type, e.g. "PRIMARY KEY AUTOINCREMENT". */
    String appDb() default "";

    /** The row's primary key; never written through ContentValues. */
    boolean pk() default false;

    /** Written by serialize(). */
    boolean serialize() default true;

    /** Written even when the string is empty. */
    boolean serializeIfEmpty() default false;

    /** Filled from a joined query; has no column of its own. */
    boolean joinedField() default false;

    /** Has a column in the model's table. */
    boolean inDb() default true;

    /** Where clause that loads a related model or list; %field% is replaced by this model's value. */
    String query() default "";

    /** The field holds the parent model that is being read, not a stored child. */
    boolean fromParent() default false;

    /** The JSON value is taken as it is found in the parent's JSON. */
    boolean fromParentValue() default false;

    /** A related model is stored and serialized by its id only. */
    boolean asReference() default false;

    /** JSON member name, or a "!"-separated path of member names, used instead of the field name. */
    String jsonMap() default "";

    /** The JSON value is appended to the model's id when read. */
    boolean idMap() default false;

    /** The child is carried in JSON as an escaped string rather than as an object. */
    boolean escaped() default false;

    /** A map is written as a single object holding its first entry. */
    boolean flatten() default false;

    /** Name of the member of a child's JSON that holds the child's id. */
    String childIdMap() default "";
}
