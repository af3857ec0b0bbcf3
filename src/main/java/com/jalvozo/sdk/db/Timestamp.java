package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A point in time in milliseconds since the epoch, stored as an INTEGER column. A new instance
 * holds the time it was made, so a model's time_created is the time the model was created.
 */
public class Timestamp extends ModelBasicType {

    protected long millis;

    public Timestamp() {
        this(System.currentTimeMillis());
    }

    public Timestamp(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    @Override
    protected String getSqlType() {
        return "INTEGER";
    }

    @Override
    public String getColumnType() {
        return "time";
    }

    @Override
    public Object getAsCursorRow() {
        return millis;
    }

    @Override
    public void toContentValue(ContentValues values, String name) {
        values.put(name, millis);
    }

    @Override
    public void readFromCursor(Cursor cursor, int columnIndex, Model owner) {
        // A NULL column keeps the value made by the constructor.
        if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
            millis = cursor.getLong(columnIndex);
        }
    }

    @Override
    public boolean isModified(Cursor cursor, int columnIndex) {
        return columnIndex < 0 || cursor.isNull(columnIndex) || cursor.getLong(columnIndex) != millis;
    }

    @Override
    public void fromJsonElement(JsonElement element) {
        if (element != null && element.isJsonPrimitive()) {
            millis = element.getAsLong();
        }
    }

    @Override
    public void toJsonObject(JsonObject object, String name) {
        object.addProperty(name, millis);
    }

    @Override
    public void toJSONObject(JSONObject object, String name) throws JSONException {
        object.put(name, millis);
    }

    @Override
    public void parcel(Parcel parcel, int flags) {
        parcel.writeLong(millis);
    }

    @Override
    public void unparcel(Parcel parcel) {
        millis = parcel.readLong();
    }

    @Override
    public String toString() {
        return String.valueOf(millis);
    }
}
