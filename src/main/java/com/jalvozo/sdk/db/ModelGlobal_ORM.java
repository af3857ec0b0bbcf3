/*
 * Maps a ModelGlobal setting row to and from Android database values and saves it. copy takes
 * fields from another ModelGlobal, and readFromCursor fills fields from the columns present.
 * getContentValues emits only new or changed columns, and saveThis writes through the class's
 * helper and then refreshes the cache.
 */
package com.jalvozo.sdk.db;

class ModelGlobal_ORM
extends ModelGlobal
{
	/**
	 * Assigns id, deleted, pk, the timestamps and value from another ModelGlobal; other Model
	 * types are ignored.
	 */
	public void copy(Model original)
	{
		if(original instanceof ModelGlobal)
		{
			ModelGlobal o = (ModelGlobal)original;
			this.id = o.id;
			this.deleted = o.deleted;
			this.pk = o.pk;
			this.time_created = o.time_created;
			this.time_updated = o.time_updated;
			this.value = o.value;
		}
	}
	/**
	 * With no stored row, every non-null field is put. With one, the cursor must sit on it and
	 * each column is put only when it differs. Example: stored value "1" and field "1" omits
	 * value, while field "2" puts it.
	 */
	public android.content.ContentValues getContentValues(android.database.Cursor cursor)
	{
		android.content.ContentValues cv = new android.content.ContentValues();
		boolean hasEntry = cursor != null && cursor.getCount() > 0;
		if(cursor == null) cursor = new android.database.MatrixCursor(new String[0]);
		if(this.id != null)
		{ 
			int columnIndex = cursor.getColumnIndex("id");

			if(!hasEntry || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(this.id))

			{ 
				cv.put("id", this.id);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("deleted");

			if(!hasEntry || cursor.isNull(columnIndex) || ((cursor.getInt(columnIndex) == 1)

?

			java.lang.Boolean.TRUE

			:
			java.lang.Boolean.FALSE) != java.lang.Boolean.valueOf(deleted))

			{ 
				cv.put("deleted", java.lang.Boolean.valueOf(this.deleted)?1:0);
			}
		}
		if(this.time_created != null)
		{ 
			int columnIndex = cursor.getColumnIndex("time_created");

			if(!hasEntry || this.time_created.isModified(cursor, columnIndex))

			{ 
				this.time_created.toContentValue(cv, "time_created");
			}
		}
		if(this.time_updated != null)
		{ 
			int columnIndex = cursor.getColumnIndex("time_updated");

			if(!hasEntry || this.time_updated.isModified(cursor, columnIndex))

			{ 
				this.time_updated.toContentValue(cv, "time_updated");
			}
		}
		// value is compared with contentEquals; a NULL stored column counts as changed, and a null
		// field is never written.
		if(this.value != null)
		{ 
			int columnIndex = cursor.getColumnIndex("value");

			if(!hasEntry || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(this.value))

			{ 
				cv.put("value", this.value);
			}
		}
		return cv;
	}
	/**
	 * Columns absent from the cursor leave their fields as they were, and the last four parameters
	 * are not used.
	 */
	public void readFromCursor(android.database.Cursor cursor, Model parent, int childidx, int level, java.lang.String[] childFormats)
	{
		if(!cursor.isClosed())
		{
			{ 
				int columnIndex = cursor.getColumnIndex("id");

				if(columnIndex >= 0)
					{ this.id = cursor.getString(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("deleted");

				// Any integer other than 1 reads as not deleted.
				if(columnIndex >= 0)
					{ this.deleted = (cursor.getInt(columnIndex) == 1); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("pk");

				if(columnIndex >= 0)
					{ this.pk = cursor.getLong(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("time_created");

				if(columnIndex >= 0)
				{
					this.time_created = new Timestamp();

					this.time_created.readFromCursor(cursor, columnIndex, this);
				}
			}
			{ 
				int columnIndex = cursor.getColumnIndex("time_updated");

				if(columnIndex >= 0)
				{
					this.time_updated = new Synctime();

					this.time_updated.readFromCursor(cursor, columnIndex, this);
				}
			}
			{ 
				int columnIndex = cursor.getColumnIndex("value");

				if(columnIndex >= 0)
					{ this.value = cursor.getString(columnIndex); }
			}
		}
		// Runs even when the cursor was closed and nothing was read.
		afterReadFromCursor();
	}
	/**
	 * saveChildren is empty, so both values of before lead to just saveThis.
	 */
	public void save(java.lang.String userName,boolean before)
	{
		if(before)
		{ 
			this.saveThis(userName);
			this.saveChildren(userName,before);
		}
		else
		{ 
			this.saveChildren(userName,before);
			this.saveThis(userName);
		}
	}
	public void saveThis(java.lang.String userName)
	{
		try
		{ 
			ORMDbHelper orm = ORMTable.dbFromModel(this.getClass());

			orm.saveModel(this, userName);
			{ 
				com.jalvozo.sdk.db.Cached c = Orm.getAnno(this.getClass(), Cached.class);

				if(c != null && c.cached())
				{ 
					ORMDbCache dbc = ORMDbCache.getInstance();

					dbc.updateModel(this.getClass(), this);
				}
			}
		}
		catch(java.lang.Exception ex)
		{ timber.log.Timber.e(ex, "An error occurred when saving the model to the database"); }
	}
	public void saveChildren(java.lang.String userName,boolean before)
	{

	}
}
