/*
 * Maps a support user model to and from database rows. copy takes fields from another instance,
 * getContentValues builds the column values to write, and readFromCursor fills fields from the
 * cursor's current row. save writes this row and its measurements child. When the stored row is
 * passed as a cursor, only changed columns are written. Reading loads the measurements child only
 * while the depth budget allows, trying the cache first and then a table query. Saving goes
 * through ORMTable and then refreshes ORMDbCache for cached classes.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import timber.log.Timber;

class ModelSupportUser_ORM extends ModelSupportUser
{
	public ModelSupportUser_ORM()
	{
		
	}
	
	/**
	 * Copies field references only, so this and obj then share the same measurements, time_created
	 * and time_updated objects; an obj that is not a ModelSupportUser leaves this unchanged.
	 */
	public void copy(Model obj)
	{
		if(obj instanceof ModelSupportUser)
		{
			ModelSupportUser o = (ModelSupportUser)obj;
			this.id = o.id;
			this.deleted = o.deleted;
			this.email = o.email;
			this.gender = o.gender;
			this.height = o.height;
			this.measurements = o.measurements;
			this.pk = o.pk;
			this.time_created = o.time_created;
			this.time_updated = o.time_updated;
			this.userID = o.userID;
			this.weight = o.weight;
			
		}
		
	}
	
	/**
	 * With a cursor on the stored row, a column is put only when its stored value is null or
	 * differs; with a null or empty cursor every non-null field is put. For example, a stored
	 * email "a@b" and a this.email of "a@b" leaves email out. A null field adds nothing, so its
	 * stored value stays as it is.
	 */
	public ContentValues getContentValues(Cursor c)
	{
		ContentValues values = new ContentValues();
		
		boolean existing = (c != null && c.getCount() > 0);
		
		if(this.id != null)
		{
			int i = existing ? c.getColumnIndex("id") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.id) )
				values.put("id", this.id);
		}
		
		{
			int i = existing ? c.getColumnIndex("deleted") : -1;
			// deleted has no null check and is written as 1 or 0 whenever the cursor is missing,
			// the stored value is null or the stored value differs.
			if(!existing || c.isNull(i) || (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE)!= Boolean.valueOf(this.deleted))
				values.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
		}
		
		if(this.email != null)
		{
			int i = existing ? c.getColumnIndex("email") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.email) )
				values.put("email", this.email);
		}
		
		if(this.gender != null)
		{
			int i = existing ? c.getColumnIndex("gender") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.gender) )
				values.put("gender", this.gender);
		}
		
		{
			int i = existing ? c.getColumnIndex("height") : -1;
			// Double.compareTo is used, so 0.0 and -0.0 count as different and two NaN values
			// count as equal.
			if(!existing || c.isNull(i) || Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(this.height))!= 0)
				values.put("height", this.height);
		}
		
		if(this.measurements != null)
		{
			int i = existing ? c.getColumnIndex("measurements") : -1;
			// The measurements child is stored by its id, not by its fields.
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.measurements.id) )
				values.put("measurements", this.measurements.getId());
		}
		
		if(this.time_created != null)
		{
			int i = existing ? c.getColumnIndex("time_created") : -1;
			// Timestamp and Synctime decide for themselves whether the stored value differs and
			// how they are written into values.
			if(!existing || this.time_created.isModified(c, i))
				this.time_created.toContentValue(values, "time_created");
		}
		
		if(this.time_updated != null)
		{
			int i = existing ? c.getColumnIndex("time_updated") : -1;
			if(!existing || this.time_updated.isModified(c, i))
				this.time_updated.toContentValue(values, "time_updated");
		}
		
		if(this.userID != null)
		{
			int i = existing ? c.getColumnIndex("userID") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.userID) )
				values.put("userID", this.userID);
		}
		
		{
			int i = existing ? c.getColumnIndex("weight") : -1;
			if(!existing || c.isNull(i) || Double.valueOf(c.getDouble(i)).compareTo(Double.valueOf(this.weight))!= 0)
				values.put("weight", this.weight);
		}
		
		return values;
	}
	
	/**
	 * Only columns present in the cursor are read, and fields whose column is missing keep their
	 * value. afterReadFromCursor runs even when the cursor is closed.
	 */
	public void readFromCursor(Cursor c, Model parent, int depth, int max_depth, String[] columns)
	{
		if(!c.isClosed())
		{
			// Both budgets drop by one per level. A caller passing depth 1 reads the measurements
			// at depth 0, while depth 0 becomes -1 and skips them.
			--depth;
			--max_depth;
			
			int i;
			
			i = c.getColumnIndex("id");
			if(i >= 0)
				this.id = c.getString(i);
			
			i = c.getColumnIndex("deleted");
			if(i >= 0)
				this.deleted = (c.getInt(i) == 1);
			
			i = c.getColumnIndex("email");
			if(i >= 0)
				this.email = c.getString(i);
			
			i = c.getColumnIndex("gender");
			if(i >= 0)
				this.gender = c.getString(i);
			
			i = c.getColumnIndex("height");
			if(i >= 0)
				this.height = Double.valueOf(c.getDouble(i));
			
			if(depth < 0)
			{
				//we're not going to read any children
			}
			else
			{
				i = c.getColumnIndex("measurements");
				if(i >= 0)
				{
					String id = c.getString(i);
					// An empty or null id leaves measurements as it was.
					if(!TextUtils.isEmpty(id))
					{
					
						this.measurements = ORMDbCache.getInstance().getModel(ModelSupportMeasurements.class, this, id, depth, max_depth);
						if(this.measurements == null)
						{
							// On a cache miss, the child is fetched with a where clause on
							// ModelSupportMeasurements.id, passing this as parent and the reduced
							// depth budgets.
							this.measurements = (ModelSupportMeasurements) ORMTable.dbFromModel(ModelSupportMeasurements.class).getModel(ModelSupportMeasurements.class, this, String.format("%s=\'%s\'", "ModelSupportMeasurements.id", id), null, depth, max_depth);
						}
					}
				}
			}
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
			
			i = c.getColumnIndex("userID");
			if(i >= 0)
				this.userID = c.getString(i);
			
			i = c.getColumnIndex("weight");
			if(i >= 0)
				this.weight = Double.valueOf(c.getDouble(i));
		}
		
		this.afterReadFromCursor();
	}
	
	/**
	 * With recurseChildren true, this row is written before the measurements child; with false,
	 * the child is written first. The same flag is passed down to the child's own save.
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
		if(this.measurements != null)
			this.measurements.save(dbName, recurseChildren);
	}
	
	/**
	 * Any exception from the save or the cache update is logged and not passed on, so a failed
	 * save is not reported to the caller.
	 * The cache is updated only for classes marked Cached with cached() true, and only after
	 * saveModel returns without throwing.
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
