package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * Generated ORM binding for ModelMultiScan: maps its persistent fields to and from the database.
 */
class ModelMultiScan_ORM extends ModelMultiScan {

    /**
     * body and face are copied as references, not cloned, so both models share the same child
     * objects.
     */
    @Override
    public void copy(Model model) {
        if ( model instanceof ModelMultiScan) {
            ModelMultiScan n = (ModelMultiScan)model;
            super.id = n.id;
            super.body = n.body;
            super.deleted = n.deleted;
            super.face = n.face;
            super.pk = n.pk;
            super.time_created = n.time_created;
            super.time_updated = n.time_updated;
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
        // all non-null fields are emitted. The cursor must already be positioned on the row.
        boolean compareCursor = c != null ? c.getCount() > 0 : false;
        int col;

        if (id != null) {
            col = compareCursor ? c.getColumnIndex("id") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(id)) {
                out.put("id", id);
            }
        }
        // Children are stored as their id string. The stored column is compared against body.id,
        // and the value written comes from body.getId(). A null body leaves the column as it is.
        if (body != null) {
            col = compareCursor ? c.getColumnIndex("body") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(body.id)) {
                out.put("body", body.getId());
            }
        }
        col = compareCursor ? c.getColumnIndex("deleted") : -1;
        if (!compareCursor || c.isNull(col) || (c.getInt(col) == 1 ? true:false) != deleted) {
            out.put("deleted", deleted?1:0);
        }
        if (face != null) {
            col = compareCursor ? c.getColumnIndex("face") : -1;
            if (!compareCursor || c.isNull(col) || !c.getString(col).contentEquals(face.id)) {
                out.put("face", face.getId());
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
        if (!c.isClosed()) {
            int col;
            // Both counters drop by one before any child is resolved. For example, depth 1 becomes
            // 0, so body and face are loaded and 0 is passed to their lookups. Depth 0 becomes -1,
            // so neither child is loaded and both keep their current value.
            depth--;
            maxDepth--;
            col = c.getColumnIndex("id");
            if (col >= 0) {
                id = c.getString(col);
            }
            if (depth >= 0) {
                col = c.getColumnIndex("body");
                if (col >= 0) {
                    String val = c.getString(col);
                    // An empty or null stored id leaves body unchanged rather than clearing it.
                    if (!TextUtils.isEmpty(val)) {
                        ORMDbCache cache = ORMDbCache.getInstance();
                        // The cache is tried first, and only a miss runs a table query on the id.
                        // If that query also returns null, body becomes null.
                        ModelAvatar obj = cache.getModel(ModelAvatar.class, this, val, depth, maxDepth);
                        if (obj == null) {
                            ORMTable table = ORMTable.dbFromModel(ModelAvatar.class);
                            obj = table.getModel(ModelAvatar.class, this, String.format("ModelAvatar.id='%s'", val), null, depth, maxDepth);
                        }
                        body = obj;
                    }
                }
            }
            col = c.getColumnIndex("deleted");
            if (col >= 0) {
                deleted = c.getInt(col) == 1;
            }
            if (depth >= 0) {
                col = c.getColumnIndex("face");
                if (col >= 0) {
                    String val = c.getString(col);
                    if (!TextUtils.isEmpty(val)) {
                        ORMDbCache cache = ORMDbCache.getInstance();
                        // Same lookup order as body: cache first, then a query on
                        // ModelFaceScanResults.id.
                        ModelFaceScanResults obj = cache.getModel(ModelFaceScanResults.class, this, val, depth, maxDepth);
                        if (obj == null) {
                            ORMTable table = ORMTable.dbFromModel(ModelFaceScanResults.class);
                            obj = table.getModel(ModelFaceScanResults.class, this, String.format("ModelFaceScanResults.id='%s'", val), null, depth, maxDepth);
                        }
                        face = obj;
                    }
                }
            }
            col = c.getColumnIndex("pk");
            if (col >= 0) {
                pk = c.getLong(col);
            }
            col = c.getColumnIndex("time_created");
            if (col >= 0) {
                    time_created = new Timestamp();
                    time_created.readFromCursor(c, col, this);

            }
            col = c.getColumnIndex("time_updated");
            if (col >= 0) {
                    time_updated = new Synctime();
                    time_updated.readFromCursor(c, col, this);

            }
        }
        // This runs even when the cursor was closed and nothing was read.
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
        // When thisFirst is false, the body and face rows are written before this row, which
        // refers to them by id.
        if (thisFirst) {
            saveThis(dbVersion);
            // thisFirst is passed on as cacheFlag, so body and face apply the same ordering to
            // their own children.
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

        // Each child is saved only if it is set. A null child is neither written nor removed.
        if (body != null) {
            body.save(dbVersion, cacheFlag);
        }
        if (face != null) {
            face.save(dbVersion, cacheFlag);
        }
    }

    /**
     * Save this model to the database
     *
     * @param dbVersion Version of the database to use
     */
    @Override
    public void saveThis(String dbVersion) {
        try {
            // The cache is updated only after saveModel returns. Any exception skips the cache
            // update, is logged and does not reach the caller.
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
