/*
 * Maps a stream record between a Cursor row and this object's fields; the record links to one
 * ModelAWSFirehosePayload through that payload's id. readFromCursor reads the plain columns and,
 * while the depth budget allows, resolves the Record column into a payload object through
 * ORMDbCache or an ORMTable query. getContentValues stores Record as the payload's id. save pairs
 * saveThis with saveChildren, which saves the linked payload, and its boolean flag decides whether
 * the parent row or the payload row is written first.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelAWSFirehose_ORM extends ModelAWSFirehose{

    /**
     * Record is copied by reference, so both objects point at the same payload object. A
     * non-ModelAWSFirehose argument, including null, changes nothing.
     */
    public void copy(Model model) {
        if(model instanceof ModelAWSFirehose){
            ModelAWSFirehose src = ((ModelAWSFirehose)model);
            this.id = src.id;
            this.DeliveryStreamName = src.DeliveryStreamName;
            this.Record = src.Record;
            this.deleted = src.deleted;
            this.pk = src.pk;
            this.time_created = src.time_created;
            this.time_updated = src.time_updated;

        }
    }

    public void readFromCursor(Cursor cursor, Model previous, int depth, int children, String[] columnsToLoad){
        if(!cursor.isClosed()){
        // depth and children are reduced by one before any nested load, so each level of nesting
        // uses up one unit. Example: a call with depth 1 resolves Record and passes depth 0 on; a
        // call with depth 0 drops to -1 and leaves Record untouched.
        depth--;
        children--;
        {
            int col = cursor.getColumnIndex("id");
            if(col >= 0){
                this.id = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("DeliveryStreamName");
            if(col >= 0){
                this.DeliveryStreamName = cursor.getString(col);
            }
        }
        {
            int col;
            if(depth >= 0){
                col = cursor.getColumnIndex("Record");
                if(col >= 0){
                    String currentValue = cursor.getString(col);
                    // The Record column holds the payload's id. TextUtils.isEmpty is true for both
                    // null and "", and either one leaves Record as it was.
                    if(!TextUtils.isEmpty(currentValue)) {
                        // The cache is tried first, and only a miss leads to a database query.
                        // That query selects the payload whose id equals the stored value; for the
                        // value p7 the condition is ModelAWSFirehosePayload.id='p7'.
                        ModelAWSFirehosePayload sub = ORMDbCache.getInstance().getModel(ModelAWSFirehosePayload.class, this, currentValue, depth, children);
                        if (sub == null) {
                            ORMTable table = ORMTable.dbFromModel(ModelAWSFirehosePayload.class);
                            sub = table.getModel(ModelAWSFirehosePayload.class, this, String.format("ModelAWSFirehosePayload.id='%s'", currentValue), null, depth, children);
                        }
                        this.Record = sub;
                    }
                }
            }
        }
        {
            int col = cursor.getColumnIndex("deleted");
            if(col >= 0){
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
     * With saveThis true, the stream row is written first, then Record.save(dbId, true) writes the
     * payload. With false, the payload is written first and the stream row last.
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

    /**
     * Record is the only child. When it is null, nothing besides this row is saved. The flag is
     * forwarded unchanged, so the payload applies the same ordering to its own empty set of
     * children.
     */
    public void saveChildren(String dbId, boolean thisSavedFirst){
        if(this.Record != null){
            this.Record.save(dbId, thisSavedFirst);
        }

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
            // Errors from the table or the cache are logged and swallowed, and save still runs the
            // other half of the pair. Example: the payload is still saved even if writing this row
            // failed.
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Uses the same partial-update rule as the payload: non-null fields that differ from the
     * cursor row are included, or every non-null field when there is no row.
     */
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues w = new ContentValues();
        boolean cursorLoaded = cursor != null && cursor.getCount() > 0;

        if(this.id != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("id") : -1;
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.id);
            if(notEqu){
                w.put("id", this.id);
            }
        }
        if(this.DeliveryStreamName != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("DeliveryStreamName") : -1;
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.DeliveryStreamName);
            if(notEqu){
                w.put("DeliveryStreamName", this.DeliveryStreamName);
            }
        }
        if(this.Record != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("Record") : -1;
            // Record is compared by the payload's id against the stored reference string, so this
            // column is written only when a different payload is linked. Changes inside the
            // payload are persisted by saveChildren instead.
            boolean notEqu = !cursorLoaded || cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence) this.Record.id);
            if(notEqu) {
                w.put("Record", this.Record.getId());
            }
        }
        {
            int col = cursorLoaded ? cursor.getColumnIndex("deleted") : -1;
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || (cursor.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted);
            if(notEqu){
                w.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
            }
        }
        if(this.time_created != null) {
            int col = cursorLoaded ? cursor.getColumnIndex("time_created") : -1;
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
