/*
 * Converts objects to and from JSON with Gson, and deep-copies an object by round-tripping it
 * through that JSON.
 */
package com.mitano.connect.utils;

import com.google.gson.Gson;

public class SerializationUtils {

    public static String serializeObject(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * The target class is the sample object's runtime class, so a null sample throws.
     */
    public static Object deserializeObject(String jsonObject, Object originalTypeObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject, originalTypeObject.getClass());
    }

    public static Object cloneObject(Object obj) {

        return deserializeObject(serializeObject(obj), obj);
    }
}
