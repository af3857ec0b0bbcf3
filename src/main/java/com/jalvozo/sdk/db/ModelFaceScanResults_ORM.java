/*
 * Maps a face-scan result model to and from Android database rows and saves it. copy takes fields
 * from another ModelFaceScanResults, and readFromCursor fills fields from whichever columns the
 * cursor carries. getContentValues builds only the column values that differ from a stored row, or
 * all non-null ones when there is no stored row. save orders saveThis against saveChildren, and
 * saveThis writes through the helper for this class, then refreshes the shared cache for cached
 * classes.
 */
package com.jalvozo.sdk.db;

class ModelFaceScanResults_ORM
extends ModelFaceScanResults
{
	/**
	 * Assigns references, so the JsonString and timestamp objects end up shared by both models; a
	 * Model of any other type leaves this one unchanged.
	 */
	public void copy(Model original)
	{
		if(original instanceof ModelFaceScanResults)
		{
			ModelFaceScanResults o = (ModelFaceScanResults)original;
			this.id = o.id;
			this.MiscData = o.MiscData;
			this.bp_cvd = o.bp_cvd;
			this.bp_diastolic = o.bp_diastolic;
			this.bp_heart_attack = o.bp_heart_attack;
			this.bp_stroke = o.bp_stroke;
			this.bp_systolic = o.bp_systolic;
			this.br_bpm = o.br_bpm;
			this.deleted = o.deleted;
			this.group_id = o.group_id;
			this.hr_bpm = o.hr_bpm;
			this.hrv_sdnn = o.hrv_sdnn;
			this.ihb_count = o.ihb_count;
			this.measurement_id = o.measurement_id;
			this.measurement_rawData = o.measurement_rawData;
			this.mental_stress_index = o.mental_stress_index;
			this.pk = o.pk;
			this.time_created = o.time_created;
			this.time_updated = o.time_updated;
		}
	}
	/**
	 * When the cursor has rows it must already sit on the stored row, and each column is put only
	 * if it is new or changed. Example: stored hr_bpm 72.0 and field 72.0 leaves hr_bpm out, while
	 * field 75.0 puts it. pk is never put.
	 */
	public android.content.ContentValues getContentValues(android.database.Cursor cursor)
	{
		android.content.ContentValues cv = new android.content.ContentValues();
		// A null or empty cursor means there is no stored row, so the short-circuit on !hasEntry
		// puts each field without reading the cursor at all.
		boolean hasEntry = cursor != null && cursor.getCount() > 0;
		// Replacing null with an empty MatrixCursor lets the getColumnIndex calls below run
		// without their own null checks.
		if(cursor == null) cursor = new android.database.MatrixCursor(new String[0]);
		// A null id puts nothing for this column.
		if(this.id != null)
		{ 
			int columnIndex = cursor.getColumnIndex("id");

			if(!hasEntry || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(this.id))

			{ 
				cv.put("id", this.id);
			}
		}
		if(this.MiscData != null)
		{ 
			int columnIndex = cursor.getColumnIndex("MiscData");

			// JsonString decides for itself whether its stored column differs and how it writes
			// into the values.
			if(!hasEntry || this.MiscData.isModified(cursor, columnIndex))

			{ 
				this.MiscData.toContentValue(cv, "MiscData");
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("bp_cvd");

			// Double.compareTo is used instead of ==, so a stored NaN matches a NaN field while
			// 0.0 and -0.0 count as different; a NULL column always counts as changed.
			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(bp_cvd) != 0)

			{ 
				cv.put("bp_cvd", this.bp_cvd);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("bp_diastolic");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(bp_diastolic) != 0)

			{ 
				cv.put("bp_diastolic", this.bp_diastolic);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("bp_heart_attack");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(bp_heart_attack) != 0)

			{ 
				cv.put("bp_heart_attack", this.bp_heart_attack);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("bp_stroke");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(bp_stroke) != 0)

			{ 
				cv.put("bp_stroke", this.bp_stroke);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("bp_systolic");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(bp_systolic) != 0)

			{ 
				cv.put("bp_systolic", this.bp_systolic);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("br_bpm");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(br_bpm) != 0)

			{ 
				cv.put("br_bpm", this.br_bpm);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("deleted");

			// The stored int becomes a Boolean and is compared by reference with
			// Boolean.valueOf(deleted), which works because both sides are the shared Boolean.TRUE
			// or Boolean.FALSE instances.
			if(!hasEntry || cursor.isNull(columnIndex) || ((cursor.getInt(columnIndex) == 1)

?

			java.lang.Boolean.TRUE

			:
			java.lang.Boolean.FALSE) != java.lang.Boolean.valueOf(deleted))

			{ 
				// Booleans are written as 1 or 0, matching the == 1 test used when reading.
				cv.put("deleted", java.lang.Boolean.valueOf(this.deleted)?1:0);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("group_id");

			// group_id goes through the same double comparison as the measurement columns.
			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(group_id) != 0)

			{ 
				cv.put("group_id", this.group_id);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("hr_bpm");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(hr_bpm) != 0)

			{ 
				cv.put("hr_bpm", this.hr_bpm);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("hrv_sdnn");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(hrv_sdnn) != 0)

			{ 
				cv.put("hrv_sdnn", this.hrv_sdnn);
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("ihb_count");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(ihb_count) != 0)

			{ 
				cv.put("ihb_count", this.ihb_count);
			}
		}
		if(this.measurement_id != null)
		{ 
			int columnIndex = cursor.getColumnIndex("measurement_id");

			if(!hasEntry || cursor.isNull(columnIndex) || !cursor.getString(columnIndex).contentEquals(this.measurement_id))

			{ 
				cv.put("measurement_id", this.measurement_id);
			}
		}
		if(this.measurement_rawData != null)
		{ 
			int columnIndex = cursor.getColumnIndex("measurement_rawData");

			if(!hasEntry || this.measurement_rawData.isModified(cursor, columnIndex))

			{ 
				this.measurement_rawData.toContentValue(cv, "measurement_rawData");
			}
		}
		{ 
			int columnIndex = cursor.getColumnIndex("mental_stress_index");

			if(!hasEntry || cursor.isNull(columnIndex) || java.lang.Double.valueOf(cursor.getDouble(columnIndex)).compareTo(mental_stress_index) != 0)

			{ 
				cv.put("mental_stress_index", this.mental_stress_index);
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
		return cv;
	}
	/**
	 * Reads the row the cursor is on, and a column missing from the cursor leaves its field
	 * untouched, so a partial projection updates only the selected fields. parent, childidx, level
	 * and childFormats are not used here.
	 */
	public void readFromCursor(android.database.Cursor cursor, Model parent, int childidx, int level, java.lang.String[] childFormats)
	{
		// On a closed cursor no field is read, yet afterReadFromCursor still runs below.
		if(!cursor.isClosed())
		{
			{ 
				int columnIndex = cursor.getColumnIndex("id");

				if(columnIndex >= 0)
					{ this.id = cursor.getString(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("MiscData");

				if(columnIndex >= 0)
				{
					// A fresh JsonString is created for each read, so this model does not share
					// one with an earlier read.
					this.MiscData = new JsonString();

					this.MiscData.readFromCursor(cursor, columnIndex, this);
				}
			}
			{ 
				int columnIndex = cursor.getColumnIndex("bp_cvd");

				if(columnIndex >= 0)
					{ this.bp_cvd = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("bp_diastolic");

				if(columnIndex >= 0)
					{ this.bp_diastolic = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("bp_heart_attack");

				if(columnIndex >= 0)
					{ this.bp_heart_attack = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("bp_stroke");

				if(columnIndex >= 0)
					{ this.bp_stroke = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("bp_systolic");

				if(columnIndex >= 0)
					{ this.bp_systolic = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("br_bpm");

				if(columnIndex >= 0)
					{ this.br_bpm = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("deleted");

				// Only 1 counts as deleted, and any other integer gives false.
				if(columnIndex >= 0)
					{ this.deleted = (cursor.getInt(columnIndex) == 1); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("group_id");

				if(columnIndex >= 0)
					{ this.group_id = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("hr_bpm");

				if(columnIndex >= 0)
					{ this.hr_bpm = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("hrv_sdnn");

				if(columnIndex >= 0)
					{ this.hrv_sdnn = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("ihb_count");

				if(columnIndex >= 0)
					{ this.ihb_count = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("measurement_id");

				if(columnIndex >= 0)
					{ this.measurement_id = cursor.getString(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("measurement_rawData");

				if(columnIndex >= 0)
				{
					this.measurement_rawData = new JsonString();

					this.measurement_rawData.readFromCursor(cursor, columnIndex, this);
				}
			}
			{ 
				int columnIndex = cursor.getColumnIndex("mental_stress_index");

				if(columnIndex >= 0)
					{ this.mental_stress_index = cursor.getDouble(columnIndex); }
			}
			{ 
				int columnIndex = cursor.getColumnIndex("pk");

				// pk is read back here even though getContentValues never writes it.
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
					// time_updated is read as a Synctime while time_created uses Timestamp.
					this.time_updated = new Synctime();

					this.time_updated.readFromCursor(cursor, columnIndex, this);
				}
			}
		}
		afterReadFromCursor();
	}
	/**
	 * When before is true this row is saved first and the children after; when false the children
	 * go first. saveChildren is empty here, so both orders give the same result.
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
		{ 
			timber.log.Timber.e(ex, "An error occurred when saving the model to the database");
		}
	}
	/**
	 * This model has no children, so nothing is saved.
	 */
	public void saveChildren(java.lang.String userName,boolean before)
	{

	}
}
