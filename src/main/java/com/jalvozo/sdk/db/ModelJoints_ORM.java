/*
 * Moves a joints model between in-memory fields and Android database rows. copy takes every field
 * from another ModelJoints, getContentValues builds the columns to write by comparing the fields
 * against a cursor row, and readFromCursor fills the fields from whatever columns a cursor row
 * carries. save orders saveThis against saveChildren. saveThis hands the model to the ORMTable for
 * its class and then refreshes the ORMDbCache entry when the class's Cached annotation enables
 * caching. All of these methods read or write the same fields inherited from ModelJoints.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import timber.log.Timber;

/**
 * Adds copying, row conversion and saving to the fields declared in ModelJoints; it declares no
 * fields of its own.
 */
class ModelJoints_ORM extends ModelJoints {

    @Override
    public void copy(Model source) {
        // A null source or a Model of another type fails this test, so the call then returns
        // without changing anything.
        if (source instanceof ModelJoints) {
            ModelJoints other = (ModelJoints) source;
            // Every field is copied, including pk. This lets a copy target the same stored row as
            // the source.
            this.id = other.id;
            this.FaceH = other.FaceH;
            this.FaceW = other.FaceW;
            this.FaceX = other.FaceX;
            this.FaceY = other.FaceY;
            this.HeadX = other.HeadX;
            this.HeadY = other.HeadY;
            this.LeftAnkleX = other.LeftAnkleX;
            this.LeftAnkleY = other.LeftAnkleY;
            this.LeftElbowX = other.LeftElbowX;
            this.LeftElbowY = other.LeftElbowY;
            this.LeftHipX = other.LeftHipX;
            this.LeftHipY = other.LeftHipY;
            this.LeftKneeX = other.LeftKneeX;
            this.LeftKneeY = other.LeftKneeY;
            this.LeftShoulderX = other.LeftShoulderX;
            this.LeftShoulderY = other.LeftShoulderY;
            this.LeftWristX = other.LeftWristX;
            this.LeftWristY = other.LeftWristY;
            this.NeckX = other.NeckX;
            this.NeckY = other.NeckY;
            this.RightAnkleX = other.RightAnkleX;
            this.RightAnkleY = other.RightAnkleY;
            this.RightElbowX = other.RightElbowX;
            this.RightElbowY = other.RightElbowY;
            this.RightHipX = other.RightHipX;
            this.RightHipY = other.RightHipY;
            this.RightKneeX = other.RightKneeX;
            this.RightKneeY = other.RightKneeY;
            this.RightShoulderX = other.RightShoulderX;
            this.RightShoulderY = other.RightShoulderY;
            this.RightWristX = other.RightWristX;
            this.RightWristY = other.RightWristY;
            this.deleted = other.deleted;
            this.pk = other.pk;
            // The timestamp fields are object references, so after the copy both models share the
            // same time_created and time_updated objects.
            this.time_created = other.time_created;
            this.time_updated = other.time_updated;
        }
    }

    // Puts every column when the cursor has no rows, otherwise only those that differ from it.
    @Override
    public ContentValues getContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();

        // This is computed before a null cursor is replaced below, so a null cursor counts as
        // having no rows and every column is put.
        boolean cursorHasRows = (cursor != null && cursor.getCount() > 0);
        if (cursor == null) {
            // A cursor with no columns gives -1 from getColumnIndex instead of failing on null.
            // The comparisons that would use that index are never reached, because the
            // !cursorHasRows test short-circuits them. When rows exist, the cursor must already be
            // positioned on the row to compare.
            cursor = new MatrixCursor(new String[0]);
        }
        int columnIndex;

