/*
 * Maps a ModelAvatarAttempt to and from database rows. readFromCursor fills fields from whichever
 * columns a cursor carries, and getContentValues builds only the column values that differ from a
 * stored row. save orders the row write against saveChildren, which has nothing to save here.
 * saveThis writes through ORMTable and refreshes the ORMDbCache entry when the class's Cached
 * annotation reports cached() as true.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelAvatarAttempt_ORM extends ModelAvatarAttempt {

    @Override
    public void copy(Model copyFrom) {
        // Inputs of any other Model type are ignored, leaving this instance unchanged.
        if (copyFrom instanceof ModelAvatarAttempt) {
            ModelAvatarAttempt copy = (ModelAvatarAttempt) copyFrom;
            super.id = copy.id;
            super.deleted = copy.deleted;
            super.pk = copy.pk;
            super.sync = copy.sync;
            super.time_created = copy.time_created;
            super.time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // A null or empty cursor means there is no stored row to compare against, so every
        // non-null field is put into the values; otherwise only columns whose stored value differs
        // are written.
        boolean updateRowExists = (cursor != null && cursor.getCount() > 0);
        if (id != null) {
            int idCursor = updateRowExists ? cursor.getColumnIndex("id") : -1;
            // A stored NULL counts as different, so the id is written; for example, stored "a1"
            // and field "a1" put nothing.
            if (!updateRowExists || cursor.isNull(idCursor) || !cursor.getString(idCursor).contentEquals(id)) {
                values.put("id", id);
            }
        }
        int deletedCursor = updateRowExists ? cursor.getColumnIndex("deleted") : -1;
        // deleted is a primitive boolean stored as 1 or 0, so it is compared on every call; stored
        // 0 with deleted true puts 1.
        if (!updateRowExists || cursor.isNull(deletedCursor) || (cursor.getInt(deletedCursor) == 1 ? Boolean.TRUE : Boolean.FALSE) != deleted) {
            values.put("deleted", deleted ? 1 : 0);
        }


        if (sync != null) {
            int syncCursor = updateRowExists ? cursor.getColumnIndex("sync") : -1;
            // The sync value object decides for itself whether the stored column matches, and it
            // serializes itself into values.
            if (!updateRowExists || sync.isModified(cursor, syncCursor))
                sync.toContentValue(values, "sync");
        }

        if (time_created != null) {
            int time_createdCursor = updateRowExists ? cursor.getColumnIndex("time_created") : -1;
            if (!updateRowExists || time_created.isModified(cursor, time_createdCursor))
                time_created.toContentValue(values, "time_created");
        }
        if (time_updated != null) {
            int time_updatedCursor = updateRowExists ? cursor.getColumnIndex("time_updated") : -1;
            if (!updateRowExists || time_updated.isModified(cursor, time_updatedCursor))
                time_updated.toContentValue(values, "time_updated");
        }


        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor, Model parent, int orm, int tableCacheId, String[] parentTablesCacheIds) {
        // A column missing from the cursor (index below zero) leaves its field as it was, so a
        // partial projection keeps the earlier values; a closed cursor skips every read.
        if (!cursor.isClosed()) {

            int idCursor = cursor.getColumnIndex("id");
            if (idCursor >= 0 ) {
                id = cursor.getString(idCursor);
            }


            int deletedCursor = cursor.getColumnIndex("deleted");
            if(deletedCursor >= 0) {
                deleted = cursor.getInt(deletedCursor) == 1;
            }


            int pkCursor = cursor.getColumnIndex("pk");
            if (pkCursor >= 0 ) {
                pk = cursor.getLong(pkCursor);
            }

            int syncCursor = cursor.getColumnIndex("sync");
            if( syncCursor >= 0 ) {
                // A new object is created on each read and filled from the cursor, replacing the
                // previous reference.
                sync = new Synctime();
                sync.readFromCursor(cursor, syncCursor, this);
            }

            int time_createdCursor = cursor.getColumnIndex("time_created");
            if( time_createdCursor >= 0 ) {
                time_created = new Timestamp();
                time_created.readFromCursor(cursor, time_createdCursor, this);
            }

            int time_updatedCursor = cursor.getColumnIndex("time_updated");
            if( time_updatedCursor >= 0 ) {
                time_updated = new Synctime();
                time_updated.readFromCursor(cursor, time_updatedCursor, this);
            }
        }

        // This runs even when the cursor was closed, so the hook sees the model in whatever state
        // it already had.
        afterReadFromCursor();
    }

    @Override
    public void save(String tableCacheId, boolean isNewInsert) {
        // For a new insert this row is written before its children; for an update it is written
        // after them.
        if (isNewInsert) {
            saveThis(tableCacheId);
            saveChildren(tableCacheId, isNewInsert);
        } else {
            saveChildren(tableCacheId, isNewInsert);
            saveThis(tableCacheId);
        }
    }

    @Override
    public void saveChildren(String tableCacheId, boolean isNewInsert) {

    }
// end of saveChildren
    @Override
    public void saveThis(String tableCacheId) {
        // Any failure during the write or the cache update is logged and swallowed, so callers get
        // no signal that the save failed.
        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, tableCacheId);
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if (null != cached && cached.cached()) {
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

}
