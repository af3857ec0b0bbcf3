package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

/**
 * Generated ORM binding for ModelOnDemandData: maps its persistent fields to and from the database.
 */
class ModelOnDemandData_ORM extends ModelOnDemandData {

    /**
     * Copies every persistent field by plain assignment, pk included. Nothing happens when model
     * is not a ModelOnDemandData.
     */
    @Override
    public void copy(Model model) {
        if ( model instanceof ModelOnDemandData) {
            ModelOnDemandData n = (ModelOnDemandData)model;
            super.id = n.id;
            super.deleted = n.deleted;
            super.enabled = n.enabled;
            super.format = n.format;
            super.payload = n.payload;
            super.pk = n.pk;
            super.time_created = n.time_created;
            super.time_updated = n.time_updated;
            super.title = n.title;
            super.version = n.version;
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

        // With a non-empty cursor only changed columns are emitted. With a null or empty cursor
        // every non-null field is emitted. The cursor must already be positioned on the row being
        // compared.
        boolean compareCursor = c != null ? c.getCount() > 0 : false;
        int col;

        if (id != null) {
            col = compareCursor ? c.getColumnIndex("id") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(id)) {
                out.put("id", id);
            }
        }
        col = compareCursor ? c.getColumnIndex("deleted") : -1;
        if (!compareCursor || c.isNull(col) || (c.getInt(col) == 1 ? true:false) != deleted) {
            out.put("deleted", deleted?1:0);
        }
        // enabled and deleted are primitives and are always compared. They are stored as 1 or 0.
        col = compareCursor ? c.getColumnIndex("enabled") : -1;
        if (!compareCursor || c.isNull(col) || (c.getInt(col) == 1 ? true:false) != enabled) {
            out.put("enabled", enabled?1:0);
        }
        // Null strings are skipped, so they never clear a stored column. Fields still at their ""
        // default are non-null and are written.
        if (format != null) {
            col = compareCursor ? c.getColumnIndex("format") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(format)) {
                out.put("format", format);
            }
        }
        if (payload != null) {
            col = compareCursor ? c.getColumnIndex("payload") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(payload)) {
                out.put("payload", payload);
            }
        }
        if (time_created != null) {
            col = compareCursor ? c.getColumnIndex("time_created") : -1;
            if (!compareCursor || time_created.isModified(c, col)) {
                time_created.toContentValue(out, "time_created");
            }
        }
        if (time_updated != null) {
            col = compareCursor ? c.getColumnIndex("time_updated") : -1;
            if (!compareCursor || time_updated.isModified(c, col)) {
                time_updated.toContentValue(out, "time_updated");
            }
        }
        if (title != null) {
            col = compareCursor ? c.getColumnIndex("title") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(title)) {
                out.put("title", title);
            }
        }
        if (version != null) {
            col = compareCursor ? c.getColumnIndex("version") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(version)) {
                out.put("version", version);
            }
        }
        // pk is read in readFromCursor but never emitted here.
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
        // missing column leaves its field unchanged.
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
            col = c.getColumnIndex("enabled");
            if (col >= 0) {
                // Any stored value other than 1 reads back as false.
                enabled = c.getInt(col) == 1;
            }
            col = c.getColumnIndex("format");
            if (col >= 0) {
                format = c.getString(col);
            }
            col = c.getColumnIndex("payload");
            if (col >= 0) {
                payload = c.getString(col);
            }
            col = c.getColumnIndex("pk");
            if (col >= 0) {
                pk = c.getLong(col);
            }
            col = c.getColumnIndex("time_created");
            if (col >= 0) {
                    // Each read replaces the time objects with fresh ones rather than updating
                    // them in place.
                    time_created = new Timestamp();
                    time_created.readFromCursor(c, col, this);

            }
            col = c.getColumnIndex("time_updated");
            if (col >= 0) {
                    time_updated = new Synctime();
                    time_updated.readFromCursor(c, col, this);

            }
            col = c.getColumnIndex("title");
            if (col >= 0) {
                title = c.getString(col);
            }
            col = c.getColumnIndex("version");
            if (col >= 0) {
                version = c.getString(col);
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
            // The cache is refreshed only when the class carries Cached with cached() true, and
            // only after saveModel returns. Any exception skips that step, is logged and does not
            // reach the caller.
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
