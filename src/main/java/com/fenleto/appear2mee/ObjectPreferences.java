/*
 * Stores JSON objects and arrays as strings in SharedPreferences and reads them back as JSON or as
 * plain Java maps and lists. Each value is saved under its key with "json" in front, so key "ids"
 * becomes "jsonids". Overloads that take a String key use the main preferences file, and those
 * that take a PublicStringPrefs use the backup file, so a value saved one way is not found the
 * other way. The conversion helpers recurse, so nested JSON becomes nested HashMaps and
 * ArrayLists.
 */
package com.fenleto.appear2mee;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObjectPreferences {

    private static final String prefName = Bridge2Mee.BRIDGE2MEE;
    private static final String prefName_backup = Bridge2Mee.BRIDGE2MEE_BACKUP;
    private static final String PREFIX = "json";

    public static void saveJSONObject(Context context, String key, JSONObject json) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(PREFIX + key, json.toString());
        // commit writes synchronously, so the caller blocks until the value is stored.
        e.commit();
    }

    public static void saveJSONObject(Context context, PublicStringPrefs key, JSONObject json) {
        SharedPreferences settings = context.getSharedPreferences(prefName_backup, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(PREFIX + key.name, json.toString());
        e.commit();
    }

    public static void saveJSONArray(Context context, String key, JSONArray json) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString(PREFIX + key, json.toString());
        e.commit();
    }

    /**
     * A missing key parses the default "{}" and gives an empty object; a stored string that is not
     * an object makes the constructor throw JSONException.
     */
    public static JSONObject loadJSONObject(Context context, String key) throws JSONException {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return new JSONObject(settings.getString(PREFIX + key, "{}"));
    }

    public static Map<String, Object> loadMap(Context context, String key) throws JSONException {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return jsonToMap(new JSONObject(settings.getString(PREFIX + key, "{}")));
    }

    public static Map<String, Object> loadMap(Context context, PublicStringPrefs key) throws JSONException {
        SharedPreferences settings = context.getSharedPreferences(prefName_backup, Context.MODE_PRIVATE);
        return jsonToMap(new JSONObject(settings.getString(PREFIX + key.name, "{}")));
    }

    /**
     * A missing key falls back to "[]" in loadJSONArray, so an empty list is returned rather than
     * null.
     */
    public static List<Object> loadList(Context context, String key) throws JSONException {
        JSONArray jsonArray = loadJSONArray(context, key);
        return toList(jsonArray);
    }

    public static JSONArray loadJSONArray(Context context, String key) throws JSONException {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return new JSONArray(settings.getString(PREFIX + key, "[]"));
    }

    /**
     * Only the main file is changed; entries saved with a PublicStringPrefs key stay in the backup
     * file. The contains check skips the commit when nothing is stored.
     */
    public static void remove(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (settings.contains(PREFIX + key)) {
            SharedPreferences.Editor e = settings.edit();
            e.remove(PREFIX + key);
            e.commit();
        }
    }

    private static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();

        // Returns an empty map when given the JSONObject.NULL sentinel.
        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Strings, numbers, booleans and JSONObject.NULL are kept as they are, and only arrays
            // and objects are converted recursively, so {"a":[1,{"b":2}]} becomes a map whose "a"
            // is a list holding 1 and a map.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
