/*
 * Maps the app configuration record between a Cursor row and this object's fields; the record is a
 * flat set of string settings plus a JsonString field and two time fields. The record has no child
 * models: saveChildren is empty, so save only ever writes this row through saveThis. saveThis also
 * refreshes ORMDbCache when the class carries an enabled Cached annotation. readFromCursor fills
 * each field from its column when that column is present. getContentValues returns only the
 * columns whose values differ from a stored row, and it first swaps a null cursor for an empty one
 * so column lookups never run on null.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import timber.log.Timber;

/**
 * Adds the database mapping to ModelAppConf by writing directly into its inherited fields. Every
 * field that copy handles also has a read block in readFromCursor, and all of them except pk have
 * a compare-and-put block in getContentValues.
 */
class ModelAppConf_ORM extends ModelAppConf{

    /**
     * Copies field by field from another ModelAppConf; any other type, or null, is skipped.
     * binary_keys, time_created and time_updated are object references, so the copy shares those
     * instances with the source.
     */
    public void copy(Model model) {
        if(model instanceof ModelAppConf){
            ModelAppConf src = ((ModelAppConf)model);
            this.id = src.id;
            this.accountid = src.accountid;
            this.accstatus = src.accstatus;
            this.aid = src.aid;
            this.awsregion = src.awsregion;
            this.binary_keys = src.binary_keys;
            this.confbucket = src.confbucket;
            this.deleted = src.deleted;
            this.egress = src.egress;
            this.env = src.env;
            this.feedback = src.feedback;
            this.idpool = src.idpool;
            this.ingress = src.ingress;
            this.interface_url = src.interface_url;
            this.pk = src.pk;
            this.region = src.region;
            this.requests = src.requests;
            this.results = src.results;
            this.socket = src.socket;
            this.status = src.status;
            this.submitbatch = src.submitbatch;
            this.time_created = src.time_created;
            this.time_updated = src.time_updated;
            this.trace = src.trace;
            this.url = src.url;
            this.useridcounter = src.useridcounter;
            this.userpool = src.userpool;
            this.vendor = src.vendor;
            this.vid = src.vid;

        }
    }

