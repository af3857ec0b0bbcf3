/*
 * Maps a ModelOnDemandImage to and from SQLite rows. getContentValues yields the columns to write,
 * diffed against a stored row when one is given, and readFromCursor loads whichever columns a
 * cursor has into the fields. Image data and format are handled as plain strings, while the two
 * list fields are packed into one string with character 1 after each element and unpacked the same
 * way on read. save picks the order of saveThis and saveChildren from the deep flag, and saveThis
 * writes through this class's table before updating the cache for cached classes.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import timber.log.Timber;

class ModelOnDemandImage_ORM extends ModelOnDemandImage {
    /**
     * Takes over each persisted field of another ModelOnDemandImage by assignment, so lists, time
     * objects and image strings are shared with it; a model of another type is ignored.
     */
    public void copy(Model model) {
        if (model instanceof ModelOnDemandImage == false)
            return;
        id = ((ModelOnDemandImage) model).id;
        deleted = ((ModelOnDemandImage) model).deleted;
        imageData = ((ModelOnDemandImage) model).imageData;
        imageFormat = ((ModelOnDemandImage) model).imageFormat;
        pk = ((ModelOnDemandImage) model).pk;
        time_created = ((ModelOnDemandImage) model).time_created;
        time_updated = ((ModelOnDemandImage) model).time_updated;
        viewTags = ((ModelOnDemandImage) model).viewTags;
        viewTypeClass = ((ModelOnDemandImage) model).viewTypeClass;
    }

    /**
     * A cursor with at least one row makes this a diff against its current row, putting a column
     * only when the stored value is NULL or different; a null or empty cursor puts every non-null
     * field. pk is not put, and null fields are skipped rather than written as NULL.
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
        // deleted is compared as a boolean made from the stored int, which is true only for 1, and
        // is written back as 1 or 0. For example, stored 2 with deleted false counts as unchanged.
        if (matching && !cursor.isNull(deleted_Index) && (cursor.getInt(deleted_Index) == 1 ? Boolean.TRUE : Boolean.FALSE).equals(Boolean.valueOf(deleted))) {
        } else {
            contentValues.put("deleted", Integer.valueOf(Boolean.valueOf(deleted).booleanValue() ? 1 : 0));
        }
        if (imageData != null) {
            int imageData_Index = matching ? cursor.getColumnIndex("imageData") : -1;
            // imageData is compared as text with contentEquals, so an unchanged image is not
            // rewritten.
            if (matching && !cursor.isNull(imageData_Index) && cursor.getString(imageData_Index).contentEquals(imageData)) {
            } else {
                contentValues.put("imageData", imageData);
            }
        }
        if (imageFormat != null) {
            int imageFormat_Index = matching ? cursor.getColumnIndex("imageFormat") : -1;
            if (matching && !cursor.isNull(imageFormat_Index) && cursor.getString(imageFormat_Index).contentEquals(imageFormat)) {
            } else {
                contentValues.put("imageFormat", imageFormat);
            }
        }
        if (time_created != null) {
            int time_created_Index = matching ? cursor.getColumnIndex("time_created") : -1;
            // Timestamp and Synctime decide for themselves whether the stored value differs and
            // how they fill in the column.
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
            if (matching) cursor.getColumnIndex("viewTags");
            // Lists are always written whole: ["x"] becomes "x" followed by character 1, and an
            // empty list becomes the empty string.
            String string = new String();
            for (String str : viewTags) {
                string += str + Character.toString((char) 1);
            }
            contentValues.put("viewTags", string);
        }
        if (viewTypeClass != null) {
            if (matching) cursor.getColumnIndex("viewTypeClass");
            String string = new String();
            for (String str : viewTypeClass) {
                string += str + Character.toString((char) 1);
            }
            contentValues.put("viewTypeClass", string);
        }
        return contentValues;
    }

    /**
     * The cursor must be non-null. A closed cursor changes nothing, but afterReadFromCursor still
     * runs, as it does at the end of every read. Columns the cursor lacks leave their fields
     * unchanged, and only the stored value 1 reads as deleted.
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
            deleted = cursor.getInt(deleted_Index) == 1;
        }
        int imageData_Index = cursor.getColumnIndex("imageData");
        if (imageData_Index >= 0) {
            imageData = cursor.getString(imageData_Index);
        }
        int imageFormat_Index = cursor.getColumnIndex("imageFormat");
        if (imageFormat_Index >= 0) {
            imageFormat = cursor.getString(imageFormat_Index);
        }
        int pk_Index = cursor.getColumnIndex("pk");
        if (pk_Index >= 0) {
            pk = cursor.getLong(pk_Index);
        }
        int time_created_Index = cursor.getColumnIndex("time_created");
        if (time_created_Index >= 0) {
            // A new time object is made on each read, so a read never reuses the time objects from
            // an earlier row.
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
            // string gives an empty list, and a NULL column leaves the field as it was.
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
        afterReadFromCursor();
    }

    /**
     * With deep, this row is saved first and then its children; otherwise the children come first.
     * saveChildren is empty here.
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
     * Errors from the table or the cache stop the call and are logged, not passed on.
     */
    public void saveThis(String dbName) {
        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbName);
            // Only classes whose Cached annotation says cached are pushed to the cache, and only
            // after the table save has returned without throwing.
            Cached cached = (Cached) Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null && cached.cached() == true) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception exception) {
            Timber.e(exception, "An error occurred when saving the model to the database");
        }
    }
}
