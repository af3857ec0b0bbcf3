package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A free-form JSON value kept as text in a TEXT column. It is usually an object of string
 * members, read and written one member at a time with getElement and setElement.
 */
public class JsonString extends ModelBasicType {

    private String json;

    public JsonString() {
        this.json = "{}";
    }

    public JsonString(String json) {
        this.json = json;
    }

    /** The parsed value; text that does not parse gives JsonNull. */
    public JsonElement getElement() {
        if (json == null || json.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return JsonNull.INSTANCE;
        }
    }

    /** The member as a string, or null when the value is not an object or lacks the member. */
    public String getElement(String key) {
        JsonElement element = getElement();
        if (!element.isJsonObject()) {
            return null;
        }
        JsonElement member = element.getAsJsonObject().get(key);
        if (member == null || member.isJsonNull()) {
            return null;
        }
        return member.isJsonPrimitive() ? member.getAsString() : member.toString();
    }

    /** Sets one member; a value that is not an object is replaced by a new object. */
    public void setElement(String key, String value) {
        JsonElement element = getElement();
        JsonObject object = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        object.add(key, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        json = object.toString();
    }

    @Override
    protected String getSqlType() {
        return "TEXT";
    }

    @Override
    public String getColumnType() {
        return "json";
    }

    @Override
    public Object getAsCursorRow() {
        return json;
    }

    @Override
    public void toContentValue(ContentValues values, String name) {
        values.put(name, json);
    }

    @Override
    public void readFromCursor(Cursor cursor, int columnIndex, Model owner) {
        if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            json = cursor.getString(columnIndex);
        }
    }

    @Override
    public boolean isModified(Cursor cursor, int columnIndex) {
        if (columnIndex < 0 || cursor.isNull(columnIndex)) {
            return true;
        }
        String stored = cursor.getString(columnIndex);
        return json == null || !stored.contentEquals(json);
    }

    /** Objects and arrays are kept as their JSON text, a string member as the string itself. */
    @Override
    public void fromJsonElement(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            json = "{}";
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            json = element.getAsString();
        } else {
            json = element.toString();
        }
    }

    @Override
    public void toJsonObject(JsonObject object, String name) {
        object.add(name, getElement());
    }

    @Override
    public void toJSONObject(JSONObject object, String name) throws JSONException {
        JsonElement element = getElement();
        if (element.isJsonObject()) {
            object.put(name, new JSONObject(json));
        } else if (element.isJsonArray()) {
            object.put(name, new org.json.JSONArray(json));
        } else {
            object.put(name, json);
        }
    }

    @Override
    public void parcel(Parcel parcel, int flags) {
        parcel.writeString(json);
    }

    @Override
    public void unparcel(Parcel parcel) {
        json = parcel.readString();
    }

    @Override
    public String toString() {
        return json;
    }
}
