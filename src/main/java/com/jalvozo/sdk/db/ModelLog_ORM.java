package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

/**
 * Generated ORM binding for ModelLog: maps its persistent fields to and from the database.
 */
class ModelLog_ORM extends ModelLog {

    /**
     * Copies every persistent field, pk included, by plain assignment, so time_created and
     * time_updated are shared with the source object. Nothing happens when model is not a
     * ModelLog.
     */
    @Override
    public void copy(Model model) {
        if ( model instanceof ModelLog) {
            ModelLog n = (ModelLog)model;
            super.id = n.id;
            super.deleted = n.deleted;
            super.pk = n.pk;
            super.tag = n.tag;
            super.time_created = n.time_created;
            super.time_updated = n.time_updated;
            super.timestamp = n.timestamp;
            super.type = n.type;
            super.value = n.value;
        }
    }

    /**
     * Return a content values representation of the table values
     *
     * @param c A cursor if values have previously been saved
     * @return Content values representation of the model
     */
    @Override
    public ContentValues getContentValues(Cursor c) {
        ContentValues out = new ContentValues();

        // With a non-empty cursor only columns whose stored value differs are emitted. With a null
        // or empty cursor every non-null field is emitted, as for a first insert. The cursor must
        // already be positioned on the row being compared.
        boolean compareCursor = c != null ? c.getCount() > 0 : false;
        int col;

        // Null reference fields are skipped entirely, so a null here never clears a stored column.
        if (id != null) {
            col = c != null ? c.getColumnIndex("id") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(id)) {
                out.put("id", id);
            }
        }
        // deleted, timestamp and type are primitives, so they are always compared and never
        // skipped. deleted is stored as 1 or 0.
        col = c != null ? c.getColumnIndex("deleted") : -1;
        if (!compareCursor || c.isNull(col) || (c.getInt(col) == 1 ? true:false) != deleted) {
            out.put("deleted", deleted?1:0);
        }
        if (tag != null) {
            col = c != null ? c.getColumnIndex("tag") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(tag)) {
                out.put("tag", tag);
            }
        }
        if (time_created != null) {
            col = c != null ? c.getColumnIndex("time_created") : -1;
            // The time objects decide for themselves whether they differ from the stored column
            // and how they are written.
            if (!compareCursor || time_created.isModified(c, col)) {
                time_created.toContentValue(out, "time_created");
            }
        }
        if (time_updated != null) {
            col = c != null ? c.getColumnIndex("time_updated") : -1;
            if (!compareCursor || time_updated.isModified(c, col)) {
                time_updated.toContentValue(out, "time_updated");
            }
        }
        col = c != null ? c.getColumnIndex("timestamp") : -1;
        if (!compareCursor || c.isNull(col) || Long.valueOf(c.getLong(col)).compareTo(Long.valueOf(timestamp)) != 0) {
            out.put("timestamp", timestamp);
        }
        col = c != null ? c.getColumnIndex("type") : -1;
        if (!compareCursor || c.isNull(col) || c.getInt(col) != type) {
            out.put("type", type);
        }
        if (value != null) {
            col = c != null ? c.getColumnIndex("value") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(value)) {
                out.put("value", value);
            }
        }
        // pk is read in readFromCursor but never put into the returned values.
        return out;
    }

    /**
     * Pull data from a cursor and set class values
     *
     * @param c        The cursor containing the values
     * @param parent   Parent model class - use with caution
     * @param depth    The level of recursion that the system should go into (use this to avoid infinite recursion - or just deep trees)
     * @param maxDepth Maximum recursion depth
     * @param pks      The list of primary keys for the object
     */
    @Override
    public void readFromCursor(Cursor c, Model parent, int depth, int maxDepth, String[] pks) {
        // A closed cursor leaves every field untouched, yet afterReadFromCursor still runs. A
        // column missing from the cursor also leaves its field unchanged.
        if (!c.isClosed()) {
            int col;
            col = c.getColumnIndex("id");
            if (col >= 0) {
                id = c.getString(col);
            }
            col = c.getColumnIndex("deleted");
            if (col >= 0) {
                deleted = c.getInt(col) == 1;
            }
            col = c.getColumnIndex("pk");
            if (col >= 0) {
                pk = c.getLong(col);
            }
            col = c.getColumnIndex("tag");
            if (col >= 0) {
                tag = c.getString(col);
            }
            col = c.getColumnIndex("time_created");
            if (col >= 0) {
                    // Each read replaces any existing time object with a fresh one rather than
                    // updating it in place.
                    time_created = new Timestamp();
                    time_created.readFromCursor(c, col, this);

            }
            col = c.getColumnIndex("time_updated");
            if (col >= 0) {
                    time_updated = new Synctime();
                    time_updated.readFromCursor(c, col, this);

            }
            col = c.getColumnIndex("timestamp");
            if (col >= 0) {
                timestamp = c.getLong(col);
            }
            col = c.getColumnIndex("type");
            if (col >= 0) {
                type = c.getInt(col);
            }
            col = c.getColumnIndex("value");
            if (col >= 0) {
                value = c.getString(col);
            }
        }
        afterReadFromCursor();
    }

    /**
     * Helper method to save children - controls if they are stored before or after this object
     *
     * @param dbVersion Version of the database to use
     * @param thisFirst If true, save this before saving the children, if false save children first
     */
    @Override
    public void save(String dbVersion, boolean thisFirst) {
        // saveChildren is empty for this model, so both orders write only this row.
        if (thisFirst) {
            saveThis(dbVersion);
            saveChildren(dbVersion, thisFirst);
        } else {
            saveChildren(dbVersion, thisFirst);
            saveThis(dbVersion);
        }
    }

    /**
     * Save any children that exist within this model
     *
     * @param dbVersion Version of the database to use
     * @param cacheFlag Flag passed on to the children's save
     */
    @Override
    public void saveChildren(String dbVersion, boolean cacheFlag) {

    }

    /**
     * Save this model to the database
     *
     * @param dbVersion Version of the database to use
     */
    @Override
    public void saveThis(String dbVersion) {
        try {
            // The cache is updated only after saveModel returns. If anything throws, no cache
            // update happens; the exception is logged and the caller is not told.
            ORMTable.dbFromModel(getClass()).saveModel(this, dbVersion);
            // Attempt to cache this object
            Cached cached = Orm.getAnno(getClass(), Cached.class);
            if ((cached != null) && cached.cached()) {
                ORMDbCache.getInstance().updateModel(getClass(), this);
            }
        } catch (Exception ex) {
            Timber.e(ex, "An error occurred when saving the model to the database");
        }
    }

}
