/*
 * Maps a per-user string value model to and from database rows. readFromCursor fills fields from
 * the cursor's current row, and getContentValues computes the columns to insert or update. save
 * writes the row through the model's table, then updates the shared ORMDbCache when the class is
 * marked cached. With no referenced models, saveChildren is empty. The id written here is whatever
 * the model holds, such as one built by setId from a user id and key.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelLocalUserData_ORM extends ModelLocalUserData {


    @Override
    public void copy(Model toCopy) {
        // Copies only from a ModelLocalUserData; the id, and so the user and key it encodes, comes
        // over along with the value.
        if (toCopy instanceof ModelLocalUserData) {
            ModelLocalUserData copy = (ModelLocalUserData) toCopy;

            id = copy.id;
            deleted = copy.deleted;
                    
            pk = copy.pk;
            time_created = copy.time_created;
            time_updated = copy.time_updated;
            value = copy.value;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor c) {
        ContentValues cv = new ContentValues();
        // Against a non-empty cursor, each column is put only when the stored one is null or
        // differs from the field. A null value is skipped, so a value cannot be cleared through
        // this method, and pk is never included.
        boolean hasRows = c != null && c.getCount() > 0;
        
        if (id != null) {
            int index = hasRows ? c.getColumnIndex("id") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(id))) cv.put("id", id);
        }
        
        {

            int index = hasRows ? c.getColumnIndex("deleted") : -1;
            if (!hasRows || (c.isNull(index) || (c.getInt(index) == 1) != deleted)) cv.put("deleted", deleted ? 1 : 0);

        }

                
        if (time_created != null) {
            int index = hasRows ? c.getColumnIndex("time_created") : -1;
            if (!hasRows || time_created.isModified(c, index)) time_created.toContentValue(cv, "time_created");
        }
        if (time_updated != null) {
            int index = hasRows ? c.getColumnIndex("time_updated") : -1;
            if (!hasRows || time_updated.isModified(c, index)) time_updated.toContentValue(cv, "time_updated");
        }
        
                
        if (value != null) {
            int index = hasRows ? c.getColumnIndex("value") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(value))) cv.put("value", value);
        }
        
        return cv;
    }

    @Override
    public void readFromCursor(Cursor c, Model parent, int parentDepth, int parentMaxDepth,
            String[] excludes) {
        
        // Each column is optional: the value field, for instance, keeps its old content when the
        // cursor has no value column.
        if (!c.isClosed()) {
            
            int index = c.getColumnIndex("id");
            if (-1 < index) { id = c.getString(index); }
            index = c.getColumnIndex("deleted");
            if (-1 < index) { deleted = c.getInt(index) == 1; }
        
            index = c.getColumnIndex("pk");
            if (-1 < index) { pk = c.getLong(index); }
            index = c.getColumnIndex("time_created");
            if (-1 < index) { time_created = new Timestamp(); time_created.readFromCursor(c, index, this); }
            index = c.getColumnIndex("time_updated");
            if (-1 < index) { time_updated = new Synctime(); time_updated.readFromCursor(c, index, this); }
                    index = c.getColumnIndex("value");
            if (-1 < index) { value = c.getString(index); }
        
        } // end if cursor open
        
        // Called whether or not the cursor was open.
        afterReadFromCursor();
    }

    @Override
    public void save(String dbName, boolean saveChildrenFirst) {
        // The flag only orders saveThis against the empty saveChildren, so the outcome here is the
        // same either way.
        if (saveChildrenFirst) {
            saveThis(dbName);
            saveChildren(dbName, saveChildrenFirst);
        }
        else {
            saveChildren(dbName, saveChildrenFirst);
            saveThis(dbName);
        }
    }

    @Override
    public void saveChildren(String dbName, boolean saveChildrenFirst) {
        
                
        
    }

    @Override
    public void saveThis(String dbName) {
        // Exceptions are logged and swallowed, and the cache update is skipped when saveModel
        // throws.
        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbName);
            
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null && cached.cached()) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        }
        catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }

    }
}
