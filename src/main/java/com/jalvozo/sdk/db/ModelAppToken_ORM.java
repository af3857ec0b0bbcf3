/*
 * Maps an app token between its fields and database rows: copy takes another token's fields,
 * readFromCursor fills fields from whichever columns a cursor holds, and getContentValues builds
 * the column values to write, comparing them with an existing row when one is given. save runs
 * saveThis and saveChildren in an order set by its flag. saveThis hands the model to the ORMTable
 * for its class, then refreshes the shared ORMDbCache when the class is marked cached. Timestamp
 * and Synctime fields read, compare and write themselves through their own methods.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelAppToken_ORM extends ModelAppToken {

    @Override
    public void copy(Model model) {
        // Any other model type is ignored without error, leaving this object unchanged.
        if(!(model instanceof ModelAppToken)) return;
        ModelAppToken m = (ModelAppToken) model;
        // All nine fields are copied, including pk, which getContentValues never writes.
        this.id = m.id;
        this.aid = m.aid;
        this.cid = m.cid;
        this.deleted = m.deleted;
        this.pk = m.pk;
        this.time_created = m.time_created;
        this.time_updated = m.time_updated;
        this.url = m.url;
        this.vid = m.vid;
    }

    // With a non-empty current row only the columns that differ from it are put.
    @Override
    public ContentValues getContentValues(Cursor currentRow) {
        ContentValues cv = new ContentValues();
        // An empty cursor counts as no row, so every non-null field is put; with no row and only
        // aid and url set, cv holds aid, url and deleted.
        boolean doCompare = (currentRow != null &&
                currentRow.getCount() > 0);
        int columnIndex;
        boolean _putValues = false;

        if(id != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("id") : -1;
            // A column is put when there is no row to compare with, the stored value is NULL, or
            // its text differs; a row holding aid "a1" while aid is still "a1" leaves aid out.
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    currentRow.getString(columnIndex).contentEquals(id) == false;

            if (_putValues) {
                cv.put("id", id);
            }
        }

        if(aid != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("aid") : -1;
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    currentRow.getString(columnIndex).contentEquals(aid) == false;

            if (_putValues) {
                cv.put("aid", aid);
            }
        }

        if(cid != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("cid") : -1;
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    currentRow.getString(columnIndex).contentEquals(cid) == false;

            if (_putValues) {
                cv.put("cid", cid);
            }
        }

            // deleted has no null check, so it is considered on every call; a stored 1 reads as
            // true and any other integer as false, and it is written back as 1 or 0.
            columnIndex = doCompare ? currentRow.getColumnIndex("deleted") : -1;
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    (currentRow.getInt(columnIndex) == 1 ? Boolean.TRUE : Boolean.FALSE) != deleted;

            if (_putValues) {
                cv.put("deleted", deleted ? 1 : 0);
            }

        if(time_created != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("time_created") : -1;
            // Timestamp and Synctime values decide for themselves whether the stored column
            // differs, and write their own value form into cv.
            _putValues = !doCompare ||
                     time_created.isModified(currentRow, columnIndex);

            if (_putValues) {
                time_created.toContentValue(cv, "time_created");
            }
        }

        if(time_updated != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("time_updated") : -1;
            _putValues = !doCompare ||
                     time_updated.isModified(currentRow, columnIndex);

            if (_putValues) {
                time_updated.toContentValue(cv, "time_updated");
            }
        }

        if(url != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("url") : -1;
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    currentRow.getString(columnIndex).contentEquals(url) == false;

            if (_putValues) {
                cv.put("url", url);
            }
        }

        if(vid != null) {
            columnIndex = doCompare ? currentRow.getColumnIndex("vid") : -1;
            _putValues = !doCompare ||
                    currentRow.isNull(columnIndex) ||
                    currentRow.getString(columnIndex).contentEquals(vid) == false;

            if (_putValues) {
                cv.put("vid", vid);
            }
        }

        // Null fields are never put, so a null field never clears a stored column; pk is never put
        // either.
        return cv;
    }

    @Override
    public void readFromCursor(Cursor cursor, Model parentObject, int subRowPosition, int totalRows, String[] context) {
        int n;
        // A closed cursor skips every read, yet afterReadFromCursor still runs; columns absent
        // from the cursor leave the matching fields at their previous values.
        if (!cursor.isClosed()) {
            n = cursor.getColumnIndex("id");
            if (n >= 0) {
                this.id = cursor.getString(n);
            }
            n = cursor.getColumnIndex("aid");
            if (n >= 0) {
                this.aid = cursor.getString(n);
            }
            n = cursor.getColumnIndex("cid");
            if (n >= 0) {
                this.cid = cursor.getString(n);
            }
            n = cursor.getColumnIndex("deleted");
            if (n >= 0)
                this.deleted = (cursor.getInt(n) == 1 ? Boolean.TRUE : Boolean.FALSE);

            n = cursor.getColumnIndex("pk");
            if (n >= 0)
                this.pk = cursor.getLong(n);

            n = cursor.getColumnIndex("time_created");
            if (n >= 0) {
                // A new Timestamp is created on each read instead of reusing the current object,
                // and likewise a new Synctime below.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, n, this);
            }

            n = cursor.getColumnIndex("time_updated");
            if (n >= 0) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, n, this);
            }

            n = cursor.getColumnIndex("url");
            if (n >= 0)
                this.url = cursor.getString(n);

            n = cursor.getColumnIndex("vid");
            if (n >= 0)
                this.vid = cursor.getString(n);
        }

        afterReadFromCursor();
    }

    @Override
    public void save(String subTableId, boolean updateContentprovider) {
        // With the flag set this row is saved before its children, otherwise the children go
        // first; saveChildren here does nothing, so only saveThis has an effect.
        if(updateContentprovider) {
            saveThis(subTableId);
            saveChildren(subTableId, true);
        } else {
            saveChildren(subTableId, false);
            saveThis(subTableId);
        }
    }

    @Override
    public void saveThis(String subTableId) {
        // Any exception from the table lookup, the save or the cache update is logged and
        // swallowed, so callers get no sign of failure.
        try {
            ORMTable ormTable = ORMTable.dbFromModel(this.getClass());
            ormTable.saveModel(this, subTableId);
            Cached cacheInfo = Orm.getAnno(this.getClass(), Cached.class);
            // The cache is updated only after saveModel returns without throwing, and only for
            // classes whose Cached annotation reports cached() as true.
            if(cacheInfo != null && cacheInfo.cached()) {
                    ORMDbCache.getInstance().updateModel(getClass(), this);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Left empty, so save writes only this row whichever order it chooses.
     */
    @Override
    public void saveChildren(String subTableId, boolean updateContentprovider) {
    }
}
