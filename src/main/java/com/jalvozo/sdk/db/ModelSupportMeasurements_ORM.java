/*
 * Maps a record of numeric measurements, plus id, deleted flag and two time fields, between its
 * Java fields and a database row. readFromCursor fills the fields from whatever columns a cursor
 * carries. getContentValues turns the fields into a ContentValues holding only the columns that
 * differ from an existing row. save and saveThis write the record through ORMTable and refresh
 * ORMDbCache when the class is marked cached. No child records are saved, so save comes down to
 * saveThis in either order.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class ModelSupportMeasurements_ORM extends ModelSupportMeasurements {

    /**
     * Copies only when other is a ModelSupportMeasurements; any other model leaves this instance
     * unchanged. The time fields are object references, so both instances share the same Timestamp
     * and Synctime objects afterwards.
     */
    @Override
    public void copy(Model other) {
        if (other instanceof ModelSupportMeasurements) {
            ModelSupportMeasurements modelCast = (ModelSupportMeasurements)other;
            this.id = modelCast.id;
            this.chestCM = modelCast.chestCM;
            this.deleted = modelCast.deleted;
            this.fitness = modelCast.fitness;
            this.heightCM = modelCast.heightCM;
            this.hipsCM = modelCast.hipsCM;
            this.inseamCM = modelCast.inseamCM;
            this.pk = modelCast.pk;
            this.tbf = modelCast.tbf;
            this.thighCM = modelCast.thighCM;
            this.time_created = modelCast.time_created;
            this.time_updated = modelCast.time_updated;
            this.waistCM = modelCast.waistCM;
            this.weightKG = modelCast.weightKG;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor existing) {
        ContentValues cv = new ContentValues();
        boolean isExisting = existing!=null && existing.getCount() > 0;
        int col;
        // A null id is left out entirely, so it can never clear an id already stored.
        if (this.id != null) {
            col = existing!=null ? existing.getColumnIndex("id") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.id)) {
                cv.put("id", this.id);
            }
        }
        col = existing!=null ? existing.getColumnIndex("chestCM") : -1;
        // Double.compareTo is used instead of ==, so 0.0 and -0.0 count as different. For example,
        // stored 90.0 against a field of 90.0 compares to 0 and the column is skipped, while a
        // field of 91.5 compares non-zero and 91.5 is put.
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.chestCM)) != 0) {
            cv.put("chestCM", this.chestCM);
        }
        col = existing!=null ? existing.getColumnIndex("deleted") : -1;
        // Boolean.valueOf and the TRUE/FALSE constants are the canonical Boolean instances, so the
        // != reference test compares values here. The flag is stored as 1 or 0.
        if (!isExisting || existing.isNull(col) || (existing.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted)) {
            cv.put("deleted", Boolean.valueOf(this.deleted).booleanValue() ? 1 : 0);
        }
        col = existing!=null ? existing.getColumnIndex("fitness") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.fitness)) != 0) {
            cv.put("fitness", this.fitness);
        }
        col = existing!=null ? existing.getColumnIndex("heightCM") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.heightCM)) != 0) {
            cv.put("heightCM", this.heightCM);
        }
        col = existing!=null ? existing.getColumnIndex("hipsCM") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.hipsCM)) != 0) {
            cv.put("hipsCM", this.hipsCM);
        }
        col = existing!=null ? existing.getColumnIndex("inseamCM") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.inseamCM)) != 0) {
            cv.put("inseamCM", this.inseamCM);
        }
        col = existing!=null ? existing.getColumnIndex("tbf") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.tbf)) != 0) {
            cv.put("tbf", this.tbf);
        }
        col = existing!=null ? existing.getColumnIndex("thighCM") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.thighCM)) != 0) {
            cv.put("thighCM", this.thighCM);
        }
        // Change detection for the time fields is delegated to isModified, and toContentValue
        // decides how they are written into cv.
        if (this.time_created != null) {
            col = existing!=null ? existing.getColumnIndex("time_created") : -1;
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
        col = existing!=null ? existing.getColumnIndex("waistCM") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.waistCM)) != 0) {
            cv.put("waistCM", this.waistCM);
        }
        col = existing!=null ? existing.getColumnIndex("weightKG") : -1;
        if (!isExisting || existing.isNull(col) || Double.valueOf(existing.getDouble(col)).compareTo(Double.valueOf(this.weightKG)) != 0) {
            cv.put("weightKG", this.weightKG);
        }
        return cv;
    }

    @Override
    public void readFromCursor(final Cursor cursor, Model m, final int start, final int end, final String[] projection) {
        int cursorColumnIndex;
        // A closed cursor skips every read, but afterReadFromCursor still runs.
        if (!cursor.isClosed()) {
            cursorColumnIndex = cursor.getColumnIndex("id");
            if (cursorColumnIndex >= 0) {
                this.id = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("chestCM");
            if (cursorColumnIndex >= 0) {
                this.chestCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("deleted");
            if (cursorColumnIndex >= 0) {
                // Any stored value other than 1 reads as false.
                this.deleted = cursor.getInt(cursorColumnIndex) == 1;
            }
            cursorColumnIndex = cursor.getColumnIndex("fitness");
            if (cursorColumnIndex >= 0) {
                this.fitness = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("heightCM");
            if (cursorColumnIndex >= 0) {
                this.heightCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("hipsCM");
            if (cursorColumnIndex >= 0) {
                this.hipsCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("inseamCM");
            if (cursorColumnIndex >= 0) {
                this.inseamCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("pk");
            if (cursorColumnIndex >= 0) {
                // pk is read back here even though getContentValues never writes it.
                this.pk = cursor.getLong(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("tbf");
            if (cursorColumnIndex >= 0) {
                this.tbf = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("thighCM");
            if (cursorColumnIndex >= 0) {
                this.thighCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("time_created");
            if (cursorColumnIndex >= 0) {
                // A fresh Timestamp is created on each read instead of updating the old object, so
                // an instance that shares the old one through copy is not altered.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, cursorColumnIndex, this);
            }
            cursorColumnIndex = cursor.getColumnIndex("time_updated");
            if (cursorColumnIndex >= 0) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, cursorColumnIndex, this);
            }
            cursorColumnIndex = cursor.getColumnIndex("waistCM");
            if (cursorColumnIndex >= 0) {
                this.waistCM = cursor.getDouble(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("weightKG");
            if (cursorColumnIndex >= 0) {
                this.weightKG = cursor.getDouble(cursorColumnIndex);
            }
        }
        afterReadFromCursor();
    }

    @Override
    public void save(final String holder, final boolean first) {
        // first picks the order: this row before its children, or children before this row.
        // saveChildren is empty in this class, so both branches only perform saveThis.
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
            // Any exception from the table save or the cache update is logged, so callers get no
            // failure signal.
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
