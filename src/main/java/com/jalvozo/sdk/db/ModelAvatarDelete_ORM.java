package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

class ModelAvatarDelete_ORM extends ModelAvatarDelete
{
	public void copy(Model other) {
		if (other instanceof ModelAvatarDelete)
		{
			ModelAvatarDelete o = (ModelAvatarDelete)other;
			super.id = o.id;
			super.body = o.body;
			super.deleted = o.deleted;
			super.headers = o.headers;
			super.pk = o.pk;
			super.time_created = o.time_created;
			super.time_updated = o.time_updated;
		}
	}

	public ContentValues getContentValues(Cursor cursor) {
		ContentValues values = new ContentValues();
		boolean exists = (cursor != null && cursor.getCount() > 0);
		config:{
		if (id != null) {
			int i = exists ? cursor.getColumnIndex("id") : -1;
			if(! exists || cursor.isNull(i) || !cursor.getString(i).contentEquals(id))
				values.put("id", id);
		} }
		config:{
		boolean changed = false;
		int i = exists ? cursor.getColumnIndex("body") : -1;
        if (exists && !cursor.isNull(i))
		{
			Set<String> oldData = new HashSet<>();
			Set<String> newData = new HashSet<>();
			String data = cursor.getString(i);
			if (!TextUtils.isEmpty(data))
			{
				String[] s = data.split(Character.toString('\u0001'));
				for (String x : s)
					if (!TextUtils.isEmpty(x))
						oldData.add(x);
			}
			for(Model m : body)
				newData.add(m.getId());
			if (oldData.size() >= newData.size())
			{
				// find what was removed
				for (String x : oldData)
					if (!newData.remove(x))
					{
						changed = true;
						break;
					}
			}
			else
			{
				// find what was added
				for (String x : newData)
					if (!oldData.remove(x))
					{
						changed = true;
						break;
					}
			}
		}
		else changed = true;
		if (changed)
		{
			if(body.size() > 0) {
				for (Object o : body)
					if (o != null) {
						Model m = (Model) o;
						String val = (String) values.get("body");
						if (TextUtils.isEmpty(val))
							values.put("body", Character.toString('\u0001') + m.getId() + Character.toString('\u0001'));
						else
							values.put("body", val + m.getId() + Character.toString('\u0001'));
					}
			}
			else
				values.put("body", "");
		} }
		config:{
		int i = exists ? cursor.getColumnIndex("deleted") : -1;
		if (!(exists && !cursor.isNull(i) && (cursor.getInt(i) == 1?true:false) == deleted)) {
			values.put("deleted", deleted ? 1 : 0);
		} }
        if (headers != null) {
			int i = exists ? cursor.getColumnIndex("headers") : -1;
			if(! exists || cursor.isNull(i) || !cursor.getString(i).contentEquals(headers.id))
				values.put("headers", headers.getId());
        }
        if (time_created != null) {
            int i = exists ? cursor.getColumnIndex("time_created") : -1;
			if(! exists || time_created.isModified(cursor, i))
            	time_created.toContentValue(values, "time_created");
        }
        if (time_updated != null) {
            int i = exists ? cursor.getColumnIndex("time_updated") : -1;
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
								ModelAvatarDeleteAttempt m = ORMDbCache.getInstance().getModel(ModelAvatarDeleteAttempt.class, this, s, depth1, childrenDepth1);
								if(m == null)
									m = ((ORMTable<ModelAvatarDeleteAttempt>)ORMTable.dbFromModel(ModelAvatarDeleteAttempt.class))
										.getModel(ModelAvatarDeleteAttempt.class, this,
											String.format( "%s='%s'", Model.getIdFieldName(ModelAvatarDeleteAttempt.class), s.replace("'", "''")),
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
            if (depth1 >= 0) {
                int i = cursor.getColumnIndex("headers");
                if (i >= 0)
                {
                    String headersID = cursor.getString(i);
					if(!TextUtils.isEmpty(headersID)) {
						ModelLambdaHeaders m = ORMDbCache.getInstance().getModel(ModelLambdaHeaders.class, this, headersID, depth1, childrenDepth1);
						if (m == null)
							m = ((ORMTable<ModelLambdaHeaders>) ORMTable.dbFromModel(ModelLambdaHeaders.class))
									.getModel(ModelLambdaHeaders.class, this,
											String.format("ModelLambdaHeaders.id='%s'", headersID.replace("'", "''")), null, depth1, childrenDepth1);
						headers = m;
					}
                }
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
        if (headers != null)
            headers.save(clientDbPath, recursive);
        }

    @Override
    public void saveThis(String clientDbPath) {
        try {
            ((ORMTable<ModelAvatarDelete>)ORMTable.dbFromModel(this.getClass()))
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
