/*
 * Maps a lambda response model, a body string and an integer status code plus the common model
 * fields, to and from database rows. readFromCursor copies each present column from the cursor's
 * current row, and getContentValues returns just the columns that are new or changed against a
 * stored row. save hands the model to its table's saveModel and refreshes the shared cache when
 * the class is marked cached. The model references no other models, so the child-saving step does
 * nothing.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelLambdaResponse_ORM extends ModelLambdaResponse {


    @Override
    public void copy(Model toCopy) {
        // Only ModelLambdaResponse sources are copied; body is an immutable String, while the time
        // objects end up shared between both models.
        if (toCopy instanceof ModelLambdaResponse) {
            ModelLambdaResponse copy = (ModelLambdaResponse) toCopy;

            id = copy.id;
            body = copy.body;
                    
            deleted = copy.deleted;
                    
            pk = copy.pk;
            statusCode = copy.statusCode;
                    
            time_created = copy.time_created;
            time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor c) {
        ContentValues cv = new ContentValues();
        boolean hasRows = c != null && c.getCount() > 0;
        
        if (id != null) {
            int index = hasRows ? c.getColumnIndex("id") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(id))) cv.put("id", id);
        }
        // body defaults to an empty string, so a new model writes body="" unless the field was set
        // to null.
        if (body != null) {
            int index = hasRows ? c.getColumnIndex("body") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(body))) cv.put("body", body);
        }
                
        {

            int index = hasRows ? c.getColumnIndex("deleted") : -1;
            if (!hasRows || (c.isNull(index) || (c.getInt(index) == 1) != deleted)) cv.put("deleted", deleted ? 1 : 0);

        }

                {
            int index = hasRows ? c.getColumnIndex("statusCode") : -1;
            if (!hasRows || (c.isNull(index) || c.getInt(index) != statusCode)) cv.put("statusCode", statusCode);
        }
        
                
        if (time_created != null) {
            int index = hasRows ? c.getColumnIndex("time_created") : -1;
            if (!hasRows || time_created.isModified(c, index)) time_created.toContentValue(cv, "time_created");
        }
        if (time_updated != null) {
            int index = hasRows ? c.getColumnIndex("time_updated") : -1;
            if (!hasRows || time_updated.isModified(c, index)) time_updated.toContentValue(cv, "time_updated");
        }
        
        return cv;
    }

    @Override
    public void readFromCursor(Cursor c, Model parent, int parentDepth, int parentMaxDepth,
            String[] excludes) {
        
        // Columns missing from the cursor leave the matching fields unchanged, and the parent,
        // depth and excludes arguments are not used.
        if (!c.isClosed()) {
            
            int index = c.getColumnIndex("id");
            if (-1 < index) { id = c.getString(index); }
            index = c.getColumnIndex("body");
            if (-1 < index) { body = c.getString(index); }
            index = c.getColumnIndex("deleted");
            if (-1 < index) { deleted = c.getInt(index) == 1; }
        
            index = c.getColumnIndex("pk");
            if (-1 < index) { pk = c.getLong(index); }
            index = c.getColumnIndex("statusCode");
            if (-1 < index) { statusCode = c.getInt(index); }
        
            index = c.getColumnIndex("time_created");
            if (-1 < index) { time_created = new Timestamp(); time_created.readFromCursor(c, index, this); }
            index = c.getColumnIndex("time_updated");
            if (-1 < index) { time_updated = new Synctime(); time_updated.readFromCursor(c, index, this); }
                    
        } // end if cursor open
        
        // Runs whether or not the cursor was open.
        afterReadFromCursor();
    }

    @Override
    public void save(String dbName, boolean saveChildrenFirst) {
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
        // A failure in saving or caching is logged with Timber and not rethrown, so the model may
        // be left unsaved with no error reaching the caller.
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
