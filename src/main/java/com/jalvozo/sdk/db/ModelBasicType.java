package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value type that a model field can hold besides the Java primitives and other models. Each
 * value maps to exactly one column (named after the field) and to one JSON member, and it
 * converts itself to and from cursors, ContentValues, parcels and JSON. Subclasses need a public
 * no-argument constructor, because readers create them by reflection and then fill them.
 */
public abstract class ModelBasicType {

    /** SQLite column type, e.g. "INTEGER" or "TEXT". */
    protected abstract String getSqlType();

    /** Value written to the column and to cursor rows, or null. */
    public abstract Object getAsCursorRow();

    /** Short type name listed by Model.getColumnTypes, e.g. "time". */
    public abstract String getColumnType();

    public abstract void toContentValue(ContentValues values, String name);

    public abstract void readFromCursor(Cursor cursor, int columnIndex, Model owner);

    /** True when the stored column differs from this value (a NULL column always differs). */
    public abstract boolean isModified(Cursor cursor, int columnIndex);

    public abstract void fromJsonElement(JsonElement element);

    public abstract void toJsonObject(JsonObject object, String name);

    public abstract void toJSONObject(JSONObject object, String name) throws JSONException;

    public abstract void parcel(Parcel parcel, int flags);

    public abstract void unparcel(Parcel parcel);

    /** Column definition for CREATE TABLE. */
    public String getTable(Persistent annotation, String name) {
        return String.format("%s %s %s", name, getSqlType(), annotation.appDb());
    }

    /** Clause for ALTER TABLE that adds the column, with this value as the default. */
    public String getAlter(Persistent annotation, String name) {
        Object value = getAsCursorRow();
        String def = value == null ? "" : value.toString().replace("'", "''");
        return String.format("ADD %s %s %s DEFAULT '%s'", name, getSqlType(), annotation.appDb(), def);
    }
}