    /**
     * Each block looks up a column by name and assigns it only when the column is present. A
     * projection with a subset of columns therefore updates just those fields and leaves the rest
     * as they were. A closed cursor leaves every field unchanged. previous, depth, children and
     * columnsToLoad are not used.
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
            // String settings are taken as stored text, with no parsing or checking on the way in.
            int col = cursor.getColumnIndex("accountid");
            if(col >= 0){
                this.accountid = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("accstatus");
            if(col >= 0){
                this.accstatus = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("aid");
            if(col >= 0){
                this.aid = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("awsregion");
            if(col >= 0){
                this.awsregion = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("binary_keys");
            if(col >= 0){
                // binary_keys is rebuilt as a new JsonString that reads its own column, so the
                // stored text is interpreted by JsonString rather than kept as a plain String.
                this.binary_keys = new JsonString();
                this.binary_keys.readFromCursor(cursor, col, this);
            }
        }
        {
            int col = cursor.getColumnIndex("confbucket");
            if(col >= 0){
                this.confbucket = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("deleted");
            if(col >= 0){
                // Stored 1 means deleted; every other integer, including 0, reads as false.
                this.deleted = cursor.getInt(col) == 1;
            }
        }
        {
            int col = cursor.getColumnIndex("egress");
            if(col >= 0){
                this.egress = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("env");
            if(col >= 0){
                this.env = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("feedback");
            if(col >= 0){
                this.feedback = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("idpool");
            if(col >= 0){
                this.idpool = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("ingress");
            if(col >= 0){
                this.ingress = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("interface_url");
            if(col >= 0){
                this.interface_url = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("pk");
            if(col >= 0){
                // pk is read from the row here but is absent from getContentValues, so it flows
                // only from the database into the object.
                this.pk = cursor.getLong(col);
            }
        }
        {
            int col = cursor.getColumnIndex("region");
            if(col >= 0){
                this.region = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("requests");
            if(col >= 0){
                this.requests = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("results");
            if(col >= 0){
                this.results = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("socket");
            if(col >= 0){
                this.socket = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("status");
            if(col >= 0){
                this.status = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("submitbatch");
            if(col >= 0){
                this.submitbatch = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("time_created");
            if(col >= 0){
                // Timestamp and Synctime are allocated fresh on each read. This replaces any
                // instance the field held, including one shared with another object through copy.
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
        {
            int col = cursor.getColumnIndex("trace");
            if(col >= 0){
                this.trace = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("url");
            if(col >= 0){
                this.url = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("useridcounter");
            if(col >= 0){
                this.useridcounter = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("userpool");
            if(col >= 0){
                this.userpool = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("vendor");
            if(col >= 0){
                this.vendor = cursor.getString(col);
            }
        }
        {
            int col = cursor.getColumnIndex("vid");
            if(col >= 0){
                this.vid = cursor.getString(col);
            }
        }
        }
        // afterReadFromCursor sits outside the closed-cursor check, so it is called whether or not
        // any column was read.
        afterReadFromCursor();
    }

    /**
     * saveChildren does nothing here, so both branches end up writing just this row. The flag only
     * affects ordering for models that have children.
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

    /**
     * ORMTable is chosen from the runtime class, so the row goes to the table mapped for that
     * class. The cache is updated only after saveModel returns without an exception.
     */
    public void saveThis(String dbId){
        try {
            ORMTable table = ORMTable.dbFromModel(getClass());
            table.saveModel(this, dbId);

            Cached cached = Orm.getAnno(getClass(), Cached.class);

            if(cached != null && cached.cached()){
                ORMDbCache.getInstance().updateModel(getClass(), this);
            }

        } catch (Exception e){
            // Errors are logged and not rethrown, so callers of save get no signal that the write
            // failed.
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Returns the columns to write for this object. Example: with a stored row, env "prod" and
     * this.env "prod" leave env out, while this.env "dev" puts env=dev; without a stored row,
     * every non-null field is put.
     */
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues w = new ContentValues();
        // An empty MatrixCursor has no columns and no rows, so getColumnIndex returns -1 and
        // getCount returns 0. This lets each per-field lookup below run without first checking
        // cursorLoaded.
        if(cursor == null) cursor = new MatrixCursor(new String[0]);
        // With a null cursor already replaced, cursorLoaded depends only on the row count. A count
        // of 0 short-circuits every comparison before isNull or getString touches column -1.
        boolean cursorLoaded = cursor != null && cursor.getCount() > 0;

        if(this.id != null) {
            int col = cursor.getColumnIndex("id");
            // The stored value is read as text and compared with contentEquals; a NULL stored
            // value counts as changed.
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.id);
            if(notEqu){
                w.put("id", this.id);
            }
        }
        if(this.accountid != null) {
            int col = cursor.getColumnIndex("accountid");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.accountid);
            if(notEqu){
                w.put("accountid", this.accountid);
            }
        }
        if(this.accstatus != null) {
            int col = cursor.getColumnIndex("accstatus");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.accstatus);
            if(notEqu){
                w.put("accstatus", this.accstatus);
            }
        }
        if(this.aid != null) {
            int col = cursor.getColumnIndex("aid");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.aid);
            if(notEqu){
                w.put("aid", this.aid);
            }
        }
        if(this.awsregion != null) {
            int col = cursor.getColumnIndex("awsregion");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.awsregion);
            if(notEqu){
                w.put("awsregion", this.awsregion);
            }
        }
        // JsonString decides for itself whether the stored text differs and how it is written into
        // the ContentValues.
        if(this.binary_keys != null) {
            int col = cursor.getColumnIndex("binary_keys");
            boolean notEqu = !cursorLoaded || this.binary_keys.isModified(cursor, col);
            if(notEqu){
                this.binary_keys.toContentValue(w, "binary_keys");
            }
        }
        if(this.confbucket != null) {
            int col = cursor.getColumnIndex("confbucket");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.confbucket);
            if(notEqu){
                w.put("confbucket", this.confbucket);
            }
        }
        {
            // deleted is a primitive boolean and has no null guard. It is compared on every call
            // and, without a stored row, is always written as 1 or 0.
            int col = cursor.getColumnIndex("deleted");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || (cursor.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted);
            if(notEqu){
                w.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
            }
        }
        if(this.egress != null) {
            int col = cursor.getColumnIndex("egress");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.egress);
            if(notEqu){
                w.put("egress", this.egress);
            }
        }
        if(this.env != null) {
            int col = cursor.getColumnIndex("env");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.env);
            if(notEqu){
                w.put("env", this.env);
            }
        }
        if(this.feedback != null) {
            int col = cursor.getColumnIndex("feedback");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.feedback);
            if(notEqu){
                w.put("feedback", this.feedback);
            }
        }
        if(this.idpool != null) {
            int col = cursor.getColumnIndex("idpool");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.idpool);
            if(notEqu){
                w.put("idpool", this.idpool);
            }
        }
        if(this.ingress != null) {
            int col = cursor.getColumnIndex("ingress");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.ingress);
            if(notEqu){
                w.put("ingress", this.ingress);
            }
        }
        if(this.interface_url != null) {
            int col = cursor.getColumnIndex("interface_url");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.interface_url);
            if(notEqu){
                w.put("interface_url", this.interface_url);
            }
        }
        // pk has no block here, so the key column is never included in the values this method
        // returns.
        if(this.region != null) {
            int col = cursor.getColumnIndex("region");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.region);
            if(notEqu){
                w.put("region", this.region);
            }
        }
        if(this.requests != null) {
            int col = cursor.getColumnIndex("requests");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.requests);
            if(notEqu){
                w.put("requests", this.requests);
            }
        }
        if(this.results != null) {
            int col = cursor.getColumnIndex("results");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.results);
            if(notEqu){
                w.put("results", this.results);
            }
        }
        if(this.socket != null) {
            int col = cursor.getColumnIndex("socket");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.socket);
            if(notEqu){
                w.put("socket", this.socket);
            }
        }
        if(this.status != null) {
            int col = cursor.getColumnIndex("status");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.status);
            if(notEqu){
                w.put("status", this.status);
            }
        }
        if(this.submitbatch != null) {
            int col = cursor.getColumnIndex("submitbatch");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.submitbatch);
            if(notEqu){
                w.put("submitbatch", this.submitbatch);
            }
        }
        // The time columns hand both the comparison and the write to their Timestamp and Synctime
        // objects. They pass col, which is -1 when the stored row has no such column.
        if(this.time_created != null) {
            int col = cursor.getColumnIndex("time_created");
            boolean notEqu = !cursorLoaded || this.time_created.isModified(cursor, col);
            if(notEqu){
                this.time_created.toContentValue(w, "time_created");
            }
        }
        if(this.time_updated != null) {
            int col = cursor.getColumnIndex("time_updated");
            boolean notEqu = !cursorLoaded || this.time_updated.isModified(cursor, col);
            if(notEqu){
                this.time_updated.toContentValue(w, "time_updated");
            }
        }
        if(this.trace != null) {
            int col = cursor.getColumnIndex("trace");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.trace);
            if(notEqu){
                w.put("trace", this.trace);
            }
        }
        if(this.url != null) {
            int col = cursor.getColumnIndex("url");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.url);
            if(notEqu){
                w.put("url", this.url);
            }
        }
        if(this.useridcounter != null) {
            int col = cursor.getColumnIndex("useridcounter");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.useridcounter);
            if(notEqu){
                w.put("useridcounter", this.useridcounter);
            }
        }
        if(this.userpool != null) {
            int col = cursor.getColumnIndex("userpool");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.userpool);
            if(notEqu){
                w.put("userpool", this.userpool);
            }
        }
        if(this.vendor != null) {
            int col = cursor.getColumnIndex("vendor");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.vendor);
            if(notEqu){
                w.put("vendor", this.vendor);
            }
        }
        // A null field is skipped rather than written, so setting a value to null never clears its
        // stored column through this method.
        if(this.vid != null) {
            int col = cursor.getColumnIndex("vid");
            boolean notEqu = !cursorLoaded ||  cursor.isNull(col) || !cursor.getString(col).contentEquals((CharSequence)this.vid);
            if(notEqu){
                w.put("vid", this.vid);
            }
        }
        // The result can be empty when a stored row is given and no field differs from it.
        return w;
    }
}
