/*
 * Reads the bundled exercise database asset as a UTF-8 string, or null on IOException. It also
 * offers two tolerant JSONObject lookups that print exceptions instead of throwing them.
 */
package com.mitano.connect.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String loadExercisesDbFromAssets(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("exercises_db.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Returns true only when getString succeeds with a non-empty value; a missing key and an empty
     * string both give false.
     */
    public static boolean hasField(final JSONObject jsonObject, final String name) {
        String value = "";
        try {
            value = jsonObject.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return !value.isEmpty();
    }

    /**
     * A missing key returns a new plain Object rather than null, so a null check on the result
     * cannot detect absence.
     */
    public static Object getField(final JSONObject jsonObject, final String name) {
        Object value = new Object();
        try {
            value = jsonObject.get(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
