package com.jalvozo.sdk.db;

import java.lang.annotation.Annotation;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Names and instances of model classes. A model class may have a companion class named like it
 * with an "_ORM" suffix (in the same package) that maps its columns without reflection; new
 * instances are made from that companion when it exists, and both share the model's table name.
 */
public final class Orm {

    public static final String ORM_SUFFIX = "_ORM";

    /** Model class to the class that is instantiated for it. */
    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();

    private Orm() {
    }

    /** The model's base class: the class itself, or its superclass for an "_ORM" companion. */
    public static Class<?> getModelClass(Class<?> clas) {
        if (clas.getSimpleName().endsWith(ORM_SUFFIX) && clas.getSuperclass() != null
                && Model.class.isAssignableFrom(clas.getSuperclass())) {
            return clas.getSuperclass();
        }
        return clas;
    }

    /** Table name of a model class: its simple name without any "_ORM" suffix. */
    public static String getModelName(Class<?> clas) {
        return getModelClass(clas).getSimpleName();
    }

    /**
     * The annotation on the class or on any of its superclasses (so an "_ORM" companion finds its
     * model's annotations), or null.
     */
    public static <A extends Annotation> A getAnno(Class<?> clas, Class<A> annotation) {
        for (Class<?> c = clas; c != null && c != Object.class; c = c.getSuperclass()) {
            A found = c.getAnnotation(annotation);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The class whose instances stand for the model: the "_ORM" companion, or the class itself. */
    public static Class<?> getImplementation(Class<?> clas) {
        Class<?> model = getModelClass(clas);
        Class<?> impl = implementations.get(model);
        if (impl == null) {
            impl = model;
            try {
                Class<?> companion = Class.forName(model.getName() + ORM_SUFFIX, true, model.getClassLoader());
                if (model.isAssignableFrom(companion)) {
                    impl = companion;
                }
            } catch (ClassNotFoundException ignored) {
                // no companion: the model maps its columns by reflection
            }
            implementations.put(model, impl);
        }
        return impl;
    }

    /** A new instance of the model, made through its "_ORM" companion when there is one. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T newModel(Class<T> clas) {
        Class<?> impl = getImplementation(clas);
        try {
            java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            Timber.e(e, "Cannot create %s", impl.getName());
            throw new IllegalStateException("Cannot create model " + impl.getName(), e);
        }
    }
}
