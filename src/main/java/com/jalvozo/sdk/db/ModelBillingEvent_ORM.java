/*
 * Maps a billing-event model to and from database rows. readFromCursor fills the fields from
 * whichever columns a cursor carries. getContentValues builds a ContentValues holding only the
 * fields that differ from a stored row. saveThis hands the model to its ORMTable and then
 * refreshes ORMDbCache when the class is marked @Cached. save orders saveThis and saveChildren by
 * the throwException flag, and saveChildren has an empty body here, so saving writes only this
 * row.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import timber.log.Timber;

class ModelBillingEvent_ORM extends ModelBillingEvent
{
    
    /**
     * Copies each field of another ModelBillingEvent into this one by plain assignment, so object
     * fields such as time_created and time_updated end up shared with the source. A source of any
     * other class is ignored and this model stays unchanged.
     */
    @Override
    public void copy(Model source)
    {
        if (source instanceof ModelBillingEvent)
        {
            ModelBillingEvent obj = (ModelBillingEvent) source;
        
            this.id = obj.id;
            this.aid = obj.aid;
            this.c_misc = obj.c_misc;
            this.c_sig = obj.c_sig;
            this.c_time = obj.c_time;
            this.c_timeiso = obj.c_timeiso;
            this.c_uid = obj.c_uid;
            this.deleted = obj.deleted;
            this.e_id = obj.e_id;
            this.e_misc = obj.e_misc;
            this.e_src = obj.e_src;
            this.pk = obj.pk;
            this.time_created = obj.time_created;
            this.time_updated = obj.time_updated;
            this.vid = obj.vid;
        }
    }
    
    /**
     * Convert this model to content values by comparing with existing values
     * <p>
     * Values that have not been modified (ie, the cursor's values are equal to
     * that of the model) are skipped, minimizing the number of writes
     */
    @Override
    public ContentValues getContentValues(Cursor cv)
    {
        ContentValues values = new ContentValues();
        
        // With no cursor or an empty one there is no stored row to compare against, so every
        // non-null field, plus deleted, is put as for a fresh insert.
        boolean hasCursorData = cv != null && cv.getCount() > 0;
        // A null cursor is swapped for an empty MatrixCursor with no columns so the getColumnIndex
        // calls below have an object to call on. The isNull and getString calls are never reached
        // in that case because hasCursorData is false and short-circuits each test.
        if (cv == null) cv = new MatrixCursor(new String[0]);
        
        // Null string fields are skipped, so a null in the model never clears a stored value. A
        // non-null field is compared against the cursor's current row, which the caller must have
        // positioned, and is put when the stored column is NULL or differs by exact characters;
        // stored "A1" against model "A1" is skipped, while "A1" against "a1" is written.
        if (this.id != null)
        {
            int modelIndex = cv.getColumnIndex("id");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.id) == false)
            {
                values.put("id", this.id);
            }
        }
        if (this.aid != null)
        {
            int modelIndex = cv.getColumnIndex("aid");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.aid) == false)
            {
                values.put("aid", this.aid);
            }
        }
        if (this.c_misc != null)
        {
            int modelIndex = cv.getColumnIndex("c_misc");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.c_misc) == false)
            {
                values.put("c_misc", this.c_misc);
            }
        }
        if (this.c_sig != null)
        {
            int modelIndex = cv.getColumnIndex("c_sig");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.c_sig) == false)
            {
                values.put("c_sig", this.c_sig);
            }
        }
        if (this.c_time != null)
        {
            int modelIndex = cv.getColumnIndex("c_time");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.c_time) == false)
            {
                values.put("c_time", this.c_time);
            }
        }
        if (this.c_timeiso != null)
        {
            int modelIndex = cv.getColumnIndex("c_timeiso");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.c_timeiso) == false)
            {
                values.put("c_timeiso", this.c_timeiso);
            }
        }
        if (this.c_uid != null)
        {
            int modelIndex = cv.getColumnIndex("c_uid");
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.c_uid) == false)
            {
                values.put("c_uid", this.c_uid);
            }
        }
        
        // deleted is a primitive boolean, so unlike the string fields it is always checked. It is
        // stored as 1 or 0. Stored 1 with deleted false gives true != false and writes 0, while
        // stored 0 with deleted false writes nothing.
        int modelIndex = cv.getColumnIndex("deleted");
        
        if (hasCursorData == false || cv.isNull(modelIndex) || (cv.getInt(modelIndex) == 1) != this.deleted)
        {
            values.put("deleted", this.deleted ? 1 : 0);
        }
        
        // modelIndex is already declared by the deleted check in this scope, so the remaining
        // fields use modelIndex1.
        if (this.e_id != null)
        {
            int modelIndex1 = cv.getColumnIndex("e_id");
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.e_id) == false)
            {
                values.put("e_id", this.e_id);
            }
        }
        if (this.e_misc != null)
        {
            int modelIndex1 = cv.getColumnIndex("e_misc");
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.e_misc) == false)
            {
                values.put("e_misc", this.e_misc);
            }
        }
        if (this.e_src != null)
        {
            int modelIndex1 = cv.getColumnIndex("e_src");
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.e_src) == false)
            {
                values.put("e_src", this.e_src);
            }
        }
        // The time columns leave both the change test and the encoding of the value to the
        // Timestamp and Synctime objects.
        if (this.time_created != null)
        {
            int modelIndex1 = cv.getColumnIndex("time_created");
            
            if (hasCursorData == false || this.time_created.isModified(cv, modelIndex1))
            {
                this.time_created.toContentValue(values, "time_created");
            }
        }
        if (this.time_updated != null)
        {
            int modelIndex1 = cv.getColumnIndex("time_updated");
            
            if (hasCursorData == false || this.time_updated.isModified(cv, modelIndex1))
            {
                this.time_updated.toContentValue(values, "time_updated");
            }
        }
        if (this.vid != null)
        {
            int modelIndex1 = cv.getColumnIndex("vid");
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.vid) == false)
            {
                values.put("vid", this.vid);
            }
        }
        // pk is never put, so this method does not write the key column. A row where nothing
        // differs yields empty values.
        return values;
    }
    
    /**
     * Read this model's column values from the cursor
     *
     * @param c Cursor with values from the database
     */
    @Override
    public void readFromCursor(Cursor c, Model table, int type, int flags, String[] columns)
    {
        // On a closed cursor nothing is read and the fields keep their values, yet
        // afterReadFromCursor still runs below. Columns missing from the projection give index -1
        // and leave their field untouched, so a partial projection refreshes only the columns it
        // names.
        if (c.isClosed() == false)
        {
            int modelIndex;
            
            modelIndex = c.getColumnIndex("id");
            
            if (modelIndex >= 0)
            {
                this.id = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("aid");
            
            if (modelIndex >= 0)
            {
                this.aid = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("c_misc");
            
            if (modelIndex >= 0)
            {
                this.c_misc = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("c_sig");
            
            if (modelIndex >= 0)
            {
                this.c_sig = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("c_time");
            
            if (modelIndex >= 0)
            {
                this.c_time = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("c_timeiso");
            
            if (modelIndex >= 0)
            {
                this.c_timeiso = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("c_uid");
            
            if (modelIndex >= 0)
            {
                this.c_uid = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("deleted");
            
            if (modelIndex >= 0)
            {
                // Any stored integer other than 1 reads as false.
                this.deleted = c.getInt(modelIndex) == 1;
            }
            
            modelIndex = c.getColumnIndex("e_id");
            
            if (modelIndex >= 0)
            {
                this.e_id = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("e_misc");
            
            if (modelIndex >= 0)
            {
                this.e_misc = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("e_src");
            
            if (modelIndex >= 0)
            {
                this.e_src = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("pk");
            
            if (modelIndex >= 0)
            {
                this.pk = c.getLong(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("time_created");
            
            if (modelIndex >= 0)
            {
                // A new Timestamp, and a new Synctime below, is created on each read instead of
                // reusing the current one, so an object shared with another model through copy is
                // not changed by reading.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(c, modelIndex, this);
            }
            
            modelIndex = c.getColumnIndex("time_updated");
            
            if (modelIndex >= 0)
            {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(c, modelIndex, this);
            }
            
            modelIndex = c.getColumnIndex("vid");
            
            if (modelIndex >= 0)
            {
                this.vid = c.getString(modelIndex);
            }
        }
        // Runs even when the cursor was closed.
        afterReadFromCursor();
    }
    
    @Override
    public void save(String transactionId, boolean throwException)
    {
        // With throwException set this row is saved before its children; otherwise the children go
        // first. saveChildren does nothing here, so in both branches only saveThis writes.
        if (throwException)
        {
            this.saveThis(transactionId);
            this.saveChildren(transactionId, throwException);
        }
        else
        {
            this.saveChildren(transactionId, throwException);
            this.saveThis(transactionId);
        }
    }
    
    /**
     * Save only this model, ignoring parents and children
     */
    @Override
    public void saveThis(String transactionId)
    {
        // An exception from the table lookup, the write or the cache update is logged through
        // Timber and swallowed, so no exception leaves this method whatever throwException was.
        try
        {
            // Get the table implementation
            ORMTable table = ORMTable.dbFromModel(this.getClass());
            
            table.saveModel(this, transactionId);
            
            // Update the cache if we must
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            
            // The cache sees the model only after saveModel returns normally, so a failed write
            // never reaches it. Classes without @Cached, or whose cached() is false, skip it.
            if (cached != null && cached.cached())
            {
                ORMDbCache cacheDb = ORMDbCache.getInstance();
                
                cacheDb.updateModel(this.getClass(), this);
            }
        }
        catch(Exception e)
        {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }
    
    /**
     * Empty body, so save has nothing to write beyond this row.
     */
    @Override
    public void saveChildren(String transactionId, boolean throwException)
    {
        
    }
}
