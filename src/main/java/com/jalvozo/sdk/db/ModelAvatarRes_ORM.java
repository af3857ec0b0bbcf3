/*
 * Maps avatar result records between model fields and Android database rows. readFromCursor fills
 * fields from whichever named columns the cursor carries. getContentValues builds the column
 * values to write, either all fields or only those that differ from a given stored row. copy moves
 * every field over from another instance. save runs saveThis and saveChildren in the order set by
 * thisfirst; saveThis hands the model to the database found for its class and then refreshes the
 * shared cache when the class is marked as cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import timber.log.Timber;

/**
 * Adds row mapping and persistence to the fields declared in ModelAvatarRes; every column name
 * used below is a literal matching a field name.
 */
class ModelAvatarRes_ORM extends ModelAvatarRes {

    /**
     * Copies only when otherModel is a ModelAvatarRes or a subclass; a null or another type fails
     * instanceof and leaves this object untouched. Reference fields such as id, gender,
     * time_created and time_updated end up pointing at the same objects as the source. pk is
     * copied here even though getContentValues never writes it.
     */
    @Override
    public void copy(Model otherModel) {
        if (otherModel instanceof ModelAvatarRes ) {
            ModelAvatarRes obj = (ModelAvatarRes) otherModel;
            this.id = obj.id;
            this.PercentBodyFat = obj.PercentBodyFat;
            this.chest = obj.chest;
            this.deleted = obj.deleted;
            this.error_id = obj.error_id;
            this.fc = obj.fc;
            this.fitness = obj.fitness;
            this.gender = obj.gender;
            this.gx = obj.gx;
            this.gy = obj.gy;
            this.gz = obj.gz;
            this.height = obj.height;
            this.hip = obj.hip;
            this.inseam = obj.inseam;
            this.la = obj.la;
            this.lf = obj.lf;
            this.ll = obj.ll;
            this.matchingscore = obj.matchingscore;
            this.pk = obj.pk;
            this.ra = obj.ra;
            this.rf = obj.rf;
            this.rl = obj.rl;
            this.thigh = obj.thigh;
            this.time_created = obj.time_created;
            this.time_updated = obj.time_updated;
            this.tx = obj.tx;
            this.ty = obj.ty;
            this.tz = obj.tz;
            this.waist = obj.waist;
            this.weight = obj.weight;
        }
    }

