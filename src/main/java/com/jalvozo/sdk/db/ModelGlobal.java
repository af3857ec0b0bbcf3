/*
 * Stores app-wide settings as one text value per row, keyed by a Global name. Typed reads try the
 * shared ORMDbCache, then the database, then fall back to the caller's default, and parse the text
 * into the default's type. Async variants hand the same read to AsyncHelper with a callback.
 * Writes turn the value into text and save a new model under the key's name.
 */
package com.jalvozo.sdk.db;

import com.jalvozo.sdk.helpers.AsyncHelper;

import java.util.Objects;

import timber.log.Timber;

@Cached
public class ModelGlobal extends Model
{
    /**
     * Each constant's name is used as the row id.
     */
    public enum Global {
        USERNAME
    }

    /**
     * Kept as text for every type, and the typed getters parse it back.
     */
    @Persistent public String value = "";


    /**
     * The runtime class of defaultValue picks the parser. Example: "true" with default false gives
     * Boolean.TRUE, while "abc" with an int default throws NumberFormatException, which the
     * getters do not catch.
     */
    private static <T> T convertStringToReturnType(String rawValue, T defaultValue) {
        // This is safe...we don't allow defaultValue to be null
        if (rawValue == null) {
            return defaultValue;
        }

        if (defaultValue instanceof String) {
            return (T) rawValue;
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(rawValue);
        } else if (defaultValue instanceof Double) {
            return (T) Double.valueOf(rawValue);
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(rawValue);
        } else {
            throw new UnsupportedOperationException("Unsupported ModelSetting data type: " + defaultValue.getClass().getSimpleName());
        }
    }

    public static String getSetting(Global key, String defaultValue) {
        return getSettingInternal(key, defaultValue);
    }

    /**
     * Wraps getSetting in AsyncHelper.run and passes its result to callback.
     */
    public static void getSettingAsync(Global key, String defaultValue, AsyncHelper.Callback<String> callback) {
        AsyncHelper.run(() -> getSetting(key, defaultValue), callback, true);
    }

    public static boolean getSetting(Global key, boolean defaultValue) {
        return getSettingInternal(key, defaultValue);
    }

    public static void getSettingAsync(Global key, boolean defaultValue, AsyncHelper.Callback<Boolean> callback) {
        AsyncHelper.run(() -> getSetting(key, defaultValue), callback, true);
    }

    public static int getSetting(Global key, int defaultValue) {
        return getSettingInternal(key, defaultValue);
    }

    public static void getSettingAsync(Global key, int defaultValue, AsyncHelper.Callback<Integer> callback) {
        AsyncHelper.run(() -> getSetting(key, defaultValue), callback, true);
    }

    public static double getSetting(Global key, double defaultValue) {
        return getSettingInternal(key, defaultValue);
    }

    public static void getSettingAsync(Global key, double defaultValue, AsyncHelper.Callback<Double> callback) {
        AsyncHelper.run(() -> getSetting(key, defaultValue), callback, true);
    }


    /**
     * requireNonNull throws at once for a null default, before any lookup, because the parser
     * dispatches on the default's class.
     */
    private static <T> T getSettingInternal(Global key, T defaultValue) {
        Objects.requireNonNull(defaultValue);

        ModelGlobal cached = ORMDbCache.getInstance().getModel(ModelGlobal.class, null, key.toString(), 0, 0);
        if (cached != null) {
            return convertStringToReturnType(cached.value, defaultValue);
        }

        Timber.v("Cache miss for setting value: %s", key);

        ORMDbHelper orm = ORMTable.dbFromModel(ModelGlobal.class);

        // With no helper for ModelGlobal the default is returned instead of failing.
        if (orm == null) {
            Timber.e("%s does not exist. Using default settings value of %s", key.ordinal(), defaultValue);
            return defaultValue;
        }

        ModelGlobal stored = orm.getModel(ModelGlobal.class, String.format("id='%s'", key));

        // A database hit is put into the cache with its pk narrowed to int. An absent row is not
        // cached, so later reads of that key query the database again.
        if(stored != null) {
            // Save to cache
            ORMDbCache.getInstance().putModel(ModelGlobal.class, stored, (int) stored.pk);
            return convertStringToReturnType(stored.value, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Checks the database directly, skipping the cache, and returns true whenever a row exists for
     * the key, even one whose value is empty.
     */
    public static boolean isConfigured(Global key) {
        ORMDbHelper orm = ORMTable.dbFromModel(ModelGlobal.class);
        if (orm == null) {
            Timber.e("%s does not exist", key);
            return false;
        }

        ModelGlobal g = orm.getModel(ModelGlobal.class, String.format("id='%s'", key));
        if(g == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a fresh model with id set to the key's name and saves it, without reading any current
     * row first.
     */
    public static void putSetting(Global key, String value) {
        ModelGlobal g = Orm.newModel(ModelGlobal.class);
        g.id = key.name();
        g.value = value;
        g.save();
    }

    public static void putSetting(Global key, boolean value) {
        putSetting(key, String.valueOf(value));
    }

    public static void putSetting(Global key, int value) {
        putSetting(key, String.valueOf(value));
    }

    /**
     * String.valueOf output parses back with the matching valueOf: 2.5 is stored as "2.5" and read
     * as 2.5.
     */
    public static void putSetting(Global key, double value) {
        putSetting(key, String.valueOf(value));
    }
}
