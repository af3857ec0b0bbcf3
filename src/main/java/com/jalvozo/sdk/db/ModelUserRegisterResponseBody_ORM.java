/*
 * Maps a registration response wrapper, holding a status code and a reference to a
 * ModelUserRegisterResponse, to and from a database row. The body is stored as the child's id.
 * getContentValues writes only the columns that differ from the row under a cursor, or every set
 * column when there is no row. readFromCursor turns the stored id back into an object, first from
 * ORMDbCache and then by a table query, while the level budget allows. save writes this row and
 * the body in the order the flag selects.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * database object
 * <p/>
 */
class ModelUserRegisterResponseBody_ORM extends ModelUserRegisterResponseBody {

    /**
     * Shallow copy: body and the time objects become references shared with the source model.
     */
    @Override
    public void copy(Model model) {

        if (model instanceof ModelUserRegisterResponseBody) {

            ModelUserRegisterResponseBody item = (ModelUserRegisterResponseBody) model;
            this.id = item.id;
            this.body = item.body;
            this.deleted = item.deleted;
            this.pk = item.pk;
            this.statusCode = item.statusCode;
            this.time_created = item.time_created;
            this.time_updated = item.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor) {

        ContentValues values = new ContentValues();

        boolean hasresult = cursor != null &&
                cursor.getCount() > 0;
        // A null cursor is replaced by an empty one with no columns so getColumnIndex can still be
        // called; its -1 index is never used, because !hasresult short-circuits each test first.
        if (cursor == null) cursor = new MatrixCursor(new String[0]);

        int index = 0;
        if (id != null) {
            index = cursor.getColumnIndex("id");
            if (!hasresult ||
                    cursor.isNull(index) ||
                    !cursor.getString(index).contentEquals(id)) {
                values.put("id", id);
            }
        }

        // The body column holds only the child's id; the child's own row is written by
        // saveChildren.
        if (body != null) {
            index = cursor.getColumnIndex("body");
            if (!hasresult ||
                    cursor.isNull(index) ||
                    !cursor.getString(index).contentEquals(body.id)) {
                values.put("body", body.getId());
            }
        }

        index = cursor.getColumnIndex("deleted");
        if (!hasresult ||
                cursor.isNull(index) ||
                (cursor.getInt(index) == 1) != this.deleted) {
            values.put("deleted", Integer.valueOf(this.deleted ? 1 : 0));
        }

        // Compared as a plain int; a status code of 0 is still written when there is no stored
        // row.
        index = cursor.getColumnIndex("statusCode");
        if (!hasresult ||
                cursor.isNull(index) ||
                (cursor.getInt(index)) != this.statusCode) {
            values.put("statusCode", Integer.valueOf(this.statusCode));
        }

        if (time_created != null) {
            index = cursor.getColumnIndex("time_created");
            if (!hasresult || time_created.isModified(cursor, index)) {
                time_created.toContentValue(values, "time_created");
            }
        }

        if (time_updated != null) {
            index = cursor.getColumnIndex("time_updated");
            if (!hasresult || time_updated.isModified(cursor, index)) {
                time_updated.toContentValue(values, "time_updated");
            }
        }

        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor, Model parent, int level, int maxlevel, String[] allowedReads) {

        if (!cursor.isClosed()) {

            // Each nested read uses up one level: with level 1 the body is loaded and 0 is passed
            // on, while with level 0 the body is skipped and keeps the instance created by the
            // field initializer or an earlier read.
            --level;
            --maxlevel;
            int index = -1;

            if (((index = cursor.getColumnIndex("id")) >= 0)) {
                this.id = cursor.getString(index);
            }

            if (level >= 0) {
                if (((index = cursor.getColumnIndex("body")) >= 0)) {
                    String id = cursor.getString(index);
                    // A null or empty id leaves body as it was.
                    if (!TextUtils.isEmpty(id)) {

                        // The cache is tried first, and only on a miss is the table queried with a
                        // filter built from the id, so id abc gives
                        // ModelUserRegisterResponse.id='abc'.
                        ModelUserRegisterResponse item =
                                ORMDbCache.getInstance().getModel(
                                        ModelUserRegisterResponse.class,
                                        this,
                                        id,
                                        level,
                                        maxlevel);

                        if (item == null) {
                            this.body = ORMTable.dbFromModel(ModelUserRegisterResponse.class).getModel(
                                    ModelUserRegisterResponse.class,
                                    this,
                                    String.format("ModelUserRegisterResponse.id='%s'", id),
                                    null,
                                    level,
                                    maxlevel);
                        } else {
                            this.body = item;
                        }
                    }
                }
            }

            if (((index = cursor.getColumnIndex("deleted")) >= 0)) {
                this.deleted = cursor.getInt(index) == 1;
            }
            if (((index = cursor.getColumnIndex("pk")) >= 0)) {
                this.pk = cursor.getLong(index);
            }
            // Only a statusCode column present in the cursor changes the field.
            if (((index = cursor.getColumnIndex("statusCode")) >= 0)) {
                this.statusCode = cursor.getInt(index);
            }
            if (((index = cursor.getColumnIndex("time_created")) >= 0)) {
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, index, this);
            }
            if (((index = cursor.getColumnIndex("time_updated")) >= 0)) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, index, this);
            }
        }

        // Runs even when the cursor was closed and no field was read.
        this.afterReadFromCursor();
    }

    @Override
    public void save(String dbname, boolean saveChildFirst) {
        // When saveChildFirst is true this row is written before the body, when false after it;
        // the flag is passed to the body's save as well.
        if (saveChildFirst) {
            saveThis(dbname);
            saveChildren(dbname, saveChildFirst);
        } else {
            saveChildren(dbname, saveChildFirst);
            saveThis(dbname);
        }
    }

    /**
     * Failures are logged and not passed on. The cache is updated only after the table write and
     * only when Cached reports cached().
     */
    @Override
    public void saveThis(String dbname) {

        try {
            ORMTable.dbFromModel(this.getClass()).saveModel(this, dbname);

            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if (cached != null) {
                if (cached.cached()) {
                    ORMDbCache.getInstance().updateModel(this.getClass(), this);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Saves the body through its own save with the same order flag; a null body is skipped.
     */
    @Override
    public void saveChildren(String dbname, boolean saveChildFirst) {
        if (this.body != null) {
            this.body.save(dbname, saveChildFirst);
        }
    }

}
