/*
 * Maps a record made of an id, an agreedToTerms flag, a deleted flag, a message, a queryType and
 * two time fields between its Java fields and a database row. It follows the same pattern as the
 * measurements mapping: readFromCursor loads the columns present, and getContentValues emits only
 * changed columns. saveThis writes through ORMTable and refreshes ORMDbCache for cached classes.
 * No child records are saved, so save amounts to saveThis.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelSupportQuery_ORM extends ModelSupportQuery {

    @Override
    public void copy(Model other) {
        // Other model types are ignored. A match copies every field, including pk, and shares the
        // time objects by reference.
        if (other instanceof ModelSupportQuery) {
            ModelSupportQuery modelCast = (ModelSupportQuery)other;
            this.id = modelCast.id;
            this.agreedToTerms = modelCast.agreedToTerms;
            this.deleted = modelCast.deleted;
            this.message = modelCast.message;
            this.pk = modelCast.pk;
            this.queryType = modelCast.queryType;
            this.time_created = modelCast.time_created;
            this.time_updated = modelCast.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor existing) {
        ContentValues cv = new ContentValues();
        boolean isExisting = existing!=null && existing.getCount() > 0;
        int col;
        if (this.id != null) {
            col = existing!=null ? existing.getColumnIndex("id") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.id)) {
                cv.put("id", this.id);
            }
        }
        col = existing!=null ? existing.getColumnIndex("agreedToTerms") : -1;
        // agreedToTerms is a Boolean object stored as 1 or 0. The != reference test relies on
        // values read in readFromCursor being autoboxed, which yields the canonical TRUE/FALSE
        // instances.
        if (!isExisting || existing.isNull(col) || (existing.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != this.agreedToTerms) {
            cv.put("agreedToTerms", this.agreedToTerms.booleanValue() ? 1 : 0);
        }
        col = existing!=null ? existing.getColumnIndex("deleted") : -1;
        if (!isExisting || existing.isNull(col) || (existing.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted)) {
            cv.put("deleted", Boolean.valueOf(this.deleted).booleanValue() ? 1 : 0);
        }
        // message and queryType are skipped when null, so a null field never clears a stored
        // value.
        if (this.message != null) {
            col = existing!=null ? existing.getColumnIndex("message") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.message)) {
                cv.put("message", this.message);
            }
        }
        if (this.queryType != null) {
            col = existing!=null ? existing.getColumnIndex("queryType") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.queryType)) {
                cv.put("queryType", this.queryType);
            }
        }
        if (this.time_created != null) {
            col = existing!=null ? existing.getColumnIndex("time_created") : -1;
            // Whether a time column changed is decided by isModified, not by a direct column
            // comparison.
            if (!isExisting || this.time_created.isModified(existing, col)) {
                this.time_created.toContentValue(cv, "time_created");
            }
        }
        if (this.time_updated != null) {
            col = existing!=null ? existing.getColumnIndex("time_updated") : -1;
            if (!isExisting || this.time_updated.isModified(existing, col)) {
                this.time_updated.toContentValue(cv, "time_updated");
            }
        }
        return cv;
    }

    @Override
    public void readFromCursor(final Cursor cursor, Model m, final int start, final int end, final String[] projection) {
        if (!cursor.isClosed()) {
            int cursorColumnIndex = cursor.getColumnIndex("id");
            if (cursorColumnIndex >= 0) {
                this.id = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("agreedToTerms");
            if (cursorColumnIndex >= 0) {
                // Only a stored 1 reads as true; 0 or any other number gives false.
                this.agreedToTerms = cursor.getInt(cursorColumnIndex) == 1;
            }
            cursorColumnIndex = cursor.getColumnIndex("deleted");
            if (cursorColumnIndex >= 0) {
                this.deleted = cursor.getInt(cursorColumnIndex) == 1;
            }
            cursorColumnIndex = cursor.getColumnIndex("message");
            if (cursorColumnIndex >= 0) {
                this.message = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("pk");
            if (cursorColumnIndex >= 0) {
                this.pk = cursor.getLong(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("queryType");
            if (cursorColumnIndex >= 0) {
                this.queryType = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("time_created");
            if (cursorColumnIndex >= 0) {
                // New time objects replace the old ones instead of being modified, so instances
                // that share them through copy are unaffected.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, cursorColumnIndex, this);
            }
            cursorColumnIndex = cursor.getColumnIndex("time_updated");
            if (cursorColumnIndex >= 0) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, cursorColumnIndex, this);
            }
        }
        afterReadFromCursor();
    }

    @Override
    public void save(final String holder, final boolean first) {
        // first decides whether this row is saved before or after its children. With an empty
        // saveChildren, both orders only call saveThis.
        if (first) {
            saveThis(holder);
            saveChildren(holder, first);
        } else {
            saveChildren(holder, first);
            saveThis(holder);
        }
    }

    @Override
    public void saveThis(String holder) {
        try {
            // Exceptions from saving or caching are logged, so the caller cannot tell a failed
            // save.
            ORMTable.dbFromModel(this.getClass()).saveModel(this, holder);
            Cached cache = Orm.getAnno(this.getClass(), Cached.class);
            if (cache != null && cache.cached()) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    @Override
    public void saveChildren(String holderId, boolean saveFirst) {

    }
}
