/*
 * Maps a ModelAvatarDeleteAttempt to and from database rows. readFromCursor fills id, attemptId,
 * deleted, pk and the two time values from whichever columns the cursor holds. getContentValues
 * produces only the columns that differ from a stored row, or every non-null one when there is
 * none. save writes the row through ORMTable around saveChildren, which has nothing to save, and
 * saveThis mirrors the model into ORMDbCache when the class's Cached annotation is enabled.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelAvatarDeleteAttempt_ORM extends ModelAvatarDeleteAttempt {

    @Override
    public void copy(Model copyFrom) {
        // Other Model types are ignored; the time objects are shared by reference with the source.
        if (copyFrom instanceof ModelAvatarDeleteAttempt) {
            ModelAvatarDeleteAttempt copy = (ModelAvatarDeleteAttempt) copyFrom;
            super.id = copy.id;
            super.attemptId = copy.attemptId;
            super.deleted = copy.deleted;
            super.pk = copy.pk;
            super.time_created = copy.time_created;
            super.time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // A null cursor or one with no rows is treated as a fresh insert.
        boolean updateRowExists = (cursor != null && cursor.getCount() > 0);
        if (id != null) {
            int idCursor = updateRowExists ? cursor.getColumnIndex("id") : -1;
            if (!updateRowExists || cursor.isNull(idCursor) || !cursor.getString(idCursor).contentEquals(id)) {
                values.put("id", id);
            }
        }
        if (attemptId != null) {
            // attemptId defaults to an empty string, so it is usually compared; a stored NULL or a
            // different text, for example stored "x" against field "y", puts the field's value.
            int attemptIdCursor = updateRowExists ? cursor.getColumnIndex("attemptId") : -1;
            if (!updateRowExists || cursor.isNull(attemptIdCursor) || !cursor.getString(attemptIdCursor).contentEquals(attemptId)) {
                values.put("attemptId", attemptId);
            }
        }
        int deletedCursor = updateRowExists ? cursor.getColumnIndex("deleted") : -1;
        // deleted is compared on every call because it is a primitive, and it is stored as 1 or 0.
        if (!updateRowExists || cursor.isNull(deletedCursor) || (cursor.getInt(deletedCursor) == 1 ? Boolean.TRUE : Boolean.FALSE) != deleted) {
            values.put("deleted", deleted ? 1 : 0);
        }



        if (time_created != null) {
            // The time values judge their own change through isModified and write themselves into
            // values.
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
        // Missing columns leave fields untouched; a closed cursor skips every read but still
        // reaches afterReadFromCursor.
        if (!cursor.isClosed()) {

            int idCursor = cursor.getColumnIndex("id");
            if (idCursor >= 0 ) {
                id = cursor.getString(idCursor);
            }


            int attemptIdCursor = cursor.getColumnIndex("attemptId");
            if (attemptIdCursor >= 0 ) {
                attemptId = cursor.getString(attemptIdCursor);
            }


            int deletedCursor = cursor.getColumnIndex("deleted");
            if(deletedCursor >= 0) {
                deleted = cursor.getInt(deletedCursor) == 1;
            }


            int pkCursor = cursor.getColumnIndex("pk");
            if (pkCursor >= 0 ) {
                pk = cursor.getLong(pkCursor);
            }


            int time_createdCursor = cursor.getColumnIndex("time_created");
            if( time_createdCursor >= 0 ) {
                // Each time column present gets a new object filled from the cursor, replacing any
                // earlier one.
                time_created = new Timestamp();
                time_created.readFromCursor(cursor, time_createdCursor, this);
            }

            int time_updatedCursor = cursor.getColumnIndex("time_updated");
            if( time_updatedCursor >= 0 ) {
                time_updated = new Synctime();
                time_updated.readFromCursor(cursor, time_updatedCursor, this);
            }

        }

        afterReadFromCursor();
    }

    @Override
    public void save(String tableCacheId, boolean isNewInsert) {
        // An insert writes this row first and an update writes it last; with no children here,
        // both orders act the same.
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
        // Failures are logged through Timber and swallowed, so the caller cannot tell whether the
        // row was written.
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
