/*
 * Maps a ModelAvatarBatchList to and from database rows and persists its body. readFromCursor
 * fills fields from the cursor and resolves the body column, an id, into a ModelAvatarReq, first
 * through ORMDbCache and then through a table query. getContentValues lists only changed columns
 * and leaves out body. saveChildren saves the body model itself, and save orders that around the
 * write of this row.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelAvatarBatchList_ORM extends ModelAvatarBatchList {

    @Override
    public void copy(Model copyFrom) {
        // The body reference itself is assigned, so both instances share the same ModelAvatarReq
        // object.
        if (copyFrom instanceof ModelAvatarBatchList) {
            ModelAvatarBatchList copy = (ModelAvatarBatchList) copyFrom;
            super.id = copy.id;
            super.body = copy.body;
            super.deleted = copy.deleted;
            super.pk = copy.pk;
            super.time_created = copy.time_created;
            super.time_updated = copy.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // Without a stored row every non-null field is written; with one, only the columns whose
        // stored value differs are written.
        boolean updateRowExists = (cursor != null && cursor.getCount() > 0);
        if (id != null) {
            int idCursor = updateRowExists ? cursor.getColumnIndex("id") : -1;
            if (!updateRowExists || cursor.isNull(idCursor) || !cursor.getString(idCursor).contentEquals(id)) {
                values.put("id", id);
            }
        }

        int deletedCursor = updateRowExists ? cursor.getColumnIndex("deleted") : -1;
        // Stored 1 with deleted false differs, so 0 is written; a stored NULL always forces a
        // write.
        if (!updateRowExists || cursor.isNull(deletedCursor) || (cursor.getInt(deletedCursor) == 1 ? Boolean.TRUE : Boolean.FALSE) != deleted) {
            values.put("deleted", deleted ? 1 : 0);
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
        if (!cursor.isClosed()) {
            // Both counters are shifted down by one. For example, orm 2 and tableCacheId 1 give
            // indexes 1 and 0, while an orm of 0 gives -1 and skips loading the body.
            int parentCacheIndex = orm - 1;
            int subCacheIndex = tableCacheId - 1;

            int idCursor = cursor.getColumnIndex("id");
            if (idCursor >= 0 ) {
                id = cursor.getString(idCursor);
            }


            if(parentCacheIndex >= 0 ){
                int bodyCursor = cursor.getColumnIndex("body");
                if(bodyCursor >= 0){
                    String bodyId = cursor.getString(bodyCursor);
                    // A null or empty stored id leaves body unchanged.
                    if( !TextUtils.isEmpty(bodyId)){
                        // The cache is consulted first; the ModelAvatarReq table is queried only
                        // on a miss, with the same cache indexes.
                        body = ORMDbCache.getInstance().getModel(ModelAvatarReq.class, this, bodyId, parentCacheIndex, subCacheIndex);
                        if(null == body){
                            // The selection filters ModelAvatarReq rows on the stored id, for
                            // example ModelAvatarReq.id='b7'.
                            body = ORMTable.dbFromModel(ModelAvatarReq.class).getModel(ModelAvatarReq.class, this, String.format("ModelAvatarReq.id='%s'", bodyId), null, parentCacheIndex, subCacheIndex);
                        }
                    }
                }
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
                time_created = new Timestamp();
                time_created.readFromCursor(cursor, time_createdCursor, this);
            }

            int time_updatedCursor = cursor.getColumnIndex("time_updated");
            if( time_updatedCursor >= 0 ) {
                time_updated = new Synctime();
                time_updated.readFromCursor(cursor, time_updatedCursor, this);
            }

        }

        // This is called even for a closed cursor, and after any body lookup.
        afterReadFromCursor();
    }

    @Override
    public void save(String tableCacheId, boolean isNewInsert) {
        // New inserts write this row before the body; updates save the body first.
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

        // A null body is skipped; otherwise it is saved with the same cache id and insert flag as
        // this row.
        if (body != null) {
            body.save(tableCacheId, isNewInsert);
        }

    }
// end of saveChildren
    @Override
    public void saveThis(String tableCacheId) {
        // Errors from the write or the cache refresh are logged and not rethrown.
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
