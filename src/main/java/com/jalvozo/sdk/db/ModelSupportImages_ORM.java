package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

class ModelSupportImages_ORM extends ModelSupportImages {

    @Override
    public void copy(Model other) {
        if (other instanceof ModelSupportImages) {
            ModelSupportImages modelCast = (ModelSupportImages)other;
            this.id = modelCast.id;
            this.attemptID = modelCast.attemptID;
            this.captureProcessErrorMessage = modelCast.captureProcessErrorMessage;
            this.deleted = modelCast.deleted;
            this.frontCaptures = modelCast.frontCaptures;
            this.imageType = modelCast.imageType;
            this.pk = modelCast.pk;
            this.retryCount = modelCast.retryCount;
            this.sideCaptures = modelCast.sideCaptures;
            this.time_created = modelCast.time_created;
            this.time_updated = modelCast.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor existing) {
        ContentValues cv = new ContentValues();
        boolean isExisting = existing!=null && existing.getCount() > 0;
        int col;
        if (this.id != null) {
            col = existing!=null ? existing.getColumnIndex("id") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.id)) {
                cv.put("id", this.id);
            }
        }
        if (this.attemptID != null) {
            col = existing!=null ? existing.getColumnIndex("attemptID") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.attemptID)) {
                cv.put("attemptID", this.attemptID);
            }
        }
        if (this.captureProcessErrorMessage != null) {
            col = existing!=null ? existing.getColumnIndex("captureProcessErrorMessage") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.captureProcessErrorMessage)) {
                cv.put("captureProcessErrorMessage", this.captureProcessErrorMessage);
            }
        }
        col = existing!=null ? existing.getColumnIndex("deleted") : -1;
        if (!isExisting || existing.isNull(col) || (existing.getInt(col) == 1 ? Boolean.TRUE : Boolean.FALSE) != Boolean.valueOf(this.deleted)) {
            cv.put("deleted", Boolean.valueOf(this.deleted).booleanValue() ? 1 : 0);
        }
        if (this.frontCaptures != null) {
            col = existing!=null ? existing.getColumnIndex("frontCaptures") : -1;
            String strValue = "";
            Iterator it = this.frontCaptures.iterator();
            while (it.hasNext()) {
                strValue += ((String)it.next()) + Character.toString('\u0001');
            }
            cv.put("frontCaptures", strValue);
        }
        if (this.imageType != null) {
            col = existing!=null ? existing.getColumnIndex("imageType") : -1;
            if (!isExisting || existing.isNull(col) || !existing.getString(col).contentEquals(this.imageType)) {
                cv.put("imageType", this.imageType);
            }
        }
        col = existing!=null ? existing.getColumnIndex("retryCount") : -1;
        if (!isExisting || existing.isNull(col) || existing.getInt(col) != this.retryCount) {
            cv.put("retryCount", retryCount);
        }
        if (this.sideCaptures != null) {
            col = existing!=null ? existing.getColumnIndex("sideCaptures") : -1;
            String strValue = "";
            Iterator it = this.sideCaptures.iterator();
            while (it.hasNext()) {
                strValue += ((String)it.next()) + Character.toString('\u0001');
            }
            cv.put("sideCaptures", strValue);
        }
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
        return cv;
    }

    @Override
    public void readFromCursor(final Cursor cursor, Model m, final int start, final int end, final String[] projection) {
        int cursorColumnIndex;
        if (!cursor.isClosed()) {
            cursorColumnIndex = cursor.getColumnIndex("id");
            if (cursorColumnIndex >= 0) {
                this.id = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("attemptID");
            if (cursorColumnIndex >= 0) {
                this.attemptID = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("captureProcessErrorMessage");
            if (cursorColumnIndex >= 0) {
                this.captureProcessErrorMessage = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("deleted");
            if (cursorColumnIndex >= 0) {
                this.deleted = cursor.getInt(cursorColumnIndex) == 1;
            }
            cursorColumnIndex = cursor.getColumnIndex("frontCaptures");
            if (cursorColumnIndex >= 0 && !cursor.isNull(cursorColumnIndex)) {
                ArrayList<String> list = new ArrayList<>();
                String stringBlob = cursor.getString(cursorColumnIndex);
                String[] parts = stringBlob.split(Character.toString('\u0001'));
                for (String p : parts) {
                    if (!p.isEmpty()) {
                        list.add(p);
                    }
                }
                this.frontCaptures = list;
            }
            cursorColumnIndex = cursor.getColumnIndex("imageType");
            if (cursorColumnIndex >= 0) {
                this.imageType = cursor.getString(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("pk");
            if (cursorColumnIndex >= 0) {
                this.pk = cursor.getLong(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("retryCount");
            if (cursorColumnIndex >= 0) {
                this.retryCount = cursor.getInt(cursorColumnIndex);
            }
            cursorColumnIndex = cursor.getColumnIndex("sideCaptures");
            if (cursorColumnIndex >= 0 && !cursor.isNull(cursorColumnIndex)) {
                ArrayList<String> list = new ArrayList<>();
                String stringBlob = cursor.getString(cursorColumnIndex);
                String[] parts = stringBlob.split(Character.toString('\u0001'));
                for (String p : parts) {
                    if (!p.isEmpty()) {
                        list.add(p);
                    }
                }
                this.sideCaptures = list;
            }
            cursorColumnIndex = cursor.getColumnIndex("time_created");
            if (cursorColumnIndex >= 0) {
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, cursorColumnIndex, this);
            }
            cursorColumnIndex = cursor.getColumnIndex("time_updated");
            if (cursorColumnIndex >= 0) {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, cursorColumnIndex, this);
            }
        }
        afterReadFromCursor();
    }

    @Override
    public void save(final String holder, final boolean first) {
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
