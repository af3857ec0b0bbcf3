/*
 * Maps a ModelInspect record to and from a row whose joints and result columns hold the ids of a
 * ModelJoints and a ModelInspectRes. getContentValues returns only the columns that differ from
 * the cursor's current row, storing each reference as its id. readFromCursor loads plain columns
 * and, while the depth counter allows, resolves each id first through ORMDbCache and then by a
 * table query. save and saveChildren walk those two references, so one save can write the whole
 * record together with its joints and result.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelInspect_ORM extends ModelInspect
{

    @Override
    public void copy(Model model)
    {
        if (model instanceof ModelInspect)
        {
            ModelInspect mSrc = (ModelInspect) model;
            this.id = mSrc.id;
            this.deleted = mSrc.deleted;
            this.joints = mSrc.joints;
            this.pk = mSrc.pk;
            this.result = mSrc.result;
            this.time_created = mSrc.time_created;
            this.time_updated = mSrc.time_updated;
        }
    }

    @Override
    public ContentValues getContentValues(Cursor cursor)
    {
        ContentValues cvs = new ContentValues();

        boolean isCursorValid = false;

        if (cursor != null&& cursor.getCount()>0){
            isCursorValid = true;
        }


        if (this.id != null)
        {
            // When there is no valid row the index is set to -1 and is never used, because
            // !isCursorValid short-circuits each test.
            int columId = isCursorValid ? cursor.getColumnIndex("id") : -1;
            if (!isCursorValid||  (cursor.isNull(columId))||!cursor.getString(columId).contentEquals(this.id))
            {
                cvs.put("id", this.id);
            }
        }

        int columdeleted = isCursorValid ? cursor.getColumnIndex("deleted") : -1;
        // Stored as 1 or 0; any stored value other than 1 reads back as false.
        if (!isCursorValid||  cursor.isNull(columdeleted)||!((cursor.getInt(columdeleted)==1?Boolean.TRUE:Boolean.FALSE)==this.deleted))
        {
            cvs.put("deleted",this.deleted?1:0);
        }



        if (this.joints != null)
        {
            int columjoints = isCursorValid ? cursor.getColumnIndex("joints") : -1;
            // The stored text is compared with the referenced model's id, and its getId() is what
            // gets written, so a changed reference updates only this id column.
            if (!isCursorValid||  (cursor.isNull(columjoints))||!cursor.getString(columjoints).contentEquals(this.joints.id))
            {
                cvs.put("joints", this.joints.getId());
            }
        }



        if (this.result != null)
        {
            int columresult = isCursorValid ? cursor.getColumnIndex("result") : -1;
            if (!isCursorValid||  (cursor.isNull(columresult))||!cursor.getString(columresult).contentEquals(this.result.id))
            {
                cvs.put("result", this.result.getId());
            }
        }

        if (this.time_created != null)
        {
            int columIdx = isCursorValid ? cursor.getColumnIndex("time_created") : -1;
            // The timestamp objects decide for themselves whether they differ from the stored
            // value and how they are written.
            if (!isCursorValid||  this.time_created.isModified(cursor, columIdx)) this.time_created.toContentValue(cvs, "time_created");
        }
        if (this.time_updated != null)
        {
            int columIdx = isCursorValid ? cursor.getColumnIndex("time_updated") : -1;
            if (!isCursorValid||  this.time_updated.isModified(cursor, columIdx)) this.time_updated.toContentValue(cvs, "time_updated");
        }
        return cvs;
    }

    @Override
    public void readFromCursor(Cursor cursor, Model sender, int _swdepth, int swdepth, String[] paramsCursor)
    {
        if (!cursor.isClosed())
        {
            int columIdx = -1;

            // Both depth counters drop by one on each nested read. Called with _swdepth 1, it
            // becomes 0 and joints and result are loaded, receiving 0; there it becomes -1 and
            // their references are not followed, which bounds recursion through the reference
            // chain.
            _swdepth--;
            swdepth--;


            //id
            columIdx = cursor.getColumnIndex("id");
            if (columIdx >= 0)
            {
                this.id = cursor.getString(columIdx);
            }

            //deleted
            columIdx = cursor.getColumnIndex("deleted");
            if (columIdx >= 0)
            {
                this.deleted = cursor.getInt(columIdx) == 1;
            }



            if (_swdepth >= 0)
            {
                //joints
                columIdx = cursor.getColumnIndex("joints");
                if (columIdx >= 0)
                {
                    String _ref_id = cursor.getString(columIdx);
                    // An empty or null id leaves the current joints reference unchanged.
                    if (!TextUtils.isEmpty(_ref_id))
                    {
                        // A cached instance is preferred; the table is queried by id only when the
                        // cache returns null.
                        ModelJoints _mref_joints = ORMDbCache.getInstance().getModel(ModelJoints.class, this, _ref_id, _swdepth, swdepth);
                        if(_mref_joints!=null){
                            this.joints = _mref_joints;
                        }
                        else {
                            this.joints = ORMTable.dbFromModel(ModelJoints.class).getModel(ModelJoints.class, this, String.format("ModelJoints.id='%s'", _ref_id), null, _swdepth, swdepth);
                        }
                    }
                }
            }


            //pk
            columIdx = cursor.getColumnIndex("pk");
            if (columIdx >= 0)
            {
                this.pk = cursor.getLong(columIdx);
            }



            if (_swdepth >= 0)
            {
                //result
                columIdx = cursor.getColumnIndex("result");
                if (columIdx >= 0)
                {
                    String _ref_id = cursor.getString(columIdx);
                    // Resolved the same way as joints: the cache first, then a query on
                    // ModelInspectRes.id.
                    if (!TextUtils.isEmpty(_ref_id))
                    {
                        ModelInspectRes _mref_result = ORMDbCache.getInstance().getModel(ModelInspectRes.class, this, _ref_id, _swdepth, swdepth);
                        if(_mref_result!=null){
                            this.result = _mref_result;
                        }
                        else {
                            this.result = ORMTable.dbFromModel(ModelInspectRes.class).getModel(ModelInspectRes.class, this, String.format("ModelInspectRes.id='%s'", _ref_id), null, _swdepth, swdepth);
                        }
                    }
                }
            }


            //time_created
            columIdx = cursor.getColumnIndex("time_created");
            if (columIdx >= 0)
            {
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

        // Called even when the cursor was closed and nothing was read.
        afterReadFromCursor();

    }

    @Override
    public void save(String mode, boolean cascade)
    {
        // The cascade flag is passed on unchanged, so every level saves in the same order: parents
        // before children when true, children before parents when false.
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
    public void saveChildren(String mode, boolean cascade)
    {


        if (this.joints != null)
        {
            // Each non-null reference saves itself through its own save, with the same mode and
            // cascade.
            this.joints.save(mode, cascade);
        }



        if (this.result != null)
        {
            this.result.save(mode, cascade);
        }

    }

    @Override
    public void saveThis(String mode)
    {
        try
        {
            // Failures are logged via Timber and not rethrown, so a failed parent write does not
            // stop the children from being saved by save.
            ORMTable.dbFromModel(this.getClass()).saveModel(this, mode);



            Cached cached = Orm.getAnno(this.getClass(), Cached.class);
            if(cached!=null&&cached.cached()){
                // Updated only after a successful saveModel and only when the class's Cached
                // annotation has cached() set.
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
            }
        }
        catch (Exception e) { Timber.e(e, "An error occurred when saving the model to the database"); }

    }


}
