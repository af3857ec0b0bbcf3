package com.jalvozo.sdk.db;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory copies of saved rows of @Cached model classes, by class and id, so repeated reads of
 * settings and profiles do not query the database. Callers always get their own copy (a shallow
 * one: related models and value objects are shared), so changing a model does not change the
 * cache until it is saved again.
 */
public class ORMDbCache {

    private static ORMDbCache instance;

    private final Map<Class<?>, Map<String, Model>> byId = new HashMap<>();

    private ORMDbCache() {
    }

    public static synchronized ORMDbCache getInstance() {
        if (instance == null) {
            instance = new ORMDbCache();
        }
        return instance;
    }

    private static boolean isCached(Class<?> clas) {
        Cached cached = Orm.getAnno(clas, Cached.class);
        return cached != null && cached.cached();
    }

    /** A copy of the cached model with that id, or null when it is not cached. */
    public synchronized <T extends Model> T getModel(Class<T> clas, Model parent, String id, int depth, int maxDepth) {
        if (id == null) {
            return null;
        }
        Map<String, Model> models = byId.get(Orm.getModelClass(clas));
        Model model = models == null ? null : models.get(id);
        if (model == null || !clas.isInstance(model)) {
            return null;
        }
        T copy = Orm.newModel(clas);
        copy.copy(model);
        return copy;
    }

    /** Stores a copy of a saved model, or drops it once it is marked deleted. */
    public synchronized void updateModel(Class<?> clas, Model model) {
        if (model == null || model.getId() == null || !isCached(clas)) {
            return;
        }
        Class<?> key = Orm.getModelClass(clas);
        if (model.deleted) {
            remove(key, model.getId());
            return;
        }
        Model copy = Orm.newModel(model.getClass().asSubclass(Model.class));
        copy.copy(model);
        byId.computeIfAbsent(key, k -> new HashMap<>()).put(model.getId(), copy);
    }

    /** Stores a model read from the database, setting the primary key of its row. */
    public synchronized void putModel(Class<?> clas, Model model, int pk) {
        if (model == null) {
            return;
        }
        model.setPk(pk);
        updateModel(clas, model);
    }

    public synchronized void remove(Class<?> clas, String id) {
        Class<?> key = Orm.getModelClass(clas);
        Map<String, Model> models = byId.get(key);
        if (models != null) {
            models.remove(id);
        }
    }
}
