/*
 * Maps a lambda header model to and from database rows and saves it together with the headers
 * model it points to. readFromCursor fills fields from the cursor's current row and, when depth
 * allows, resolves the headers reference through the shared ORMDbCache singleton or a table query.
 * getContentValues builds only the columns that are new or differ from a stored row. save runs
 * saveThis and saveChildren in an order set by its flag, and saveThis writes the row and refreshes
 * the cache for classes marked as cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelLambdaHeader_ORM extends ModelLambdaHeader {


    /**
     * Copies field by field only when toCopy is a ModelLambdaHeader, and otherwise leaves this
     * model unchanged; headers and the two time objects are assigned by reference, so both models
     * then share them.
     */
    @Override
    public void copy(Model toCopy) {
        if (toCopy instanceof ModelLambdaHeader) {
            ModelLambdaHeader copy = (ModelLambdaHeader) toCopy;

            id = copy.id;
            deleted = copy.deleted;
            headers = copy.headers;
                    
            pk = copy.pk;
            time_created = copy.time_created;
            time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor c) {
        ContentValues cv = new ContentValues();
        // With a null or empty cursor every non-null field is written. Otherwise each field is
        // compared against the cursor's current row and put only when that column is null or
        // differs; for example, a stored deleted of 0 against a field of true puts deleted=1. pk
        // is never written here.
        boolean hasRows = c != null && c.getCount() > 0;
        
        if (id != null) {
            int index = hasRows ? c.getColumnIndex("id") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(id))) cv.put("id", id);
        }
        
        {

            int index = hasRows ? c.getColumnIndex("deleted") : -1;
            if (!hasRows || (c.isNull(index) || (c.getInt(index) == 1) != deleted)) cv.put("deleted", deleted ? 1 : 0);

        }

        // The reference is stored as the headers model's id string; a null headers is skipped, so
        // it leaves the column untouched rather than clearing it.
        if (headers != null) {
            int index = hasRows ? c.getColumnIndex("headers") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(headers.id))) cv.put("headers", headers.getId());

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
        
        if (!c.isClosed()) {
            // Both depths drop by one per level of nesting; with parentDepth 0, chainDepth is -1,
            // so the headers reference is not resolved and keeps its previous value.
            int chainDepth = parentDepth - 1;
            int chainMaxDepth = parentMaxDepth - 1;
            
            int index = c.getColumnIndex("id");
            if (-1 < index) { id = c.getString(index); }
            index = c.getColumnIndex("deleted");
            if (-1 < index) { deleted = c.getInt(index) == 1; }
        
            if (0 <= chainDepth) {

                String helperId = null;

                index = c.getColumnIndex("headers");
                if (-1 < index) { helperId = c.getString(index); if (!TextUtils.isEmpty(helperId)) {
                    // Tries the shared cache first and falls back to querying the
                    // ModelLambdaHeaders table by id only when the cache returns null.
                    headers = ORMDbCache.getInstance().getModel(ModelLambdaHeaders.class, this, helperId, chainDepth, chainMaxDepth);
                    
                    if (headers == null) {
                        String whrs = String.format("ModelLambdaHeaders.id='%s'", helperId);
                        headers = ORMTable.dbFromModel(ModelLambdaHeaders.class).getModel(ModelLambdaHeaders.class, this, whrs, null, chainDepth, chainMaxDepth);
                    }
                }} // end if index check

            } // end if valid parentDepth
            
            index = c.getColumnIndex("pk");
            if (-1 < index) { pk = c.getLong(index); }
            index = c.getColumnIndex("time_created");
            // Fresh Timestamp and Synctime objects are created on each read, so instances earlier
            // shared through copy are not altered.
            if (-1 < index) { time_created = new Timestamp(); time_created.readFromCursor(c, index, this); }
            index = c.getColumnIndex("time_updated");
            if (-1 < index) { time_updated = new Synctime(); time_updated.readFromCursor(c, index, this); }
                    
        } // end if cursor open
        
        // Runs even when the cursor is closed; fields whose columns are missing keep the values
        // they had.
        afterReadFromCursor();
    }

    @Override
    public void save(String dbName, boolean saveChildrenFirst) {
        // The same flag is passed down to the headers model, so the chosen order applies at each
        // level of the chain.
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
        if (headers != null) {
            headers.save(dbName, saveChildrenFirst);
        }
                
        
    }

    @Override
    public void saveThis(String dbName) {
        try {
            // Any exception from the table save or the cache update is logged and swallowed, so
            // callers get no failure signal; the cache is updated only after saveModel returns
            // normally.
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbName);
            
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null && cached.cached()) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        }
        catch (Exception e) { Timber.e(e, "An error occurred when saving the model to the database"); }

    }
}