        // A null id is never put, so it cannot clear an id that is already stored. A non-null id
        // is compared as text against the stored value.
        if (id != null) {
            columnIndex = cursor.getColumnIndex("id");
            if (!cursorHasRows || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(id)) {
                values.put("id", id);
            }
        }
        // Each int column follows the same rule: put it when the stored value is NULL or differs.
        // For example, stored FaceH 120 and field 120 leaves FaceH out; a field of 130 puts 130.
        columnIndex = cursor.getColumnIndex("FaceH");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != FaceH) {
            values.put("FaceH", FaceH);
        }
        columnIndex = cursor.getColumnIndex("FaceW");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != FaceW) {
            values.put("FaceW", FaceW);
        }
        columnIndex = cursor.getColumnIndex("FaceX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != FaceX) {
            values.put("FaceX", FaceX);
        }
        columnIndex = cursor.getColumnIndex("FaceY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != FaceY) {
            values.put("FaceY", FaceY);
        }
        columnIndex = cursor.getColumnIndex("HeadX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != HeadX) {
            values.put("HeadX", HeadX);
        }
        columnIndex = cursor.getColumnIndex("HeadY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != HeadY) {
            values.put("HeadY", HeadY);
        }
        columnIndex = cursor.getColumnIndex("LeftAnkleX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftAnkleX) {
            values.put("LeftAnkleX", LeftAnkleX);
        }
        columnIndex = cursor.getColumnIndex("LeftAnkleY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftAnkleY) {
            values.put("LeftAnkleY", LeftAnkleY);
        }
        columnIndex = cursor.getColumnIndex("LeftElbowX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftElbowX) {
            values.put("LeftElbowX", LeftElbowX);
        }
        columnIndex = cursor.getColumnIndex("LeftElbowY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftElbowY) {
            values.put("LeftElbowY", LeftElbowY);
        }
        columnIndex = cursor.getColumnIndex("LeftHipX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftHipX) {
            values.put("LeftHipX", LeftHipX);
        }
        columnIndex = cursor.getColumnIndex("LeftHipY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftHipY) {
            values.put("LeftHipY", LeftHipY);
        }
        columnIndex = cursor.getColumnIndex("LeftKneeX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftKneeX) {
            values.put("LeftKneeX", LeftKneeX);
        }
        columnIndex = cursor.getColumnIndex("LeftKneeY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftKneeY) {
            values.put("LeftKneeY", LeftKneeY);
        }
        columnIndex = cursor.getColumnIndex("LeftShoulderX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftShoulderX) {
            values.put("LeftShoulderX", LeftShoulderX);
        }
        columnIndex = cursor.getColumnIndex("LeftShoulderY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftShoulderY) {
            values.put("LeftShoulderY", LeftShoulderY);
        }
        columnIndex = cursor.getColumnIndex("LeftWristX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftWristX) {
            values.put("LeftWristX", LeftWristX);
        }
        columnIndex = cursor.getColumnIndex("LeftWristY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != LeftWristY) {
            values.put("LeftWristY", LeftWristY);
        }
        columnIndex = cursor.getColumnIndex("NeckX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != NeckX) {
            values.put("NeckX", NeckX);
        }
        columnIndex = cursor.getColumnIndex("NeckY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != NeckY) {
            values.put("NeckY", NeckY);
        }
        columnIndex = cursor.getColumnIndex("RightAnkleX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightAnkleX) {
            values.put("RightAnkleX", RightAnkleX);
        }
        columnIndex = cursor.getColumnIndex("RightAnkleY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightAnkleY) {
            values.put("RightAnkleY", RightAnkleY);
        }
        columnIndex = cursor.getColumnIndex("RightElbowX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightElbowX) {
            values.put("RightElbowX", RightElbowX);
        }
        columnIndex = cursor.getColumnIndex("RightElbowY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightElbowY) {
            values.put("RightElbowY", RightElbowY);
        }
        columnIndex = cursor.getColumnIndex("RightHipX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightHipX) {
            values.put("RightHipX", RightHipX);
        }
        columnIndex = cursor.getColumnIndex("RightHipY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightHipY) {
            values.put("RightHipY", RightHipY);
        }
        columnIndex = cursor.getColumnIndex("RightKneeX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightKneeX) {
            values.put("RightKneeX", RightKneeX);
        }
        columnIndex = cursor.getColumnIndex("RightKneeY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightKneeY) {
            values.put("RightKneeY", RightKneeY);
        }
        columnIndex = cursor.getColumnIndex("RightShoulderX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightShoulderX) {
            values.put("RightShoulderX", RightShoulderX);
        }
        columnIndex = cursor.getColumnIndex("RightShoulderY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightShoulderY) {
            values.put("RightShoulderY", RightShoulderY);
        }
        columnIndex = cursor.getColumnIndex("RightWristX");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightWristX) {
            values.put("RightWristX", RightWristX);
        }
        columnIndex = cursor.getColumnIndex("RightWristY");
        if (!cursorHasRows || cursor.isNull(columnIndex) || cursor.getInt(columnIndex) != RightWristY) {
            values.put("RightWristY", RightWristY);
        }
        // The stored int maps to TRUE only when it is 1; any other value maps to FALSE. For
        // example, a stored 2 with deleted false compares equal, so nothing is put.
        // Boolean.valueOf returns the shared TRUE and FALSE instances, so the != reference test
        // compares the values.
        columnIndex = cursor.getColumnIndex("deleted");
        if (!cursorHasRows || cursor.isNull(columnIndex)
                || (cursor.getInt(columnIndex) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(deleted)) {
            // Booleans are written as 1 or 0, matching the == 1 test used when reading the row
            // back.
            values.put("deleted", Boolean.valueOf(deleted) ? 1 : 0);
        }

        // Change detection and encoding for timestamps are left to isModified and toContentValue.
        // A null timestamp is never written.
        if (time_created != null) {
            columnIndex = cursor.getColumnIndex("time_created");
            if (!cursorHasRows || time_created.isModified(cursor, columnIndex)) {
                time_created.toContentValue(values, "time_created");
            }
        }

        if (time_updated != null) {
            columnIndex = cursor.getColumnIndex("time_updated");
            if (!cursorHasRows || time_updated.isModified(cursor, columnIndex)) {
                time_updated.toContentValue(values, "time_updated");
            }
        }
        // pk is never put, so these values cannot change the row's key. An empty result means the
        // cursor row already matches every compared field.
        return values;
    }

    /**
     * Reads the cursor's current row. The second reference, both prefix arguments and
     * columnsToIgnore are not used in this body.
     */
    @Override
    public void readFromCursor(Cursor cursor, Model doNotUseThisReference, int prefixToAddToStartColumns, int prefixToAddToEndColumns, String[] columnsToIgnore) {
        // A closed cursor skips every read, but afterReadFromCursor below still runs.
        if (!cursor.isClosed()) {
            int pos;
            // Each column is looked up by name, and a field whose column is missing (index -1)
            // keeps its current value. This allows a partial projection to update only the columns
            // it selects.
            if ((pos = cursor.getColumnIndex("id")) >= 0) {
                id = cursor.getString(pos);
            }
            if ((pos = cursor.getColumnIndex("FaceH")) >= 0) {
                FaceH = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("FaceW")) >= 0) {
                FaceW = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("FaceX")) >= 0) {
                FaceX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("FaceY")) >= 0) {
                FaceY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("HeadX")) >= 0) {
                HeadX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("HeadY")) >= 0) {
                HeadY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftAnkleX")) >= 0) {
                LeftAnkleX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftAnkleY")) >= 0) {
                LeftAnkleY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftElbowX")) >= 0) {
                LeftElbowX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftElbowY")) >= 0) {
                LeftElbowY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftHipX")) >= 0) {
                LeftHipX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftHipY")) >= 0) {
                LeftHipY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftKneeX")) >= 0) {
                LeftKneeX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftKneeY")) >= 0) {
                LeftKneeY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftShoulderX")) >= 0) {
                LeftShoulderX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftShoulderY")) >= 0) {
                LeftShoulderY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftWristX")) >= 0) {
                LeftWristX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("LeftWristY")) >= 0) {
                LeftWristY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("NeckX")) >= 0) {
                NeckX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("NeckY")) >= 0) {
                NeckY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightAnkleX")) >= 0) {
                RightAnkleX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightAnkleY")) >= 0) {
                RightAnkleY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightElbowX")) >= 0) {
                RightElbowX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightElbowY")) >= 0) {
                RightElbowY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightHipX")) >= 0) {
                RightHipX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightHipY")) >= 0) {
                RightHipY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightKneeX")) >= 0) {
                RightKneeX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightKneeY")) >= 0) {
                RightKneeY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightShoulderX")) >= 0) {
                RightShoulderX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightShoulderY")) >= 0) {
                RightShoulderY = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightWristX")) >= 0) {
                RightWristX = cursor.getInt(pos);
            }
            if ((pos = cursor.getColumnIndex("RightWristY")) >= 0) {
                RightWristY = cursor.getInt(pos);
            }
            // Only a stored 1 reads as true, the same mapping getContentValues uses when it
            // compares.
            if ((pos = cursor.getColumnIndex("deleted")) >= 0) {
                deleted = cursor.getInt(pos) == 1;
            }
            if ((pos = cursor.getColumnIndex("pk")) >= 0) {
                // pk is read back here even though getContentValues never writes it.
                pk = cursor.getLong(pos);
            }

            if ((pos = cursor.getColumnIndex("time_created")) >= 0) {
                // A new Timestamp is created on each read, so any object that was held before,
                // possibly shared by an earlier copy, is left unmodified. This model is passed
                // along to its readFromCursor.
                time_created = new Timestamp();
                time_created.readFromCursor(cursor, pos, this);
            }

            if ((pos = cursor.getColumnIndex("time_updated")) >= 0) {
                // time_updated is read into a new Synctime, not a Timestamp.
                time_updated = new Synctime();
                time_updated.readFromCursor(cursor, pos, this);
            }
        }
        // This runs whether or not the cursor was open.
        afterReadFromCursor();
    }

    @Override
    public void save(String connName, boolean saveThisFirst) {
        // true writes this row before its children, and false writes the children first. Because
        // saveChildren is empty here, only saveThis stores anything.
        if (saveThisFirst) {
            saveThis(connName);
            saveChildren(connName, saveThisFirst);
        } else {
            saveChildren(connName, saveThisFirst);
            saveThis(connName);
        }
    }

    @Override
    public void saveThis(String connName) {
        try {
            // Any exception from the table lookup, the save or the cache update is caught and
            // logged, and the caller gets no signal either way.
            ORMTable table = ORMTable.dbFromModel(getClass());
            // The save runs on the connection named by connName.
            table.saveModel(this, connName);

            // The cache is touched only after saveModel returns normally, because an exception
            // jumps to the catch and skips this step. A class with no Cached annotation gets null
            // here and is not cached.
            Cached cached = Orm.getAnno(getClass(), Cached.class);
            if (cached != null && cached.cached()) {
                ORMDbCache.getInstance().updateModel(getClass(), this);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }

    /**
     * This does nothing, so neither the connection name nor the me flag has any effect for this
     * class.
     */
    @Override
    public void saveChildren(String connName, boolean me) {
    }
}
