/*
 * Maps a user profile between its fields and a database row. getContentValues compares the fields
 * with the row under a cursor and returns only the columns that differ, or every set column when
 * there is no row; readFromCursor fills the fields from whichever columns a cursor has. save runs
 * saveThis, which writes through ORMTable and then refreshes ORMDbCache for cached classes; the
 * profile has no child models.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * database object
 * <p/>
 */
class ModelUserProfile_ORM extends ModelUserProfile {

    /**
     * Copies field by field, so the timestamp objects end up shared with the source; a model that
     * is not a ModelUserProfile leaves this one unchanged.
     */
    @Override
    public void copy(Model model) {

        if (model instanceof ModelUserProfile) {

            ModelUserProfile item = (ModelUserProfile) model;
            this.id = item.id;
            this.deleted = item.deleted;
            this.gender = item.gender;
            this.height = item.height;
            this.metric_preferred = item.metric_preferred;
            this.pk = item.pk;
            this.time_created = item.time_created;
            this.time_updated = item.time_updated;
            this.userid = item.userid;
            this.weight = item.weight;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor) {

        ContentValues values = new ContentValues();

        // A null or empty cursor means there is no stored row, so every branch below puts its
        // value; otherwise each branch reads the cursor's current row, which the caller must
        // already have positioned.
        boolean hasresult = cursor != null &&
                cursor.getCount() > 0;

        int index = 0;
        if (id != null) {
            // Index -1 is only a placeholder when there is no row, because !hasresult
            // short-circuits before the cursor is touched; a null id is left out of the values.
            index = hasresult ? cursor.getColumnIndex("id") : -1;
            if (!hasresult ||
                    cursor.isNull(index) ||
                    !cursor.getString(index).contentEquals(id)) {
                values.put("id", id);
            }
        }

        // Stored as 1 or 0, and any stored value other than 1 reads as false, so a stored 2 with
        // deleted false counts as unchanged.
        index = hasresult ? cursor.getColumnIndex("deleted") : -1;
        if (!hasresult ||
                cursor.isNull(index) ||
                (cursor.getInt(index) == 1) != this.deleted) {
            values.put("deleted", Integer.valueOf(this.deleted ? 1 : 0));
        }

        // The enum is stored by its constant name and compared as text.
        index = hasresult ? cursor.getColumnIndex("gender") : -1;
        if (!hasresult ||
                cursor.isNull(index) ||
                !cursor.getString(index).contentEquals(gender.name())) {
            values.put("gender", gender.name());
        }

        // Double.compareTo makes a stored NaN match a NaN field; stored 170.0 against height 172.5
        // gives a non-zero result, so height is written.
        index = hasresult ? cursor.getColumnIndex("height") : -1;
        if (!hasresult ||
                cursor.isNull(index) ||
                (Double.valueOf(cursor.getDouble(index))).compareTo(Double.valueOf(this.height)) != 0) {
            values.put("height", height);
        }

        if (metric_preferred != null) {
            index = hasresult ? cursor.getColumnIndex("metric_preferred") : -1;
            if (!hasresult ||
                    cursor.isNull(index) ||
                    !cursor.getString(index).contentEquals(metric_preferred)) {
                values.put("metric_preferred", metric_preferred);
            }
        }

        // Timestamp fields decide for themselves whether the stored column differs and write
        // themselves into values under the given column name.
        if (time_created != null) {
            index = hasresult ? cursor.getColumnIndex("time_created") : -1;
            if (!hasresult || time_created.isModified(cursor, index)) {
                time_created.toContentValue(values, "time_created");
            }
        }

        if (time_updated != null) {
            index = hasresult ? cursor.getColumnIndex("time_updated") : -1;
            if (!hasresult || time_updated.isModified(cursor, index)) {
                time_updated.toContentValue(values, "time_updated");
            }
        }

        index = hasresult ? cursor.getColumnIndex("userid") : -1;
        if (!hasresult ||
                cursor.isNull(index) ||
                cursor.getInt(index) != userid) {
            values.put("userid", userid);
        }

        index = hasresult ? cursor.getColumnIndex("weight") : -1;
        if (!hasresult ||
                cursor.isNull(index) ||
                (Double.valueOf(cursor.getDouble(index))).compareTo(Double.valueOf(this.weight)) != 0) {
            values.put("weight", weight);
        }

        // An empty result means the row already matches; pk is not among the columns written here.
        return values;
    }

    /**
     * Reads only the columns the cursor contains, leaving other fields as they were; parent,
     * level, maxlevel and allowedReads are not used. afterReadFromCursor runs even when the cursor
     * is closed and nothing was read.
     */
    @Override
    public void readFromCursor(Cursor cursor, Model parent, int level, int maxlevel, String[] allowedReads) {

        if (!cursor.isClosed()) {

            int index = -1;

            if (((index = cursor.getColumnIndex("id")) >= 0)) {
                this.id = cursor.getString(index);
            }
            if (((index = cursor.getColumnIndex("deleted")) >= 0)) {
                this.deleted = cursor.getInt(index) == 1;
            }
            if (((index = cursor.getColumnIndex("gender")) >= 0)) {
                // A null or empty name leaves gender unchanged; a name matching no GenderEnum
                // constant makes valueOf throw IllegalArgumentException.
                String constant = cursor.getString(index);
                if (!TextUtils.isEmpty(constant)) {
                    this.gender = GenderEnum.valueOf(constant);
                }
            }
            if (((index = cursor.getColumnIndex("height")) >= 0)) {
                this.height = cursor.getDouble(index);
            }
            if (((index = cursor.getColumnIndex("metric_preferred")) >= 0)) {
                this.metric_preferred = cursor.getString(index);
            }
            if (((index = cursor.getColumnIndex("pk")) >= 0)) {
                this.pk = cursor.getLong(index);
            }
            if (((index = cursor.getColumnIndex("time_created")) >= 0)) {
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, index, this);
            }
            if (((index = cursor.getColumnIndex("time_updated")) >= 0)) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, index, this);
            }
            if (((index = cursor.getColumnIndex("userid")) >= 0)) {
                this.userid = cursor.getInt(index);
            }
            if (((index = cursor.getColumnIndex("weight")) >= 0)) {
                this.weight = cursor.getDouble(index);
            }
        }

        this.afterReadFromCursor();
    }

    /**
     * When saveChildFirst is true this row is written before its children, when false after them.
     */
    @Override
    public void save(String dbname, boolean saveChildFirst) {
        if (saveChildFirst) {
            saveThis(dbname);
            saveChildren(dbname, saveChildFirst);
        } else {
            saveChildren(dbname, saveChildFirst);
            saveThis(dbname);
        }
    }

    /**
     * Exceptions are logged and not passed on. The cache is updated
     * only after the table write succeeds, and only when the class is annotated Cached with
     * cached() true.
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
     * A profile holds no child models, so there is nothing to save here.
     */
    @Override
    public void saveChildren(String dbname, boolean saveChildFirst) {
    }

}
