/*
 * Maps a device-data model (id, deleted flag, manufacturer, model, os and two time columns) to and
 * from database rows. readFromCursor fills fields from the columns a cursor carries.
 * getContentValues returns only the fields that differ from a stored row. saveThis writes through
 * ORMTable and then updates ORMDbCache for classes marked @Cached. save orders saveThis and
 * saveChildren by throwException, and saveChildren is empty here.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelDeviceData_ORM
extends ModelDeviceData
{
    /**
     * Field-by-field assignment from another ModelDeviceData, so the time objects become shared
     * with the source. A source of any other class leaves this model unchanged.
     */
    @Override
    public void copy(Model source)
    {
        if (source instanceof ModelDeviceData)
        {
            ModelDeviceData obj = (ModelDeviceData) source;
        
            this.id = obj.id;
            this.deleted = obj.deleted;
            this.manufacturer = obj.manufacturer;
            this.model = obj.model;
            this.os = obj.os;
            this.pk = obj.pk;
            this.time_created = obj.time_created;
            this.time_updated = obj.time_updated;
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
        
        // Without a non-empty cursor every column index below is -1 and never used, because
        // hasCursorData == false short-circuits each test before any cursor call. That also lets a
        // null cursor pass without a placeholder cursor.
        boolean hasCursorData = cv != null && cv.getCount() > 0;
        
        // Null fields are skipped. Otherwise the value is written when the stored column on the
        // cursor's current row is NULL or its text differs; stored "abc" against model "abc"
        // writes nothing.
        if (this.id != null)
        {
            int modelIndex = hasCursorData ? cv.getColumnIndex("id") : -1;
            
            if ( hasCursorData == false || cv.isNull(modelIndex) || cv.getString(modelIndex).contentEquals(this.id) == false)
            {
                values.put("id", this.id);
            }
        }
        
        // deleted is primitive, so it is always compared. Stored 1 against deleted false differs
        // and writes 0. Stored 5 reads as false, so with deleted false nothing is written.
        int modelIndex = hasCursorData ? cv.getColumnIndex("deleted") : -1;
        
        if (hasCursorData == false || cv.isNull(modelIndex) || (cv.getInt(modelIndex) == 1) != this.deleted)
        {
            values.put("deleted", this.deleted ? 1 : 0);
        }
        
        if (this.manufacturer != null)
        {
            int modelIndex1 = hasCursorData ? cv.getColumnIndex("manufacturer") : -1;
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.manufacturer) == false)
            {
                values.put("manufacturer", this.manufacturer);
            }
        }
        if (this.model != null)
        {
            int modelIndex1 = hasCursorData ? cv.getColumnIndex("model") : -1;
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.model) == false)
            {
                values.put("model", this.model);
            }
        }
        if (this.os != null)
        {
            int modelIndex1 = hasCursorData ? cv.getColumnIndex("os") : -1;
            
            if ( hasCursorData == false || cv.isNull(modelIndex1) || cv.getString(modelIndex1).contentEquals(this.os) == false)
            {
                values.put("os", this.os);
            }
        }
        // The time objects decide for themselves whether the stored column differs and how the
        // value is written.
        if (this.time_created != null)
        {
            int modelIndex1 = hasCursorData ? cv.getColumnIndex("time_created") : -1;
            
            if (hasCursorData == false || this.time_created.isModified(cv, modelIndex1))
            {
                this.time_created.toContentValue(values, "time_created");
            }
        }
        if (this.time_updated != null)
        {
            int modelIndex1 = hasCursorData ? cv.getColumnIndex("time_updated") : -1;
            
            if (hasCursorData == false || this.time_updated.isModified(cv, modelIndex1))
            {
                this.time_updated.toContentValue(values, "time_updated");
            }
        }
        // pk is not among the written columns, and when nothing differs the returned values are
        // empty.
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
        // A closed cursor leaves every field as it was, yet afterReadFromCursor is still called.
        // Columns absent from the cursor are skipped, so a partial projection updates only the
        // fields it names.
        if (c.isClosed() == false)
        {
            int modelIndex;
            
            modelIndex = c.getColumnIndex("id");
            
            if (modelIndex >= 0)
            {
                this.id = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("deleted");
            
            if (modelIndex >= 0)
            {
                this.deleted = c.getInt(modelIndex) == 1;
            }
            
            modelIndex = c.getColumnIndex("manufacturer");
            
            if (modelIndex >= 0)
            {
                this.manufacturer = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("model");
            
            if (modelIndex >= 0)
            {
                this.model = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("os");
            
            if (modelIndex >= 0)
            {
                this.os = c.getString(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("pk");
            
            if (modelIndex >= 0)
            {
                this.pk = c.getLong(modelIndex);
            }
            
            modelIndex = c.getColumnIndex("time_created");
            
            if (modelIndex >= 0)
            {
                // Fresh Timestamp and Synctime objects are created on each read, so an object
                // shared with another model through copy is not changed.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(c, modelIndex, this);
            }
            
            modelIndex = c.getColumnIndex("time_updated");
            
            if (modelIndex >= 0)
            {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(c, modelIndex, this);
            }
        }
        afterReadFromCursor();
    }
    
    @Override
    public void save(String transactionId, boolean throwException)
    {
        // With throwException true this row is saved first; with false the children go first.
        // Because saveChildren is empty, only saveThis has an effect.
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
        // Failures in the lookup, the write or the cache update are logged and swallowed, so no
        // exception leaves this method.
        try
        {
            // Get the table implementation
            ORMTable table = ORMTable.dbFromModel(this.getClass());
            
            table.saveModel(this, transactionId);
            
            // Update the cache if we must
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            
            // The cache is updated only after saveModel returns normally, and only for classes
            // whose @Cached reports cached() true.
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
    
    @Override
    public void saveChildren(String transactionId, boolean throwException)
    {
        
    }
}
