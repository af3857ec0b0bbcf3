/*
 * Maps a versions model, with its app and jalvozo strings, deleted flag and two timestamps, to and
 * from database rows. getContentValues writes only changed columns when given the stored row, and
 * readFromCursor fills fields from the cursor's current row. save writes the row through ORMTable
 * and refreshes the cache for cached classes. The model has no children, so the depth arguments
 * and saveChildren do nothing.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import timber.log.Timber;

class ModelSupportVersions_ORM extends ModelSupportVersions
{
	public ModelSupportVersions_ORM()
	{
		
	}
	
	/**
	 * Copies field references only, so the timestamp objects are shared with obj; an obj of
	 * another type leaves this unchanged.
	 */
	public void copy(Model obj)
	{
		if(obj instanceof ModelSupportVersions)
		{
			ModelSupportVersions o = (ModelSupportVersions)obj;
			this.id = o.id;
			this.app = o.app;
			this.deleted = o.deleted;
			this.jalvozo = o.jalvozo;
			this.pk = o.pk;
			this.time_created = o.time_created;
			this.time_updated = o.time_updated;
			
		}
		
	}
	
	public ContentValues getContentValues(Cursor c)
	{
		ContentValues values = new ContentValues();
		
		// A null cursor is swapped for an empty MatrixCursor so getColumnIndex can be called on
		// it. existing is still false in that case, so every non-null field is put. With a cursor
		// on the stored row, a column is put only when its stored value is null or differs.
		boolean existing = (c != null && c.getCount() > 0);
		if (c == null) c = new MatrixCursor(new String[0]);
		
		if(this.id != null)
		{
			int i = c.getColumnIndex("id");
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.id) )
				values.put("id", this.id);
		}
		
		if(this.app != null)
		{
			int i = c.getColumnIndex("app");
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.app) )
				values.put("app", this.app);
		}
		
		{
			int i = c.getColumnIndex("deleted");
			// deleted has no null check and is written as 1 or 0.
			if(!existing || c.isNull(i) || (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE)!= Boolean.valueOf(this.deleted))
				values.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
		}
		
		if(this.jalvozo != null)
		{
			int i = c.getColumnIndex("jalvozo");
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.jalvozo) )
				values.put("jalvozo", this.jalvozo);
		}
		
		if(this.time_created != null)
		{
			int i = c.getColumnIndex("time_created");
			if(!existing || this.time_created.isModified(c, i))
				this.time_created.toContentValue(values, "time_created");
		}
		
		if(this.time_updated != null)
		{
			int i = c.getColumnIndex("time_updated");
			if(!existing || this.time_updated.isModified(c, i))
				this.time_updated.toContentValue(values, "time_updated");
		}
		
		return values;
	}
	
	/**
	 * Fields whose column is absent keep their value. depth and max_depth are not used, since
	 * nothing below this model is read.
	 */
	public void readFromCursor(Cursor c, Model parent, int depth, int max_depth, String[] columns)
	{
		if(!c.isClosed())
		{
			int i;
			
			i = c.getColumnIndex("id");
			if(i >= 0)
				this.id = c.getString(i);
			
			i = c.getColumnIndex("app");
			if(i >= 0)
				this.app = c.getString(i);
			
			i = c.getColumnIndex("deleted");
			if(i >= 0)
				this.deleted = (c.getInt(i) == 1);
			
			i = c.getColumnIndex("jalvozo");
			if(i >= 0)
				this.jalvozo = c.getString(i);
			
			i = c.getColumnIndex("pk");
			if(i >= 0)
				this.pk = c.getLong(i);
			
			i = c.getColumnIndex("time_created");
			if(i >= 0)
			{
				this.time_created = new Timestamp();
				this.time_created.readFromCursor(c,i,this);
			}
			
			i = c.getColumnIndex("time_updated");
			if(i >= 0)
			{
				this.time_updated = new Synctime();
				this.time_updated.readFromCursor(c,i,this);
			}
		}
		
		// Runs even if the cursor was closed and nothing was read.
		this.afterReadFromCursor();
	}
	
	/**
	 * Both branches come down to saveThis alone, as saveChildren has nothing to save.
	 */
	public void save(String dbName, boolean recurseChildren)
	{
		if(recurseChildren)
		{
			this.saveThis(dbName);
			this.saveChildren(dbName, recurseChildren);
		}
		else
		{
			this.saveChildren(dbName, recurseChildren);
			this.saveThis(dbName);
		}
	}
	
	public void saveChildren(String dbName, boolean recurseChildren)
	{
	}
	
	/**
	 * Exceptions are logged and not passed on. The cache is updated only for classes
	 * marked Cached with cached() true.
	 */
	public void saveThis(String dbName)
	{
		try
		{
			@SuppressWarnings("varianceconversion")
			ORMTable db = ORMTable.dbFromModel(this.getClass());
			db.saveModel(this, dbName);
			Cached anno = Orm.getAnno(getClass(), Cached.class);
			if(anno != null && anno.cached())
				ORMDbCache.getInstance().updateModel(getClass(), this);
		}
		catch (Exception ex)
		{
			Timber.e(ex, "An error occurred when saving the model to the database");
		}
	}
	
}
