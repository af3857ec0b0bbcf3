/*
 * Maps a text colour state map model to and from database rows, including three string lists
 * stored as delimited strings. getContentValues builds the column values to write, readFromCursor
 * rebuilds fields and lists from the cursor's current row, and save writes the row through
 * ORMTable and refreshes the cache for cached classes. Scalar columns are written only when they
 * differ from the stored row passed in. List columns are written whenever the list is non-null.
 * The model has no children, so saveChildren does nothing.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import timber.log.Timber;

class ModelTextColorStateMap_ORM extends ModelTextColorStateMap
{
	public ModelTextColorStateMap_ORM()
	{
		
	}
	
	/**
	 * Copies references, so the destinationColours, viewTags and viewTypeClass lists are shared
	 * with obj, and a change to one list shows in the other model.
	 */
	public void copy(Model obj)
	{
		if(obj instanceof ModelTextColorStateMap)
		{
			ModelTextColorStateMap o = (ModelTextColorStateMap)obj;
			this.id = o.id;
			this.deleted = o.deleted;
			this.destinationColours = o.destinationColours;
			this.parentviewTypeRegex = o.parentviewTypeRegex;
			this.pk = o.pk;
			this.sourceColour = o.sourceColour;
			this.time_created = o.time_created;
			this.time_updated = o.time_updated;
			this.viewTags = o.viewTags;
			this.viewTypeClass = o.viewTypeClass;
			this.viewTypeRegex = o.viewTypeRegex;
			
		}
		
	}
	
	public ContentValues getContentValues(Cursor c)
	{
		ContentValues values = new ContentValues();
		
		// existing is true only for a non-null cursor with rows; without such a cursor, every
		// non-null field is put.
		boolean existing = (c != null && c.getCount() > 0);
		
		if(this.id != null)
		{
			int i = existing ? c.getColumnIndex("id") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.id) )
				values.put("id", this.id);
		}
		
		{
			int i = existing ? c.getColumnIndex("deleted") : -1;
			if(!existing || c.isNull(i) || (c.getInt(i) == 1 ? Boolean.TRUE : Boolean.FALSE)!= Boolean.valueOf(this.deleted))
				values.put("deleted", Boolean.valueOf(this.deleted) ? 1 : 0);
		}
		
		// list columns are stored as one string, each entry followed by 0x01
		if(this.destinationColours != null )
		{
			if(c != null) c.getColumnIndex("destinationColours");
			final String columnName = "destinationColours";
			// For example, the list ["red", "blue"] becomes "red" + 0x01 + "blue" + 0x01, and an
			// empty list becomes the empty string. The column is put without comparing it to the
			// stored row, so it is rewritten on every save where the list is non-null.
			String tmp = new String();
			for(String s: this.destinationColours)
				tmp +=s + Character.toString((char)0x01);
			values.put(columnName,tmp);
		}
		
		if(this.parentviewTypeRegex != null)
		{
			int i = existing ? c.getColumnIndex("parentviewTypeRegex") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.parentviewTypeRegex) )
				values.put("parentviewTypeRegex", this.parentviewTypeRegex);
		}
		
		if(this.sourceColour != null)
		{
			int i = existing ? c.getColumnIndex("sourceColour") : -1;
			// As with the other strings, a null sourceColour adds nothing and leaves the stored
			// value in place.
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.sourceColour) )
				values.put("sourceColour", this.sourceColour);
		}
		
		if(this.time_created != null)
		{
			int i = existing ? c.getColumnIndex("time_created") : -1;
			if(!existing || this.time_created.isModified(c, i))
				this.time_created.toContentValue(values, "time_created");
		}
		
		if(this.time_updated != null)
		{
			int i = existing ? c.getColumnIndex("time_updated") : -1;
			if(!existing || this.time_updated.isModified(c, i))
				this.time_updated.toContentValue(values, "time_updated");
		}
		
		if(this.viewTags != null )
		{
			if(c != null) c.getColumnIndex("viewTags");
			// viewTags uses the same delimited form and is also put without comparison.
			final String columnName = "viewTags";
			String tmp = new String();
			for(String s: this.viewTags)
				tmp +=s + Character.toString((char)0x01);
			values.put(columnName,tmp);
		}
		
		if(this.viewTypeClass != null )
		{
			// viewTypeClass is encoded the same way and is likewise always put when non-null.
			if(c != null) c.getColumnIndex("viewTypeClass");
			final String columnName = "viewTypeClass";
			String tmp = new String();
			for(String s: this.viewTypeClass)
				tmp +=s + Character.toString((char)0x01);
			values.put(columnName,tmp);
		}
		
		if(this.viewTypeRegex != null)
		{
			int i = existing ? c.getColumnIndex("viewTypeRegex") : -1;
			if( !existing || c.isNull(i) || !c.getString(i).contentEquals(this.viewTypeRegex) )
				values.put("viewTypeRegex", this.viewTypeRegex);
		}
		
		return values;
	}
	
	/**
	 * Only columns present in the cursor are read, and the rest keep their value. depth and
	 * max_depth are unused because this model has no children.
	 */
	public void readFromCursor(Cursor c, Model parent, int depth, int max_depth, String[] columns)
	{
		if(!c.isClosed())
		{
			int i;
			
			i = c.getColumnIndex("id");
			if(i >= 0)
				this.id = c.getString(i);
			
			i = c.getColumnIndex("deleted");
			if(i >= 0)
				this.deleted = (c.getInt(i) == 1);
			
			i = c.getColumnIndex("destinationColours");
			if(i >= 0)
			{
				ArrayList<String> tmp = new ArrayList<String>();
				
				// A null column gives an empty list rather than null. Splitting "red" + 0x01 +
				// "blue" + 0x01 gives "red" and "blue", since split drops trailing empty strings.
				// The isEmpty check also drops empty entries in the middle, so an entry saved as
				// an empty string does not come back.
				String[] dat = c.isNull(i) ? new String[0] : c.getString(i).split(Character.toString((char)0x01));
				for(String s: dat)
				{
					if(!(s.isEmpty()))
						tmp.add(s);
				}
				// A new list replaces the field on each read, so earlier references to the old
				// list keep their old contents.
				this.destinationColours = tmp;
			}
			
			i = c.getColumnIndex("parentviewTypeRegex");
			if(i >= 0)
				this.parentviewTypeRegex = c.getString(i);
			
			i = c.getColumnIndex("pk");
			if(i >= 0)
				this.pk = c.getLong(i);
			
			i = c.getColumnIndex("sourceColour");
			if(i >= 0)
				this.sourceColour = c.getString(i);
			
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
			
			i = c.getColumnIndex("viewTags");
			if(i >= 0)
			{
				ArrayList<String> tmp = new ArrayList<String>();
				
				// viewTags is decoded the same way, with nulls becoming an empty list and empty
				// entries dropped.
				String[] dat = c.isNull(i) ? new String[0] : c.getString(i).split(Character.toString((char)0x01));
				for(String s: dat)
				{
					if(!(s.isEmpty()))
						tmp.add(s);
				}
				this.viewTags = tmp;
			}
			
			i = c.getColumnIndex("viewTypeClass");
			if(i >= 0)
			{
				ArrayList<String> tmp = new ArrayList<String>();
				
				// viewTypeClass follows the same decoding as the other two lists.
				String[] dat = c.isNull(i) ? new String[0] : c.getString(i).split(Character.toString((char)0x01));
				for(String s: dat)
				{
					if(!(s.isEmpty()))
						tmp.add(s);
				}
				this.viewTypeClass = tmp;
			}
			
			i = c.getColumnIndex("viewTypeRegex");
			if(i >= 0)
				this.viewTypeRegex = c.getString(i);
			
		}
		
		// Called whether or not the cursor was open.
		this.afterReadFromCursor();
	}
	
	/**
	 * Both orders end up calling only saveThis, since saveChildren is empty.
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
