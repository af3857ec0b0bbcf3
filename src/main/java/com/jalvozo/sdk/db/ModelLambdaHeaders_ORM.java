/*
 * Maps a lambda headers model, holding an app id and a token next to the common id, deleted, pk
 * and timestamp fields, to and from database rows. It holds no model references, so readFromCursor
 * reads only plain columns and ignores its parent, depth and excludes arguments, and saveChildren
 * has nothing to save. getContentValues yields the changed columns for an update, or all set
 * columns for an insert. saveThis writes the row through the model's table and refreshes the
 * shared cache for cached classes.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelLambdaHeaders_ORM extends ModelLambdaHeaders {


    @Override
    public void copy(Model toCopy) {
        // A source of any other type is ignored; the time objects are shared by reference after
        // the copy.
        if (toCopy instanceof ModelLambdaHeaders) {
            ModelLambdaHeaders copy = (ModelLambdaHeaders) toCopy;

            id = copy.id;
            deleted = copy.deleted;
                    
            mfzAppId = copy.mfzAppId;
                    
            mfzToken = copy.mfzToken;
                    
            pk = copy.pk;
            time_created = copy.time_created;
            time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor c) {
        ContentValues cv = new ContentValues();
        // Strings are compared with contentEquals against the cursor's current row. A null field
        // is skipped, so mfzAppId or mfzToken can be set but never cleared through these values;
        // for example, a stored token "a" against a field of "b" puts mfzToken="b".
        boolean hasRows = c != null && c.getCount() > 0;
        
        if (id != null) {
            int index = hasRows ? c.getColumnIndex("id") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(id))) cv.put("id", id);
        }
        
        {

            int index = hasRows ? c.getColumnIndex("deleted") : -1;
            // deleted is stored as 1 or 0, and the stored value counts as true only when it is
            // exactly 1.
            if (!hasRows || (c.isNull(index) || (c.getInt(index) == 1) != deleted)) cv.put("deleted", deleted ? 1 : 0);

        }

        if (mfzAppId != null) {
            int index = hasRows ? c.getColumnIndex("mfzAppId") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(mfzAppId))) cv.put("mfzAppId", mfzAppId);
        }
                
        if (mfzToken != null) {
            int index = hasRows ? c.getColumnIndex("mfzToken") : -1;
            if (!hasRows || (c.isNull(index) || !c.getString(index).contentEquals(mfzToken))) cv.put("mfzToken", mfzToken);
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
        
        // A closed cursor leaves every field as it was, though afterReadFromCursor still runs.
        if (!c.isClosed()) {
            
            int index = c.getColumnIndex("id");
            if (-1 < index) { id = c.getString(index); }
            index = c.getColumnIndex("deleted");
            if (-1 < index) { deleted = c.getInt(index) == 1; }
        
            index = c.getColumnIndex("mfzAppId");
            if (-1 < index) { mfzAppId = c.getString(index); }
            index = c.getColumnIndex("mfzToken");
            if (-1 < index) { mfzToken = c.getString(index); }
            // pk is read back here even though getContentValues never writes it.
            index = c.getColumnIndex("pk");
            if (-1 < index) { pk = c.getLong(index); }
            index = c.getColumnIndex("time_created");
            if (-1 < index) { time_created = new Timestamp(); time_created.readFromCursor(c, index, this); }
            index = c.getColumnIndex("time_updated");
            if (-1 < index) { time_updated = new Synctime(); time_updated.readFromCursor(c, index, this); }
                    
        } // end if cursor open
        
        afterReadFromCursor();
    }

    @Override
    public void save(String dbName, boolean saveChildrenFirst) {
        // The flag sets the order of saveThis and saveChildren; with no children here, only
        // saveThis does any work.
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
        // Errors are logged and dropped. The cache is refreshed only after saveModel returns
        // without throwing, and only when the class carries Cached with cached() true.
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
