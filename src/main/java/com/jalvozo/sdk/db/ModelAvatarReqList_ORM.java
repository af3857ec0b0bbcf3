package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import java.util.ArrayList;

import timber.log.Timber;

class ModelAvatarReqList_ORM extends ModelAvatarReqList
{
	public void copy(Model other) {
		if (other instanceof ModelAvatarReqList)
		{
			ModelAvatarReqList o = (ModelAvatarReqList)other;
			super.id = o.id;
			super.body = o.body;
			super.deleted = o.deleted;
			super.pk = o.pk;
			super.time_created = o.time_created;
			super.time_updated = o.time_updated;
		}
	}

	public ContentValues getContentValues(Cursor cursor) {
		ContentValues values = new ContentValues();
		boolean exists = (cursor != null && cursor.getCount() > 0);
		if (cursor == null) cursor = new MatrixCursor(new String[0]);
		config:{
		if (id != null) {
			int i = cursor.getColumnIndex("id");
			if(! exists || cursor.isNull(i) || !cursor.getString(i).contentEquals(id))
				values.put("id", id);
		} }
		config:{
		String ids = "";
		for (Model m : body)
			if (m != null)
				ids += m.getId() + Character.toString('\u0001');
		if (!ids.isEmpty())
			ids = Character.toString('\u0001') + ids;
		int i = cursor.getColumnIndex("body");
		if(! exists || cursor.isNull(i) || !cursor.getString(i).contentEquals(ids))
			values.put("body", ids);
		}
		config:{
		int i = cursor.getColumnIndex("deleted");
		if (!(exists && !cursor.isNull(i) && (cursor.getInt(i) == 1?true:false) == deleted)) {
			values.put("deleted", deleted ? 1 : 0);
		} }
        if (time_created != null) {
            int i = cursor.getColumnIndex("time_created");
			if(! exists || time_created.isModified(cursor, i))
            	time_created.toContentValue(values, "time_created");
        }
        if (time_updated != null) {
            int i = cursor.getColumnIndex("time_updated");
			if(! exists || time_updated.isModified(cursor, i))
            	time_updated.toContentValue(values, "time_updated");
        }
        return values;
	}

	public void readFromCursor(Cursor cursor, Model parent, int depth, int childrenDepth, String[] expand) {
		if(!cursor.isClosed()) {
			int depth1 = depth - 1;
			int childrenDepth1 = childrenDepth - 1;
			{
				int i = cursor.getColumnIndex("id");
				if (i >= 0)
					id = cursor.getString(i);
			}
            {
                int i = cursor.getColumnIndex("body");
                if (i >= 0)
                {
                    body = new ArrayList<>();
                    String data = cursor.getString(i);
                    if(!TextUtils.isEmpty(data))
                    	for(String s : data.split(Character.toString('\u0001')))
                    		if(!TextUtils.isEmpty(s)) {
								ModelAvatarReq m = ORMDbCache.getInstance().getModel(ModelAvatarReq.class, this, s, depth1, childrenDepth1);
								if(m == null)
									m = ((ORMTable<ModelAvatarReq>)ORMTable.dbFromModel(ModelAvatarReq.class))
										.getModel(ModelAvatarReq.class, this,
											String.format( "%s='%s'", Model.getIdFieldName(ModelAvatarReq.class), s.replace("'", "''")),
												null, depth1, childrenDepth1);
								if(m != null)
									body.add(m);
                    		}
                }
            }
            {
                int i = cursor.getColumnIndex("deleted");
                if (i >= 0)
                    deleted = cursor.getInt(i) == 1;
            }
            {
                int i = cursor.getColumnIndex("pk");
                if (i >= 0)
                    pk = cursor.getLong(i);
            }
            {
                int i = cursor.getColumnIndex("time_created");
                if (i >= 0) {
					time_created = new Timestamp();
                	time_created.readFromCursor(cursor, i, this);
                }
            }
            {
                int i = cursor.getColumnIndex("time_updated");
                if (i >= 0) {
					time_updated = new Synctime();
                	time_updated.readFromCursor(cursor, i, this);
                }
            }
        }
        afterReadFromCursor();
	}

    @Override
    public void save(String clientDbPath, boolean recursive)
    {
        if(recursive) {
            saveThis(clientDbPath);
            saveChildren(clientDbPath, recursive);
        }else {
            saveChildren(clientDbPath, recursive);
            saveThis(clientDbPath);
        }
    }

    @Override
    public void saveChildren(String clientDbPath, boolean recursive) {
        for (Model m : body)
            if(m != null)
                m.save(clientDbPath, recursive);
        }

    @Override
    public void saveThis(String clientDbPath) {
        try {
            ((ORMTable<ModelAvatarReqList>)ORMTable.dbFromModel(this.getClass()))
                    .saveModel(this, clientDbPath);
            Cached annotation = Orm.getAnno(this.getClass(), Cached.class);
            if (annotation != null && annotation.cached())
                ORMDbCache.getInstance().updateModel(this.getClass(), this);
        } catch (Exception e)
        {
            Timber.e(e, "An error occurred when saving the model to the database");
        }
    }
}
