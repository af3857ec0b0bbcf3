/*
 * Maps the base model's columns (id, deleted, pk, time_created, time_updated) between database
 * rows and the object. getContentValues compares fields with a stored row to build a minimal
 * update, readFromCursor fills fields from whichever columns a query returned, and save writes
 * through the table object for the runtime class, refreshing the cache when the class carries an
 * enabled Cached annotation.
 */
package com.jalvozo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import timber.log.Timber;

class Model_ORM extends Model
{
	/**
	 * Works for any Model argument. The time objects are assigned by reference, so later changes
	 * to them show in both models.
	 */
	@Override public void copy(Model other)
	{
		if (other instanceof Model)
		{
			Model orig = (Model) other;
			this.id = orig.id;
			this.deleted = orig.deleted;
			this.pk = orig.pk;
			this.time_created = orig.time_created;
			this.time_updated = orig.time_updated;
		}

	}

	/**
	 * A non-empty cursor must be positioned on the stored row. Each non-null field is then put
	 * only if it differs from that row; with a null or empty cursor, every non-null field is put.
	 * Null id or time fields are never written, and pk is never put.
	 */
	@Override public ContentValues getContentValues(Cursor orig)
   {
 
    ContentValues cv = new ContentValues();
 
    boolean bModified = false;

    int count = orig != null ? orig.getCount() : 0;
 
    if (count > 0) bModified = true;

    if (this.id != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("id") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          String D = orig.getString(index);
          if (D.contentEquals(this.id)) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("id", id);
    }
 
    {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("deleted") : -1;
      if (bModified) {
        if (!orig.isNull(index))
        {
          // The stored integer is read as a flag where 1 is true. For example, a stored 0 against
          // deleted false needs no update.
          Boolean D = orig.getInt(index) == 1;
          if (D == this.deleted) requiresUpdate = false;
        }
      }
      if (requiresUpdate) cv.put("deleted", this.deleted ? 1: 0);
    }
 
    if (this.time_created != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("time_created") : -1;
      if (bModified) {
        if (!time_created.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_created.toContentValue(cv, "time_created");
    }
 
    if (this.time_updated != null) {
      boolean requiresUpdate = true;
      int index = bModified ? orig.getColumnIndex("time_updated") : -1;
      if (bModified) {
        if (!time_updated.isModified(orig,index)) requiresUpdate = false;
      }
      if (requiresUpdate) time_updated.toContentValue(cv, "time_updated");
    }
 
    return cv;
  }

    /**
     * Each field is set only when its column is in the cursor, so a partial projection leaves the
     * other fields as they were. afterReadFromCursor runs in every case.
     */
    @Override public void readFromCursor(Cursor cursor, Model superParent, int annotationIndex, int recursionLevel, String[] projection)
    {
 
    if (!cursor.isClosed()) {
 
      int columnIndex;
 
 
      columnIndex = cursor.getColumnIndex("id");
      if (columnIndex >= 0) this.id = cursor.getString(columnIndex);
      columnIndex = cursor.getColumnIndex("deleted");
      if (columnIndex >= 0) this.deleted = cursor.getInt(columnIndex) == 1;
      columnIndex = cursor.getColumnIndex("pk");
      if (columnIndex >= 0) this.pk = cursor.getLong(columnIndex);
      columnIndex = cursor.getColumnIndex("time_created");
      if (columnIndex >= 0)
      {
        this.time_created = new Timestamp();
        this.time_created.readFromCursor(cursor, columnIndex, this);
      }
      columnIndex = cursor.getColumnIndex("time_updated");
      if (columnIndex >= 0)
      {
        this.time_updated = new Synctime();
        this.time_updated.readFromCursor(cursor, columnIndex, this);
      }
    }
 
    this.afterReadFromCursor();
 
    }
 
  /**
   * Order depends on bFirst, though with an empty saveChildren only saveThis writes anything.
   */
  @Override public void save(String database, boolean bFirst) {
    if (bFirst)
    {
      this.saveThis(database);
      this.saveChildren(database, bFirst);
    }
    else
    {
      this.saveChildren(database, bFirst);
      this.saveThis(database);
    }
  }
 
  @Override
  public void saveThis(String db)

    {
      // The table is chosen by this.getClass(), so a subclass saves to its own table. Failures are
      // logged, not rethrown.
      try {
        ORMTable<?> dbTable = ORMTable.dbFromModel(this.getClass());
        dbTable.saveModel(this, db);
        Cached c=(Cached)Orm.getAnno(this.getClass(),Cached.class);
        if ((c!=null) && (c.cached()))
        {
          ORMDbCache.getInstance().updateModel(this.getClass(), this);
        }
    } catch(Exception e)
      {
        Timber.e(e, "An error occurred when saving the model to the database");
      }
    }
 
  @Override public void saveChildren (String database, boolean bFirst)
  {
 
  }
 
}
