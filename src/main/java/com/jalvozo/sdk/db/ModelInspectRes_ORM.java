/*
 * Maps a ModelInspectRes record to and from a database row whose column names match the field
 * names. getContentValues compares the fields with the row the given cursor is positioned on and
 * returns only the columns whose values differ. readFromCursor does the reverse, filling each
 * field whose column is present in the cursor. save decides whether saveThis runs before or after
 * saveChildren, and saveThis writes the row through ORMTable and then refreshes ORMDbCache for
 * classes annotated as cached.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * Only implements the persistence hooks; the fields themselves are inherited from ModelInspectRes.
 */
class ModelInspectRes_ORM extends ModelInspectRes
{

    @Override
    public void copy(Model model)
    {
        // Any other model type is ignored and leaves this object unchanged. Object fields such as
        // Image, time_created and time_updated are assigned by reference, so after a copy both
        // models share the same instances.
        if (model instanceof ModelInspectRes)
        {
            ModelInspectRes mSrc = (ModelInspectRes) model;
            this.id = mSrc.id;
            this.BG = mSrc.BG;
            this.CameraIsPotentiallyHigh = mSrc.CameraIsPotentiallyHigh;
            this.CameraIsPotentiallyLow = mSrc.CameraIsPotentiallyLow;
            this.DP = mSrc.DP;
            this.Face = mSrc.Face;
            this.FaceInExpectedContour = mSrc.FaceInExpectedContour;
            this.GE = mSrc.GE;
            this.Image = mSrc.Image;
            this.LA = mSrc.LA;
            this.LB = mSrc.LB;
            this.LL = mSrc.LL;
            this.RA = mSrc.RA;
            this.RL = mSrc.RL;
            this.UB = mSrc.UB;
            this.deleted = mSrc.deleted;
            this.pk = mSrc.pk;
            this.time_created = mSrc.time_created;
            this.time_updated = mSrc.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor)
    {
        ContentValues cvs = new ContentValues();
        // A null cursor becomes an empty MatrixCursor with no columns and no rows, so its count is
        // 0 and every field below is written unconditionally.
        if (cursor == null) cursor = new MatrixCursor(new String[0]);

        boolean isCursorValid = false;

        // With no current row to compare against, isCursorValid stays false and the short-circuit
        // in each test puts the field without touching the cursor.
        if (cursor != null && cursor.getCount() > 0)
        {
            isCursorValid = true;
        }


        // A null id is never written, so an existing id column is left as it is.
        if (this.id != null)
        {
            int columId = cursor.getColumnIndex("id");
            // Comparison is against the cursor's current row, so the caller must position the
            // cursor on the stored record before calling.
            if (!isCursorValid || (cursor.isNull(columId)) || !cursor.getString(columId).contentEquals(this.id))
            {
                cvs.put("id", this.id);
            }
        }

        int columBG = cursor.getColumnIndex("BG");
        // Each int column follows the same rule: if the stored BG is 3 and this.BG is 3 the column
        // is omitted, but if this.BG is 5 the result gets BG=5.
        if (!isCursorValid || cursor.isNull(columBG) || !(cursor.getInt(columBG) == this.BG))
        {
            cvs.put("BG", this.BG);
        }

        int columCameraIsPotentiallyHigh = cursor.getColumnIndex("CameraIsPotentiallyHigh");
        if (!isCursorValid || cursor.isNull(columCameraIsPotentiallyHigh) || !(cursor.getInt(columCameraIsPotentiallyHigh) == this.CameraIsPotentiallyHigh))
        {
            cvs.put("CameraIsPotentiallyHigh", this.CameraIsPotentiallyHigh);
        }

        int columCameraIsPotentiallyLow = cursor.getColumnIndex("CameraIsPotentiallyLow");
        if (!isCursorValid || cursor.isNull(columCameraIsPotentiallyLow) || !(cursor.getInt(columCameraIsPotentiallyLow) == this.CameraIsPotentiallyLow))
        {
            cvs.put("CameraIsPotentiallyLow", this.CameraIsPotentiallyLow);
        }

        int columDP = cursor.getColumnIndex("DP");
        if (!isCursorValid || cursor.isNull(columDP) || !(cursor.getInt(columDP) == this.DP))
        {
            cvs.put("DP", this.DP);
        }

        int columFace = cursor.getColumnIndex("Face");
        if (!isCursorValid || cursor.isNull(columFace) || !(cursor.getInt(columFace) == this.Face))
        {
            cvs.put("Face", this.Face);
        }

        int columFaceInExpectedContour = cursor.getColumnIndex("FaceInExpectedContour");
        if (!isCursorValid || cursor.isNull(columFaceInExpectedContour) || !(cursor.getInt(columFaceInExpectedContour) == this.FaceInExpectedContour))
        {
            cvs.put("FaceInExpectedContour", this.FaceInExpectedContour);
        }

        int columGE = cursor.getColumnIndex("GE");
        if (!isCursorValid || cursor.isNull(columGE) || !(cursor.getInt(columGE) == this.GE))
        {
            cvs.put("GE", this.GE);
        }

        int columImage = cursor.getColumnIndex("Image");
        // The enum is stored as its constant name, matching the PoseSide.valueOf lookup in
        // readFromCursor.
        if (!isCursorValid || cursor.isNull(columImage) || !cursor.getString(columImage).contentEquals(this.Image.name()))
        {
            cvs.put("Image", this.Image.name());
        }

        int columLA = cursor.getColumnIndex("LA");
        if (!isCursorValid || cursor.isNull(columLA) || !(cursor.getInt(columLA) == this.LA))
        {
            cvs.put("LA", this.LA);
        }

        int columLB = cursor.getColumnIndex("LB");
        if (!isCursorValid || cursor.isNull(columLB) || !(cursor.getInt(columLB) == this.LB))
        {
            cvs.put("LB", this.LB);
        }

        int columLL = cursor.getColumnIndex("LL");
        if (!isCursorValid || cursor.isNull(columLL) || !(cursor.getInt(columLL) == this.LL))
        {
            cvs.put("LL", this.LL);
        }

        int columRA = cursor.getColumnIndex("RA");
        if (!isCursorValid || cursor.isNull(columRA) || !(cursor.getInt(columRA) == this.RA))
        {
            cvs.put("RA", this.RA);
        }

        int columRL = cursor.getColumnIndex("RL");
        if (!isCursorValid || cursor.isNull(columRL) || !(cursor.getInt(columRL) == this.RL))
        {
            cvs.put("RL", this.RL);
        }

        int columUB = cursor.getColumnIndex("UB");
        if (!isCursorValid || cursor.isNull(columUB) || !(cursor.getInt(columUB) == this.UB))
        {
            cvs.put("UB", this.UB);
        }

        int columdeleted = cursor.getColumnIndex("deleted");
        // The stored int is read as true only when it equals 1, so a stored 2 counts as false; the
        // value is written back as 1 or 0.
        if (!isCursorValid || cursor.isNull(columdeleted) || !((cursor.getInt(columdeleted) == 1 ? Boolean.TRUE : Boolean.FALSE) == this.deleted))
        {
            cvs.put("deleted", this.deleted ? 1 : 0);
        }



        if (this.time_created != null)
        {
            int columIdx = cursor.getColumnIndex("time_created");
            // Change detection and the stored format are delegated to the timestamp object's own
            // isModified and toContentValue.
            if (!isCursorValid || this.time_created.isModified(cursor, columIdx)) this.time_created.toContentValue(cvs, "time_created");
        }
        if (this.time_updated != null)
        {
            int columIdx = cursor.getColumnIndex("time_updated");
            if (!isCursorValid || this.time_updated.isModified(cursor, columIdx)) this.time_updated.toContentValue(cvs, "time_updated");
        }
        return cvs;
    }

    @Override
    public void readFromCursor(Cursor cursor, Model sender, int _swdepth, int swdepth, String[] paramsCursor)
    {
        // On a closed cursor no field is touched, but afterReadFromCursor below still runs.
        if (!cursor.isClosed())
        {
            int columIdx = -1;

            //id
            columIdx = cursor.getColumnIndex("id");
            if (columIdx >= 0)
            {
                this.id = cursor.getString(columIdx);
            }

            //BG
            columIdx = cursor.getColumnIndex("BG");
            if (columIdx >= 0)
            {
                this.BG = cursor.getInt(columIdx);
            }

            //CameraIsPotentiallyHigh
            columIdx = cursor.getColumnIndex("CameraIsPotentiallyHigh");
            if (columIdx >= 0)
            {
                this.CameraIsPotentiallyHigh = cursor.getInt(columIdx);
            }

            //CameraIsPotentiallyLow
            columIdx = cursor.getColumnIndex("CameraIsPotentiallyLow");
            if (columIdx >= 0)
            {
                this.CameraIsPotentiallyLow = cursor.getInt(columIdx);
            }

            //DP
            columIdx = cursor.getColumnIndex("DP");
            if (columIdx >= 0)
            {
                this.DP = cursor.getInt(columIdx);
            }

            //Face
            columIdx = cursor.getColumnIndex("Face");
            if (columIdx >= 0)
            {
                this.Face = cursor.getInt(columIdx);
            }

            //FaceInExpectedContour
            columIdx = cursor.getColumnIndex("FaceInExpectedContour");
            if (columIdx >= 0)
            {
                this.FaceInExpectedContour = cursor.getInt(columIdx);
            }

            //GE
            columIdx = cursor.getColumnIndex("GE");
            if (columIdx >= 0)
            {
                this.GE = cursor.getInt(columIdx);
            }

            //Image
            columIdx = cursor.getColumnIndex("Image");
            if (columIdx >= 0)
            {
                String __strValue = cursor.getString(columIdx);
                // A null or empty column leaves Image unchanged; a name with no matching PoseSide
                // constant makes valueOf throw IllegalArgumentException.
                if (!TextUtils.isEmpty(__strValue)) this.Image = PoseSide.valueOf(__strValue);
            }

            //LA
            columIdx = cursor.getColumnIndex("LA");
            if (columIdx >= 0)
            {
                this.LA = cursor.getInt(columIdx);
            }

            //LB
            columIdx = cursor.getColumnIndex("LB");
            if (columIdx >= 0)
            {
                this.LB = cursor.getInt(columIdx);
            }

            //LL
            columIdx = cursor.getColumnIndex("LL");
            if (columIdx >= 0)
            {
                this.LL = cursor.getInt(columIdx);
            }

            //RA
            columIdx = cursor.getColumnIndex("RA");
            if (columIdx >= 0)
            {
                this.RA = cursor.getInt(columIdx);
            }

            //RL
            columIdx = cursor.getColumnIndex("RL");
            if (columIdx >= 0)
            {
                this.RL = cursor.getInt(columIdx);
            }

            //UB
            columIdx = cursor.getColumnIndex("UB");
            if (columIdx >= 0)
            {
                this.UB = cursor.getInt(columIdx);
            }

            //deleted
            columIdx = cursor.getColumnIndex("deleted");
            if (columIdx >= 0)
            {
                this.deleted = cursor.getInt(columIdx) == 1;
            }

            //pk
            columIdx = cursor.getColumnIndex("pk");
            if (columIdx >= 0)
            {
                this.pk = cursor.getLong(columIdx);
            }

            //time_created
            columIdx = cursor.getColumnIndex("time_created");
            if (columIdx >= 0)
            {
                // A new Timestamp is created on every read, so an instance shared through copy is
                // not overwritten.
                this.time_created = new Timestamp();
                this.time_created.readFromCursor(cursor, columIdx, this);
            }

            //time_updated
            columIdx = cursor.getColumnIndex("time_updated");
            if (columIdx >= 0)
            {
                this.time_updated = new Synctime();
                this.time_updated.readFromCursor(cursor, columIdx, this);
            }
        }

        // Runs whether or not the cursor was open.
        afterReadFromCursor();

    }

    @Override
    public void save(String mode, boolean cascade)
    {
        // With cascade the parent row is saved before its children; without it the children are
        // saved first and the parent last.
        if (cascade)
        {
            this.saveThis(mode);
            this.saveChildren(mode, cascade);
        }
        else
        {
            this.saveChildren(mode, cascade);
            this.saveThis(mode);
        }
    }

    @Override
    public void saveThis(String mode)
    {
        try
        {
            // Any exception from the table write or the cache update is logged and swallowed, so
            // the caller gets no signal of failure.
            ORMTable.dbFromModel(this.getClass()).saveModel(this, mode);



            // The cache is refreshed only after saveModel returns normally, and only for classes
            // whose Cached annotation reports cached() as true.
            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if(cached!=null&&cached.cached()){
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        }
        catch (Exception e) { Timber.e(e, "An error occurred when saving the model to the database"); }

    }

    /**
     * This model holds no references to other models, so there is nothing to save here.
     */
    @Override
    public void saveChildren(String mode, boolean cascade)
    {

    }


}
