package com.jalvozo.sdk.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * Field access for the ORM. Every field is made accessible, so private and package fields of
 * models can be read and written. Failures are logged and ignored: a read gives null and a write
 * leaves the field as it was.
 */
public final class Reflection {

    /** Case-insensitive name order, then exact order, so the result is stable. */
    private static final Comparator<Field> BY_NAME = (a, b) -> {
        int c = String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
        return c != 0 ? c : a.getName().compareTo(b.getName());
    };

    private Reflection() {
    }

    /**
     * Instance fields of the class and all its superclasses up to Object, subclass fields first.
     * Synthetic fields (added by the compiler) are left out.
     */
    public static List<Field> getAllDeclaredNonStaticFields(Class<?> clas) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clas; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** As getAllDeclaredNonStaticFields, sorted by field name ignoring case. */
    public static List<Field> getAllDeclaredNonStaticFieldsSorted(Class<?> clas) {
        List<Field> fields = getAllDeclaredNonStaticFields(clas);
        Collections.sort(fields, BY_NAME);
        return fields;
    }

    /** The field of that name on the class or a superclass, or null. */
    public static Field findField(Class<?> clas, String name) {
        for (Class<?> c = clas; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object getFieldValue(Object object, Field field) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Timber.e(e, "Cannot read field %s", field.getName());
            return null;
        }
    }

    /** A null value for a primitive field is ignored. */
    public static void setFieldValue(Object object, Field field, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Timber.e(e, "Cannot write field %s", field.getName());
        }
    }

    public static void setFieldValue(Object object, String name, Object value) {
        Field field = findField(object.getClass(), name);
        if (field == null) {
            Timber.e("No field %s on %s", name, object.getClass().getSimpleName());
            return;
        }
        setFieldValue(object, field, value);
    }

    /**
     * Sets an enum field from a constant's name, ignoring case. An empty or unknown name leaves the
     * field as it was.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setFieldEnumValue(Object object, Field field, String name) {
        if (name == null || name.isEmpty() || !field.getType().isEnum()) {
            return;
        }
        for (Object constant : field.getType().getEnumConstants()) {
            if (((Enum) constant).name().equalsIgnoreCase(name)) {
                setFieldValue(object, field, constant);
                return;
            }
        }
        Timber.e("%s is not a constant of %s", name, field.getType().getSimpleName());
    }
}
