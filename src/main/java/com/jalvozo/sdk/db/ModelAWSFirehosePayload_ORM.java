/*
 * Maps one payload record between a database row and this object's fields. readFromCursor fills
 * fields from whichever named columns the current Cursor row has, then calls afterReadFromCursor.
 * getContentValues builds only the column values that differ from a stored row, or every non-null
 * field when there is no row. saveThis hands the object to ORMTable and, when the class carries an
 * enabled Cached annotation, refreshes ORMDbCache. save orders saveThis against saveChildren,
 * which has nothing to do for this model.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

/**
 * Adds the database mapping to ModelAWSFirehosePayload by writing straight into its inherited
 * fields id, Data, deleted, pk, time_created and time_updated.
 */
class ModelAWSFirehosePayload_ORM extends ModelAWSFirehosePayload{

    /**
     * Copies every mapped field from another ModelAWSFirehosePayload. Any other Model, or null,
     * fails the instanceof test and leaves this object unchanged. Assignment shares references, so
     * afterwards both objects hold the same Timestamp and Synctime instances.
     */
    public void copy(Model model) {
        if(model instanceof ModelAWSFirehosePayload){
            ModelAWSFirehosePayload src = ((ModelAWSFirehosePayload)model);
            this.id = src.id;
            this.Data = src.Data;
            this.deleted = src.deleted;
            this.pk = src.pk;
            this.time_created = src.time_created;
            this.time_updated = src.time_updated;

        }
    }

    /**
     * Reads only the columns the cursor actually has: getColumnIndex returns -1 for a missing
     * name, and that field keeps its current value. previous, depth, children and columnsToLoad
     * are not used here. afterReadFromCursor runs even when the cursor is closed and nothing was
     * read.
     */
    public void readFromCursor(Cursor cursor, Model previous, int depth, int children, String[] columnsToLoad){
        if(!cursor.isClosed()){

        {
            int col = cursor.getColumnIndex("id");
            if(col >= 0){
                this.id = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("Data");
            if(col >= 0){
                this.Data = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("deleted");
            if(col >= 0){
                // Only the stored value 1 counts as true; 0, 2 or any other integer reads as
                // false.
                this.deleted = cursor.getInt(col) == 1;
            }
        }
        {
            int col = cursor.getColumnIndex("pk");
            if(col >= 0){
                this.pk = cursor.getLong(col);
            }
        }
        {
            int col = cursor.getColumnIndex("time_created");
            if(col >= 0){
                // A fresh Timestamp is created on every read and parses its own column, so an
                // instance shared with another object through copy is replaced, not altered.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, col, this);
            }
        }
        {
            int col = cursor.getColumnIndex("time_updated");
            if(col >= 0){
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, col, this);
            }
        }
        }
        afterReadFromCursor();
    }

    /**
     * With saveThis true, this row is written before its children; with false, the children are
     * written first and this row last. The flag is passed on, so nested models follow the same
     * order.
     */
    public void save(String dbId, boolean saveThis){
        if(saveThis){
            saveThis(dbId);
            saveChildren(dbId, saveThis);
        }else{
            saveChildren(dbId, saveThis);
            saveThis(dbId);
        }
    }

    public void saveChildren(String dbId, boolean thisSavedFirst){
    }

    public void saveThis(String dbId){
        try {
            ORMTable table = ORMTable.dbFromModel(getClass());
            table.saveModel(this, dbId);

            Cached cached = Orm.getAnno(getClass(), Cached.class);

            if(cached != null && cached.cached()){
                ORMDbCache.getInstance().updateModel(getClass(), this);
            }

        } catch (Exception e){
            // Failures are logged and not rethrown. save therefore returns normally, and the cache
            // update is skipped when saveModel throws.
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Produces a partial update. With a non-empty cursor on the stored row, a column is included
     * only when its value differs from that row; with a null or empty cursor, every non-null field
     * is included. Null fields are never written, so they cannot clear a column, and pk is never
     * part of the result.
     */
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues w = new ContentValues();
        boolean cursorLoaded = cursor != null && cursor.getCount() > 0;

        if(this.id != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("id") : -1;
            // Example: stored id "a1" and this.id "a1" make contentEquals true, so id is left out;
            // a NULL stored id always puts it.
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.id);
            if(notEqu){
                w.put("id", this.id);
            }
        }
        if(this.Data != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("Data") : -1;
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.Data);
            if(notEqu){
                w.put("Data", this.Data);
            }
        }
        {
            int col = cursorLoaded ? cursor.getColumnIndex("deleted") : -1;
            // Boolean.valueOf returns the shared Boolean.TRUE or Boolean.FALSE, so the identity
            // check acts as a value comparison. Example: stored 0 with deleted true puts 1.
            // deleted is a primitive, so this column is checked on every call.
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || (cursor.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted);
            if(notEqu){
                w.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
            }
        }
        if(this.time_created != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("time_created") : -1;
            // The time columns leave both change detection and writing to the Timestamp and
            // Synctime objects themselves.
            boolean notEqu = !cursorLoaded || this.time_created.isModified(cursor, col);
            if(notEqu){
                this.time_created.toContentValue(w, "time_created");
            }
        }
        if(this.time_updated != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("time_updated") : -1;
            boolean notEqu = !cursorLoaded || this.time_updated.isModified(cursor, col);
            if(notEqu){
                this.time_updated.toContentValue(w, "time_updated");
            }
        }
        return w;
    }
}
