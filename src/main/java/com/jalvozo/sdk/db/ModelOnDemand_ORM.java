/*
 * Converts a ModelOnDemand between its fields and SQLite rows. getContentValues gathers the
 * columns to write, comparing against a stored row when the cursor has one, so that only changed
 * columns are sent. readFromCursor loads the columns a cursor provides and ends with
 * afterReadFromCursor. The two list fields are stored as one string with character 1 after each
 * element, a format both methods depend on. save orders saveThis and saveChildren by the deep
 * flag, and saveThis writes through this class's table and then updates the cache for classes
 * annotated as cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import timber.log.Timber;

class ModelOnDemand_ORM extends ModelOnDemand {
    /**
     * Assigns each persisted field from another ModelOnDemand, sharing its list and time objects;
     * any other model type is ignored.
     */
    public void copy(Model model) {
        if (model instanceof ModelOnDemand == false)
            return;
        id = ((ModelOnDemand) model).id;
        deleted = ((ModelOnDemand) model).deleted;
        parentviewTypeRegex = ((ModelOnDemand) model).parentviewTypeRegex;
        pk = ((ModelOnDemand) model).pk;
        time_created = ((ModelOnDemand) model).time_created;
        time_updated = ((ModelOnDemand) model).time_updated;
        viewTags = ((ModelOnDemand) model).viewTags;
        viewTypeClass = ((ModelOnDemand) model).viewTypeClass;
        viewTypeRegex = ((ModelOnDemand) model).viewTypeRegex;
    }

    /**
     * With a non-null cursor that holds rows, each non-null field is put only if the cursor's
     * current row has NULL or a different value there. With no rows or a null cursor, all non-null
     * fields are put. pk is never among the values, and a null field is omitted rather than
     * written as NULL.
     */
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        boolean matching = false;
        if (cursor != null && cursor.getCount() > 0)
            matching = true;
        if (id != null) {
            int id_Index = matching ? cursor.getColumnIndex("id") : -1;
            if (matching && !cursor.isNull(id_Index) && cursor.getString(id_Index).contentEquals(id)) {
            } else {
                contentValues.put("id", id);
            }
        }
        int deleted_Index = matching ? cursor.getColumnIndex("deleted") : -1;
        // Only a stored 1 counts as true, so stored 0 with deleted false puts nothing, while
        // stored 0 with deleted true puts 1.
        if (matching && !cursor.isNull(deleted_Index) && (cursor.getInt(deleted_Index) == 1 ? Boolean.TRUE : Boolean.FALSE).equals(Boolean.valueOf(deleted))) {
        } else {
            contentValues.put("deleted", Integer.valueOf(Boolean.valueOf(deleted).booleanValue() ? 1 : 0));
        }
        if (parentviewTypeRegex != null) {
            int parentviewTypeRegex_Index = matching ? cursor.getColumnIndex("parentviewTypeRegex") : -1;
            // The regex strings are compared as plain text, so patterns that match the same things
            // but are written differently still count as changed.
            if (matching && !cursor.isNull(parentviewTypeRegex_Index) && cursor.getString(parentviewTypeRegex_Index).contentEquals(parentviewTypeRegex)) {
            } else {
                contentValues.put("parentviewTypeRegex", parentviewTypeRegex);
            }
        }
        if (time_created != null) {
            int time_created_Index = matching ? cursor.getColumnIndex("time_created") : -1;
            // Whether a time column changed, and how it is written, is left to the Timestamp and
            // Synctime objects.
            if (matching && !time_created.isModified(cursor, time_created_Index)) {
            } else {
                time_created.toContentValue(contentValues, "time_created");
            }
        }
        if (time_updated != null) {
            int time_updated_Index = matching ? cursor.getColumnIndex("time_updated") : -1;
            if (matching && !time_updated.isModified(cursor, time_updated_Index)) {
            } else {
                time_updated.toContentValue(contentValues, "time_updated");
            }
        }
        if (viewTags != null) {
            if (matching)
                cursor.getColumnIndex("viewTags");
            // List columns skip the diff and are rewritten every time: ["p","q"] becomes "p", char
            // 1, "q", char 1, and an empty list becomes the empty string.
            String string = new String();
            for (String string1 : viewTags) {
                string += string1 + Character.toString((char) 1);
            }
            contentValues.put("viewTags", string);
        }
        if (viewTypeClass != null) {
            if (matching)
                cursor.getColumnIndex("viewTypeClass");
            String string = new String();
            for (String string1 : viewTypeClass) {
                string += string1 + Character.toString((char) 1);
            }
            contentValues.put("viewTypeClass", string);
        }
        if (viewTypeRegex != null) {
            int viewTypeRegex_Index = matching ? cursor.getColumnIndex("viewTypeRegex") : -1;
            if (matching && !cursor.isNull(viewTypeRegex_Index) && cursor.getString(viewTypeRegex_Index).contentEquals(viewTypeRegex)) {
            } else {
                contentValues.put("viewTypeRegex", viewTypeRegex);
            }
        }
        return contentValues;
    }

    /**
     * Needs a non-null cursor on the row to read. If the cursor is closed, no field changes, but
     * afterReadFromCursor is still called, so that hook runs on every exit. Any column missing
     * from the cursor leaves its field untouched.
     */
    public void readFromCursor(Cursor cursor, Model model, int count, int linkIndex, String[] linkTypes) {
        if (cursor.isClosed() == true) {
            afterReadFromCursor();
            return;
        }
        int id_Index = cursor.getColumnIndex("id");
        if (id_Index >= 0) {
            id = cursor.getString(id_Index);
        }
        int deleted_Index = cursor.getColumnIndex("deleted");
        if (deleted_Index >= 0) {
            // Any stored number other than 1 reads as false.
            deleted = cursor.getInt(deleted_Index) == 1;
        }
        int parentviewTypeRegex_Index = cursor.getColumnIndex("parentviewTypeRegex");
        if (parentviewTypeRegex_Index >= 0) {
            parentviewTypeRegex = cursor.getString(parentviewTypeRegex_Index);
        }
        int pk_Index = cursor.getColumnIndex("pk");
        if (pk_Index >= 0) {
            pk = cursor.getLong(pk_Index);
        }
        int time_created_Index = cursor.getColumnIndex("time_created");
        if (time_created_Index >= 0) {
            // A new time object is made on each read, so one handed out by an earlier read or copy
            // is not changed by this one.
            time_created = new Timestamp();
            time_created.readFromCursor(cursor, time_created_Index, this);
        }
        int time_updated_Index = cursor.getColumnIndex("time_updated");
        if (time_updated_Index >= 0) {
            time_updated = new Synctime();
            time_updated.readFromCursor(cursor, time_updated_Index, this);
        }
        int viewTags_Index = cursor.getColumnIndex("viewTags");
        if (viewTags_Index >= 0 && !cursor.isNull(viewTags_Index)) {
            ArrayList<String> arrayList = new ArrayList<>();
            // Splitting on character 1 and dropping empty pieces reverses the join. A stored empty
            // string gives an empty list, empty elements are lost, and a NULL column leaves the
            // field as it is.
            String[] stringArray = cursor.getString(viewTags_Index).split(Character.toString((char) 1));
            for (String item : stringArray) {
                if (item.isEmpty() == false)
                    arrayList.add(item);
            }
            viewTags = arrayList;
        }
        int viewTypeClass_Index = cursor.getColumnIndex("viewTypeClass");
        if (viewTypeClass_Index >= 0 && !cursor.isNull(viewTypeClass_Index)) {
            ArrayList<String> arrayList = new ArrayList<>();
            String[] stringArray = cursor.getString(viewTypeClass_Index).split(Character.toString((char) 1));
            for (String item : stringArray) {
                if (item.isEmpty() == false)
                    arrayList.add(item);
            }
            viewTypeClass = arrayList;
        }
        int viewTypeRegex_Index = cursor.getColumnIndex("viewTypeRegex");
        if (viewTypeRegex_Index >= 0) {
            viewTypeRegex = cursor.getString(viewTypeRegex_Index);
        }
        afterReadFromCursor();
    }

    /**
     * With deep, this row is saved before its children; otherwise it is saved after them.
     * saveChildren does nothing here, so the order has no effect.
     */
    public void save(String dbName, boolean deep) {
        if (deep == true) {
            saveThis(dbName);
            saveChildren(dbName, deep);
        } else {
            saveChildren(dbName, deep);
            saveThis(dbName);
        }
    }

    public void saveChildren(String dbName, boolean deep) {
    }

    /**
     * Exceptions are logged and not passed on, and a failed table save skips the cache update.
     */
    public void saveThis(String dbName) {
        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbName);
            // The cache is refreshed only for classes whose Cached annotation is set to cached,
            // and only after the table save has finished.
            Cached cached = (Cached) Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null && cached.cached() == true) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception exception) {
            Timber.e(exception, "An error occurred when saving the model to the database");
        }
    }
}
