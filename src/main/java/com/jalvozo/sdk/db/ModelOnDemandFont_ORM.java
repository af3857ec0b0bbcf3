/*
 * Maps a ModelOnDemandFont's fields to and from SQLite rows. getContentValues builds the values to
 * write, and when given a cursor positioned on the stored row it includes only the columns whose
 * values differ. readFromCursor does the reverse: it fills fields from whichever columns the
 * cursor has and then calls afterReadFromCursor. The two list fields are stored as one string with
 * character 1 after each element, so getContentValues and readFromCursor must keep that format in
 * step. save orders saveThis and saveChildren by the deep flag, and saveThis writes through the
 * table for this class and then refreshes the ORMDbCache instance when the class is marked cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import timber.log.Timber;

class ModelOnDemandFont_ORM extends ModelOnDemandFont {
    /**
     * Copies every persisted field from another ModelOnDemandFont; any other model leaves this one
     * unchanged. Lists and time objects are assigned by reference, so both models share them
     * afterwards.
     */
    public void copy(Model model) {
        if (model instanceof ModelOnDemandFont == false)
            return;
        id = ((ModelOnDemandFont) model).id;
        deleted = ((ModelOnDemandFont) model).deleted;
        destSp = ((ModelOnDemandFont) model).destSp;
        fontName = ((ModelOnDemandFont) model).fontName;
        parentviewTypeRegex = ((ModelOnDemandFont) model).parentviewTypeRegex;
        pk = ((ModelOnDemandFont) model).pk;
        sourceSp = ((ModelOnDemandFont) model).sourceSp;
        time_created = ((ModelOnDemandFont) model).time_created;
        time_updated = ((ModelOnDemandFont) model).time_updated;
        viewTags = ((ModelOnDemandFont) model).viewTags;
        viewTypeClass = ((ModelOnDemandFont) model).viewTypeClass;
        viewTypeRegex = ((ModelOnDemandFont) model).viewTypeRegex;
    }

    /**
     * Returns only the changes. With a cursor that has rows, each column is compared against the
     * cursor's current row and put only when it differs or is NULL there; with a null or empty
     * cursor every non-null field is put. pk is never put, and a null field is left out, so these
     * values never set a column to NULL.
     */
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        // True means a stored row is available to diff against.
        boolean matching = false;
        if (cursor != null && cursor.getCount() > 0)
            matching = true;
        if (id != null) {
            int id_Index = matching ? cursor.getColumnIndex("id") : -1;
            // contentEquals compares by characters, so equal text in a different String instance
            // still counts as unchanged.
            if (matching && !cursor.isNull(id_Index) && cursor.getString(id_Index).contentEquals(id)) {
            } else {
                contentValues.put("id", id);
            }
        }
        int deleted_Index = matching ? cursor.getColumnIndex("deleted") : -1;
        // The stored integer counts as true only when it is 1. For example, stored 1 with deleted
        // true puts nothing, while stored 0 with deleted true puts deleted=1. Unlike the other
        // fields, deleted is always considered, because a boolean can't be null.
        if (matching && !cursor.isNull(deleted_Index) && (cursor.getInt(deleted_Index) == 1 ? Boolean.TRUE : Boolean.FALSE).equals(Boolean.valueOf(deleted))) {
        } else {
            contentValues.put("deleted", Integer.valueOf(Boolean.valueOf(deleted).booleanValue() ? 1 : 0));
        }
        if (destSp != null) {
            int destSp_Index = matching ? cursor.getColumnIndex("destSp") : -1;
            if (matching && !cursor.isNull(destSp_Index) && cursor.getString(destSp_Index).contentEquals(destSp)) {
            } else {
                contentValues.put("destSp", destSp);
            }
        }
        if (fontName != null) {
            int fontName_Index = matching ? cursor.getColumnIndex("fontName") : -1;
            if (matching && !cursor.isNull(fontName_Index) && cursor.getString(fontName_Index).contentEquals(fontName)) {
            } else {
                contentValues.put("fontName", fontName);
            }
        }
        if (parentviewTypeRegex != null) {
            int parentviewTypeRegex_Index = matching ? cursor.getColumnIndex("parentviewTypeRegex") : -1;
            if (matching && !cursor.isNull(parentviewTypeRegex_Index) && cursor.getString(parentviewTypeRegex_Index).contentEquals(parentviewTypeRegex)) {
            } else {
                contentValues.put("parentviewTypeRegex", parentviewTypeRegex);
            }
        }
        if (sourceSp != null) {
            int sourceSp_Index = matching ? cursor.getColumnIndex("sourceSp") : -1;
            if (matching && !cursor.isNull(sourceSp_Index) && cursor.getString(sourceSp_Index).contentEquals(sourceSp)) {
            } else {
                contentValues.put("sourceSp", sourceSp);
            }
        }
        if (time_created != null) {
            int time_created_Index = matching ? cursor.getColumnIndex("time_created") : -1;
            // The time objects decide for themselves whether the stored column differs and how
            // they are written.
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
            if (cursor != null)
                cursor.getColumnIndex("viewTags");
            // Lists are always written in full, without a diff. Each element gets character 1
            // after it, so ["a","b"] becomes "a", char 1, "b", char 1, and an empty list becomes
            // the empty string.
            String string = new String();
            for (String string1 : viewTags) {
                string += string1 + Character.toString((char) 1);
            }
            contentValues.put("viewTags", string);
        }
        if (viewTypeClass != null) {
            if (cursor != null)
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
     * Fills fields from the cursor's current row; a column the cursor lacks leaves its field as it
     * was. The cursor must be non-null. A closed cursor changes no field but still triggers
     * afterReadFromCursor, so that hook runs on every call.
     */
    public void readFromCursor(Cursor cursor, Model model, int count, int linkIndex, String[] links) {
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
            // Only the stored value 1 reads as true; 0, 2 or any other number reads as false.
            deleted = cursor.getInt(deleted_Index) == 1;
        }
        int destSp_Index = cursor.getColumnIndex("destSp");
        if (destSp_Index >= 0) {
            destSp = cursor.getString(destSp_Index);
        }
        int fontName_Index = cursor.getColumnIndex("fontName");
        if (fontName_Index >= 0) {
            fontName = cursor.getString(fontName_Index);
        }
        int parentviewTypeRegex_Index = cursor.getColumnIndex("parentviewTypeRegex");
        if (parentviewTypeRegex_Index >= 0) {
            parentviewTypeRegex = cursor.getString(parentviewTypeRegex_Index);
        }
        int pk_Index = cursor.getColumnIndex("pk");
        if (pk_Index >= 0) {
            pk = cursor.getLong(pk_Index);
        }
        int sourceSp_Index = cursor.getColumnIndex("sourceSp");
        if (sourceSp_Index >= 0) {
            sourceSp = cursor.getString(sourceSp_Index);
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
            // Splitting on character 1 and dropping empty pieces undoes the join: "a", char 1,
            // "b", char 1 gives ["a","b"], and "" gives an empty list. An element that was an
            // empty string is dropped, and one containing character 1 comes back as two. A SQL
            // NULL leaves the field unchanged.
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
     * With deep, the row is saved before its children; otherwise the children go first.
     * saveChildren is empty here, so both orders just save this row.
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
     * Any exception from the table save or the cache update is logged and does not reach the
     * caller.
     */
    public void saveThis(String dbName) {
        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbName);
            // The cache is updated only after the table save returns, so a failed save leaves the
            // cache as it was.
            Cached cached = (Cached) Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null && cached.cached() == true) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception exception) {
            Timber.e(exception, "An error occurred when saving the model to the database");
        }
    }
}