    /**
     * The cursor stands for the stored row to diff against and must already be on that row. With a
     * null or empty cursor every field is written; otherwise a field is written only if its column
     * is NULL or holds a different value. For example, stored chest 90.0 and field 90.0 leave
     * chest out, while field 92.5 puts chest=92.5.
     */
    @Override
    public ContentValues getContentValues(Cursor cursor) {

        // curCompare is true only for a non-null cursor with at least one row. When it is false,
        // each condition stops at !curCompare, so the cursor is never read at the index looked up.
        boolean curCompare = false;

        ContentValues values = new ContentValues();
        if (cursor!=null && cursor.getCount()>0)
            curCompare = true;
        // Swapping null for an empty MatrixCursor lets the getColumnIndex calls below run without
        // null checks; they return -1 there, which is never read because curCompare is false.
        if (cursor == null)
            cursor = new MatrixCursor(new String[0]);
        int k;

        // Null string fields (id, error_id, gender) are skipped entirely, so a null never
        // overwrites or clears a stored value. Only non-null strings reach the comparison.
        if (this.id!=null) {
            k = cursor.getColumnIndex("id");
            if (
                    !curCompare
                    || cursor.isNull(k)
                    || !cursor.getString(k).contentEquals(this.id)
            )
                values.put("id", this.id);
        }

        // Doubles are compared with Double.compareTo instead of ==, so a stored NaN matches a NaN
        // field and 0.0 differs from -0.0. A stored SQL NULL always forces a write.
        k = cursor.getColumnIndex("PercentBodyFat");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.PercentBodyFat))!=0)
        )
            values.put("PercentBodyFat", this.PercentBodyFat);

        k = cursor.getColumnIndex("chest");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.chest))!=0)
        )
            values.put("chest", this.chest);

        // The stored integer 1 maps to true and any other number to false, and the flag is written
        // back as 1 or 0. A stored 2 therefore counts as false.
        k = cursor.getColumnIndex("deleted");
        if (
                !curCompare
                || cursor.isNull(k)
                || !((cursor.getInt(k) == 1 ? Boolean.TRUE : Boolean.FALSE) == this.deleted)
        )
            values.put("deleted", (Boolean.valueOf(deleted))?1:0);

        if (this.error_id!=null) {
            k = cursor.getColumnIndex("error_id");
            if (
                    !curCompare
                    || cursor.isNull(k)
                    || !cursor.getString(k).contentEquals(this.error_id)
            )
                values.put("error_id", this.error_id);
        }

        k = cursor.getColumnIndex("fc");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.fc))!=0)
        )
            values.put("fc", this.fc);

        k = cursor.getColumnIndex("fitness");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.fitness))!=0)
        )
            values.put("fitness", this.fitness);

        if (this.gender!=null) {
            k = cursor.getColumnIndex("gender");
            if (
                    !curCompare
                    || cursor.isNull(k)
                    || !cursor.getString(k).contentEquals(this.gender)
            )
                values.put("gender", this.gender);
        }

        k = cursor.getColumnIndex("gx");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.gx))!=0)
        )
            values.put("gx", this.gx);

        k = cursor.getColumnIndex("gy");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.gy))!=0)
        )
            values.put("gy", this.gy);

        k = cursor.getColumnIndex("gz");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.gz))!=0)
        )
            values.put("gz", this.gz);

        k = cursor.getColumnIndex("height");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.height))!=0)
        )
            values.put("height", this.height);

        k = cursor.getColumnIndex("hip");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.hip))!=0)
        )
            values.put("hip", this.hip);

        k = cursor.getColumnIndex("inseam");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.inseam))!=0)
        )
            values.put("inseam", this.inseam);

        k = cursor.getColumnIndex("la");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.la))!=0)
        )
            values.put("la", this.la);

        k = cursor.getColumnIndex("lf");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.lf))!=0)
        )
            values.put("lf", this.lf);

        k = cursor.getColumnIndex("ll");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.ll))!=0)
        )
            values.put("ll", this.ll);

        k = cursor.getColumnIndex("matchingscore");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.matchingscore))!=0)
        )
            values.put("matchingscore", this.matchingscore);

        k = cursor.getColumnIndex("ra");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.ra))!=0)
        )
            values.put("ra", this.ra);

        k = cursor.getColumnIndex("rf");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.rf))!=0)
        )
            values.put("rf", this.rf);

        k = cursor.getColumnIndex("rl");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.rl))!=0)
        )
            values.put("rl", this.rl);

        k = cursor.getColumnIndex("thigh");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.thigh))!=0)
        )
            values.put("thigh", this.thigh);

        // Timestamp fields skip the cursor.isNull test and leave change detection to isModified
        // with the raw cursor and index. When it reports a change, toContentValue writes the
        // column itself.
        if (this.time_created!=null) {
            k = cursor.getColumnIndex("time_created");
            if (
                    !curCompare
                    || (this.time_created).isModified(cursor, k)
            )
                this.time_created.toContentValue(values, "time_created");
        }

        if (this.time_updated!=null) {
            k = cursor.getColumnIndex("time_updated");
            if (
                    !curCompare
                    || (this.time_updated).isModified(cursor, k)
            )
                this.time_updated.toContentValue(values, "time_updated");
        }

        k = cursor.getColumnIndex("tx");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.tx))!=0)
        )
            values.put("tx", this.tx);

        k = cursor.getColumnIndex("ty");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.ty))!=0)
        )
            values.put("ty", this.ty);

        k = cursor.getColumnIndex("tz");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.tz))!=0)
        )
            values.put("tz", this.tz);

        k = cursor.getColumnIndex("waist");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.waist))!=0)
        )
            values.put("waist", this.waist);

        // weight is the last column handled; pk appears nowhere in this method, so the primary key
        // is never part of the written values.
        k = cursor.getColumnIndex("weight");
        if (
                !curCompare
                || cursor.isNull(k)
                || (Double.valueOf(cursor.getDouble(k)).compareTo(Double.valueOf(this.weight))!=0)
        )
            values.put("weight", this.weight);


        // The result can be empty when every compared column matches the stored row.
        return values;
    }

    /**
     * Reads each known column by name from the cursor's current row; a column missing from the
     * projection (index -1) leaves that field unchanged, so partial projections keep earlier
     * values. relationship, LoadKey, LoadDepth and loadset are not used here.
     */
    @Override
    public void readFromCursor(Cursor cursor, Model relationship,
                               int LoadKey,
                               int LoadDepth,
                               String[] loadset) {

        int k = -1;

        // On a closed cursor no field is touched, but afterReadFromCursor below still runs.
        if (!cursor.isClosed()) {
            k = cursor.getColumnIndex("id");
            if (k>=0) {
                this.id = cursor.getString(k);
            }
            k = cursor.getColumnIndex("PercentBodyFat");
            if (k>=0) {
                this.PercentBodyFat = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("chest");
            if (k>=0) {
                this.chest = cursor.getDouble(k);
            }
            // Same mapping as in getContentValues: only 1 reads as true.
            k = cursor.getColumnIndex("deleted");
            if (k>=0) {
                this.deleted = (cursor.getInt(k) == 1 ? Boolean.TRUE : Boolean.FALSE);
            }
            k = cursor.getColumnIndex("error_id");
            if (k>=0) {
                this.error_id = cursor.getString(k);
            }
            k = cursor.getColumnIndex("fc");
            if (k>=0) {
                this.fc = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("fitness");
            if (k>=0) {
                this.fitness = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("gender");
            if (k>=0) {
                this.gender = cursor.getString(k);
            }
            k = cursor.getColumnIndex("gx");
            if (k>=0) {
                this.gx = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("gy");
            if (k>=0) {
                this.gy = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("gz");
            if (k>=0) {
                this.gz = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("height");
            if (k>=0) {
                this.height = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("hip");
            if (k>=0) {
                this.hip = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("inseam");
            if (k>=0) {
                this.inseam = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("la");
            if (k>=0) {
                this.la = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("lf");
            if (k>=0) {
                this.lf = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("ll");
            if (k>=0) {
                this.ll = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("matchingscore");
            if (k>=0) {
                this.matchingscore = cursor.getDouble(k);
            }
            // pk is read as a long; it is the only field loaded here that getContentValues never
            // writes back.
            k = cursor.getColumnIndex("pk");
            if (k>=0) {
                this.pk = cursor.getLong(k);
            }
            k = cursor.getColumnIndex("ra");
            if (k>=0) {
                this.ra = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("rf");
            if (k>=0) {
                this.rf = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("rl");
            if (k>=0) {
                this.rl = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("thigh");
            if (k>=0) {
                this.thigh = cursor.getDouble(k);
            }
            // A fresh Timestamp replaces any earlier object on each read, and it gets this model
            // as its owner so it can parse the column itself.
            k = cursor.getColumnIndex("time_created");
            if (k>=0) {
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, k, this);
            }
            k = cursor.getColumnIndex("time_updated");
            if (k>=0) {
                // time_updated uses Synctime rather than Timestamp but follows the same
                // read-by-index pattern.
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, k, this);
            }
            k = cursor.getColumnIndex("tx");
            if (k>=0) {
                this.tx = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("ty");
            if (k>=0) {
                this.ty = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("tz");
            if (k>=0) {
                this.tz = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("waist");
            if (k>=0) {
                this.waist = cursor.getDouble(k);
            }
            k = cursor.getColumnIndex("weight");
            if (k>=0) {
                this.weight = cursor.getDouble(k);
            }
        }

        // Called whether or not the cursor was open, so any post-load hook sees either freshly
        // read or unchanged fields.
        afterReadFromCursor();
    }

    /************ ORM ************/

    @Override
    public void save(String dbName, boolean thisfirst) {

        // thisfirst picks whether the row is written before or after its children. saveChildren is
        // empty in this class, so both branches end up with just saveThis.
        if (thisfirst) {
            saveThis(dbName);
            saveChildren(dbName,thisfirst);
        } else {
            saveChildren(dbName,thisfirst);
            saveThis(dbName);
        }

    }

    @Override
    public void saveThis(String dbName) {
        // The cache is updated only after saveModel returns normally. If the save throws, the
        // cache keeps its old entry. Every exception from the save or the cache update is
        // logged and not passed on, so the caller gets no signal.
        try {
            // The target database comes from the model class; dbName is only passed through to
            // saveModel.
            ORMDatabase dbReal = ORMTable.dbFromModel(this.getClass());
            dbReal.saveModel(this,dbName);

            // The Cached annotation is looked up on the runtime class. The cache is refreshed only
            // when that annotation is present and cached() returns true.
            Cached cat = Orm.getAnno(this.getClass(), Cached.class);
            if (cat != null) {
                if (cat.cached())
                    ORMDbCache.getInstance().updateModel(this.getClass(), this );
            }

        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * Left empty because this model has no child models to persist, so save with either thisfirst
     * value only writes this row.
     */
    @Override
    public void saveChildren(String dbName, boolean thisfirst) {
    }

}
